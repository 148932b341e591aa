/*
 * Handles an event from the left border style combo. It stores the combo's selected style on the
 * owner and fires the left-border style change. This happens only when the combo has a selection
 * and that style differs from the one already held; otherwise nothing changes.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/** Listener for drawing left border. */
class LeftStyleListener implements Listener {
    final BorderCompo owner;

    /**
     * LeftStyleListener builder.<br/>
     * 
     */
    LeftStyleListener(BorderCompo owner) {
        this.owner = owner;
    }

    public void handleEvent(Event e) {
        // hasSelection is tested first, so the selected style is read only when something is
        // selected.
        if (BorderCompo.getLeftStyleCombo(owner).hasSelection()
                    && (BorderCompo.getLeftStyle(owner) != BorderCompo.getLeftStyleCombo(owner)
                                         .getSelectedStyle())) {
            BorderCompo.setLeftStyle(owner, BorderCompo.getLeftStyleCombo(owner).getSelectedStyle());
            owner.firePropertyChange(StyleProperty.P_BORDER_LEFT_STYLE
                    .getPropertyName(), null, null);
        }
    }
}
