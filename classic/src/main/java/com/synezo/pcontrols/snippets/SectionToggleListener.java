/*
 * Toggles one named section of an AnimatedGridPanel with a fade animation each time its button is
 * selected.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.AnimatedGridPanel;
import com.synezo.pcontrols.animatable.animation.AnimationType;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SectionToggleListener implements SelectionListener {
    final AnimatableDemo outer;

    private final AnimatedGridPanel section;

    private final String sectionName;

    SectionToggleListener(AnimatableDemo animatableDemo,
            AnimatedGridPanel animatableGridPanel, String name) {
        this.outer = animatableDemo;
        this.section = animatableGridPanel;
        this.sectionName = name;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Looks the section up by name on every click and reads isShown afresh, rather than
        // tracking state here. A shown section is faded out and a hidden one faded in, so the
        // toggle stays correct even if something else changed the visibility.
        PComposite section = this.section.getChild(sectionName);
        this.section.setChildVisible(!this.section.isShown(section), sectionName,
                AnimationType.FADE, null, null);
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }
}
