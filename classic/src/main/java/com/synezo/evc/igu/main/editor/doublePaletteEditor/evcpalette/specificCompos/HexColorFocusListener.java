/*
 * Validates a six-digit hex colour typed into the colour component's text field when the field
 * loses focus. Invalid or unchanged text is replaced by the current line colour in hex. A new
 * valid value is parsed into an RGB and stored. Then, in full layout, an "Operation" change is
 * fired; otherwise only the colour chooser is updated.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.RGB;

class HexColorFocusListener implements FocusListener {
    final ColorCompo colorCompo;

    HexColorFocusListener(ColorCompo colorCompo) {
        this.colorCompo = colorCompo;
    }

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
        // Lowercasing lets upper-case input pass the lowercase-only pattern: "A1B2C3" becomes
        // "a1b2c3" and matches.
        String newText = ColorCompo.getColorText(colorCompo).getText().toLowerCase();
        // Exactly six hex digits are required, so "a1b2c" or "#a1b2c3" are rejected and the field
        // reverts to the stored colour.
        if (!newText.matches("[0-9a-f][0-9a-f][0-9a-f][0-9a-f][0-9a-f][0-9a-f]")
                || newText.equals(ColorCompo.toHex(colorCompo,
                ColorCompo.getLineColor(colorCompo)))) {
            ColorCompo.getColorText(colorCompo)
                    .setText(ColorCompo.toHex(colorCompo,
                            ColorCompo.getLineColor(colorCompo)));
        } else {
            RGB newColor = ColorCompo.parseHex(colorCompo, newText);
            ColorCompo.setLineColorValue(colorCompo, newColor);
            // In compact layout no property change fires here, and the chooser is only set to the
            // new colour.
            if (ColorCompo.isFullLayout(colorCompo))
                colorCompo.firePropertyChange("Operation", null, null);
            else
                ColorCompo.getColorChooser(colorCompo)
                        .setColor(ColorCompo.getLineColor(colorCompo));
        }
    }
}
