package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.lookAndFeel.EVCColor;

import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The line style item and the color chooser of a {@link ColorCompo}: a new style or a picked
 * color is stored (the color also shown in the hex field) and, with the full layout, fired as an
 * "Operation" change, as HexColorFocusListener does for a typed color.
 */
class LineValueListener implements Listener {
    final ColorCompo owner;

    LineValueListener(ColorCompo owner) {
        this.owner = owner;
    }

    public void handleEvent(Event event) {
        if (event.widget == ColorCompo.getBorderStyleItem(owner)) {
            if (!ColorCompo.getBorderStyleItem(owner).hasSelection()
                    || ColorCompo.getBorderStyleItem(owner).getSelectedStyle() == ColorCompo.getLineStyle(owner)) {
                return;
            }
            ColorCompo.setLineStyleValue(owner, ColorCompo.getBorderStyleItem(owner).getSelectedStyle());
        } else {
            EVCColor color = ColorCompo.getColorChooser(owner).getColor();
            if (color == null) {
                return;
            }
            RGB rgb = new RGB(color.getRed(), color.getGreen(), color.getBlue());
            ColorCompo.setLineColorValue(owner, rgb);
            ColorCompo.getColorText(owner).setText(ColorCompo.toHex(owner, rgb));
        }
        if (ColorCompo.isFullLayout(owner)) {
            owner.firePropertyChange("Operation", null, null);
        }
    }
}
