/*
 * Applies a hex colour typed into a BackgroundCompo's text field when that field loses focus. A
 * valid new value updates the compo's colour, clears transparency, refreshes the colour selector
 * and fires a background-type change. An invalid value is put back to the current colour's hex
 * text.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.BackgroundStyle;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Sets the given value in a color
 */
class ColorHexFocusListener implements FocusListener {

    final BackgroundCompo cc;

    ColorHexFocusListener(BackgroundCompo cc) {
        this.cc = cc;
    }

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {

        String colorValue = BackgroundCompo.getHexText(cc).getText();
        // The text must be exactly six hex digits, in either case, and must differ from the
        // current colour's hex text, so re-entering the same colour fires nothing.
        if (colorValue.matches("[0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F]") && !colorValue.equals(BackgroundCompo.toHexString(cc, BackgroundCompo.getColor(cc)))) {
            //sets the hex value of the color as RGB
            String rsht = colorValue.substring(0, 2);
            String gsht = colorValue.substring(2, 4);
            String bsht = colorValue.substring(4, 6);

            // Each digit pair is parsed base 16, so "FF8000" gives red 255, green 128 and blue 0.
            BackgroundCompo.getColor(cc).red = Integer.parseInt(rsht, 16);
            BackgroundCompo.getColor(cc).green = Integer.parseInt(gsht, 16);
            BackgroundCompo.getColor(cc).blue = Integer.parseInt(bsht, 16);

            BackgroundCompo.setTransparent(cc, false);

            // the value has already been checked to avoid exception
            BackgroundCompo.getColorSelector(cc).setRgb((BackgroundCompo.getColor(cc)));
            cc.firePropertyChange(BackgroundStyle.BackgroundProperties.P_BACKGROUND_TYPE.getPropertyName(), null, null);
        } else if (!colorValue.matches("[0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F]") && !BackgroundCompo.isTransparent(cc)) {
            //Get last valid value
            if (BackgroundCompo.getColor(cc) != null) {
                // The text is rolled back only when the compo is not transparent and has a colour.
                // A valid entry equal to the current colour skips both branches.
                BackgroundCompo.getHexText(cc).setText(BackgroundCompo.toHexString(cc, BackgroundCompo.getColor(cc)));
            }
        }
    }
}
