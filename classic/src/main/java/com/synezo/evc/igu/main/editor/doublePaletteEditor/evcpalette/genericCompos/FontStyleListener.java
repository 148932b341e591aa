/*
 * Keeps the owner's italic flag in step with its italic item. The item's checked state is compared
 * with the stored flag. Only when they differ is the flag updated and a font-style property change
 * fired, so repeated events with the same state notify nobody.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/** Listener for setting italic text. */
class FontStyleListener implements SelectionListener {
    final TextCompo owner;

    /**
     * FontStyleListener builder.<br/>
     * 
     */
    FontStyleListener(TextCompo owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
        // Nothing to do
    }

    public void widgetSelected(SelectionEvent e) {
        boolean selection = owner.getItalicItem().getSelection();
        if (selection != TextCompo.isItalic(owner)) {
            TextCompo.setItalic(owner, selection);
            owner.firePropertyChange(StyleProperty.P_FONT_STYLE
                    .getPropertyName(), null, null);
        }
    }
}
