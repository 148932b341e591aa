/*
 * Applies the strikethrough item's state to the owner when it differs from the stored flag. It
 * then clears underline both in the owner and on the underline item, so the two decorations never
 * end up both set, and fires the text-decoration change. Unchecking strike also clears underline.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/** Listener for setting strikethrough text. */
class StrikeListener implements SelectionListener {
    final TextCompo owner;

    /**
     * StrikeListener builder.<br/>
     * 
     */
    StrikeListener(TextCompo owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
        // Nothing to do
    }

    public void widgetSelected(SelectionEvent e) {
        boolean selection = owner.getStrikeItem().getSelection();
        if (TextCompo.isStrikethrough(owner) != selection) {
            TextCompo.setStrikethrough(owner, selection);
            TextCompo.setUnderline(owner, false);
            owner.getUnderlineItem().setSelection(false);
            owner.firePropertyChange(StyleProperty.P_TEXT_DECORATION.getPropertyName(), null, null);
        }
    }
}
