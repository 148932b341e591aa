/*
 * Keeps the owner's bold flag in step with its bold item, updating the flag and firing a change
 * only when the checked state differs from it. Bold and italic share the font-style property name,
 * so a listener of that event must read both flags.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/** Listener for setting bold text. */
class FontWeightListener implements SelectionListener {
    final TextCompo owner;

    /**
     * FontWeightListener builder.<br/>
     * 
     */
    FontWeightListener(TextCompo owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
        // Nothing to do
    }

    public void widgetSelected(SelectionEvent e) {
        boolean selection = owner.getBoldItem().getSelection();
        if (selection != TextCompo.isBold(owner)) {
            TextCompo.setBold(owner, selection);
            owner.firePropertyChange(StyleProperty.P_FONT_STYLE
                    .getPropertyName(), null, null);
        }
    }
}
