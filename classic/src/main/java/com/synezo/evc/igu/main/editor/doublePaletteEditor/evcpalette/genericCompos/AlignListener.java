/*
 * Reacts to a selection on the owner's text panel. When the left-align item is checked, it stores
 * horizontal alignment code 1 on the owner and fires the horizontal-align property change. The old
 * and new values are both null, so listeners must read the owner's state.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/** Listener for setting text alignment. */
class AlignListener implements SelectionListener {
    final TextCompo owner;

    /**
     * AlignListener builder.<br/>
     * 
     */
    AlignListener(TextCompo owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
        // Nothing to do
    }

    public void widgetSelected(SelectionEvent e) {
        // Any selection event reaches here, so this check keeps an unchecked left item from
        // changing the alignment.
        if (owner.getAlignLeftItem().getSelection()) {
            TextCompo.setHorizontalAlign(owner, 1);
            owner.firePropertyChange(StyleProperty.P_TEXT_HORIZONTAL_ALIGN
                    .getPropertyName(), null, null);
        }
    }
}
