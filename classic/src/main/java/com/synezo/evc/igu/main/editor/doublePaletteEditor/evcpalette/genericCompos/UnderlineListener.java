/*
 * Applies the underline item's state to the owner when it differs from the stored flag. It then
 * clears strikethrough in the owner and unchecks the strike item, keeping at most one decoration,
 * and fires the text-decoration change. Unchecking underline also clears strikethrough.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/** Listener for setting underline text. */
class UnderlineListener implements SelectionListener {
    final TextCompo owner;

    /**
     * UnderlineListener builder.<br/>
     * 
     */
    UnderlineListener(TextCompo owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
        // Nothing to do
    }

    public void widgetSelected(SelectionEvent e) {
        boolean selection = owner.getUnderlineItem().getSelection();
        if (selection != TextCompo.isUnderline(owner)) {
            TextCompo.setUnderline(owner, selection);
            TextCompo.setStrikethrough(owner, false);
            owner.getStrikeItem().setSelection(false);
            owner.firePropertyChange(StyleProperty.P_TEXT_DECORATION.getPropertyName(), null, null);
        }
    }
}
