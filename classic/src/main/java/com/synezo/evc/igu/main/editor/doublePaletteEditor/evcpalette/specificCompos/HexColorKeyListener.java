/*
 * Same commit rule as the focus listener, but triggered when Enter is pressed in the colour text
 * field. Six valid hex digits that differ from the current colour are parsed and stored. Anything
 * else restores the field to the current colour's hex text.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.RGB;

class HexColorKeyListener implements KeyListener {
    final ColorCompo colorCompo;

    HexColorKeyListener(ColorCompo colorCompo) {
        this.colorCompo = colorCompo;
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        // The text is read on every key press, but only Enter acts on it.
        String newText = ColorCompo.getColorText(colorCompo).getText().toLowerCase();
        if (e.character == '\r') {
            // For example, typing "ff0000" over a stored "00ff00" stores red, while "zz0000" just
            // restores "00ff00" in the field.
            if (!newText.matches("[0-9a-f][0-9a-f][0-9a-f][0-9a-f][0-9a-f][0-9a-f]")
                    || newText.equals(ColorCompo.toHex(colorCompo,
                    ColorCompo.getLineColor(colorCompo)))) {
                ColorCompo.getColorText(colorCompo)
                        .setText(ColorCompo.toHex(colorCompo,
                                ColorCompo.getLineColor(colorCompo)));
            } else {
                RGB newColor = ColorCompo.parseHex(colorCompo, newText);
                ColorCompo.setLineColorValue(colorCompo, newColor);
                // Full layout notifies listeners with an "Operation" change, and compact layout
                // only repaints the chooser.
                if (ColorCompo.isFullLayout(colorCompo))
                    colorCompo.firePropertyChange("Operation", null, null);
                else
                    ColorCompo.getColorChooser(colorCompo).setColor(ColorCompo.getLineColor(colorCompo));
            }
        }
    }
}
