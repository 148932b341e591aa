/*
 * Copies the even combo's current selection into the pijama style palette's even colour, even
 * gradient or even-none flag, then fires an "Operation" event. Nothing happens at all when the
 * combo has no selection.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.pcontrols.pcombo.PaletteItemType;

import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ColorPickerListener implements Listener {

    final PijamaStylePalette owner;

    ColorPickerListener(PijamaStylePalette owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event event) {
        if (owner.evenCombo.hasSelection()) {
            if (owner.evenCombo.getSelectedType() == PaletteItemType.COLOR) {
                EVCColor color = owner.evenCombo.getSelectedColor();
                if (color != null) {
                    // The first colour creates a new RGB. Later colours overwrite the red, green
                    // and blue of the existing RGB in place, so any other holder of that same
                    // object sees the change.
                    if (PijamaStylePalette.getEvenColor(owner) == null) {
                        PijamaStylePalette.setEvenColor(owner, new RGB(color.getRed(), color.getGreen(), color.getBlue()));
                    } else {
                        PijamaStylePalette.getEvenColor(owner).red = color.getRed();
                        PijamaStylePalette.getEvenColor(owner).green = color.getGreen();
                        PijamaStylePalette.getEvenColor(owner).blue = color.getBlue();
                    }
                }
                // The none flag is cleared even when the selected colour is null and no colour was
                // stored.
                PijamaStylePalette.setEvenNone(owner, false);
            } else if (owner.evenCombo.getSelectedType() == PaletteItemType.GRADIENT) {
                // A null gradient keeps the previously stored gradient but still clears the none
                // flag.
                if (owner.evenCombo.getSelectedGradient() != null) {
                    PijamaStylePalette.setEvenGradient(owner, owner.evenCombo.getSelectedGradient());
                }
                PijamaStylePalette.setEvenNone(owner, false);
            } else if (owner.evenCombo.getSelectedType() == PaletteItemType.TRANSPARENT) {
                // Transparent only sets the none flag; the stored colour and gradient are kept.
                PijamaStylePalette.setEvenNone(owner, true);
            }
            // Fires for any selected type, including a type that matches none of the three
            // branches above.
            owner.firePropertyChange("Operation", null, null);
        }
    }


}
