/*
 * Handles picking an entry in the font-size combo. If the chosen text is non-empty and differs
 * from the size the owner already holds, the text is stored and the font-size property change is
 * fired. Reselecting the current size, or an empty text, fires nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/** Listener for selecting font size. */
class FontSizeSelectionListener implements SelectionListener {
    final TextCompo owner;

    /**
     * FontSizeSelectionListener builder.<br/>
     * 
     */
    FontSizeSelectionListener(TextCompo owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
        // Nothing to do
    }

    public void widgetSelected(SelectionEvent e) {
        String selectedText = TextCompo.sizeComboOf(owner).getText();
        // The text is stored as given, without the positive-number parse that the key listener
        // applies.
        if (!selectedText.equals(TextCompo.fontSizeOf(owner)) && !selectedText.equals("")) { //$NON-NLS-1$
            TextCompo.setFontSize(owner, selectedText);
            owner.firePropertyChange(StyleProperty.P_FONT_SIZE
                    .getPropertyName(), null, null);
        }

    }
}
