/*
 * Copies the font combo's text into the TextCompo's font family whenever that text changes, then
 * fires a font-family property change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.FontStyle;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Sets the font family.
 */
class FontFamilyModifyListener implements ModifyListener {

    final TextCompo cc;

    FontFamilyModifyListener(TextCompo cc) {
        this.cc = cc;
    }

    public void modifyText(ModifyEvent e) {
        String fontValue = TextCompo.fontComboOf(cc).getText();
        // Empty text, an unchanged family and any font that isFontAvailable rejects are all
        // ignored, so partial typing fires no event.
        if (!fontValue.equals("") && !fontValue.equals(TextCompo.fontFamilyOf(cc)) && cc.isFontAvailable(fontValue)) {
            TextCompo.setFontFamily(cc, fontValue);
            cc.firePropertyChange(StyleProperty.P_FONT_FAMILY.getPropertyName(), null, null);
        }
    }
}
