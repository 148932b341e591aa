/*
 * Copies the current choice of the palette's oddCombo into the owning PijamaStylePalette through
 * that class's static accessors, then fires an "Operation" property change. A colour choice
 * updates or creates the stored odd colour and clears the odd-none flag. A gradient choice stores
 * the gradient and clears the flag, and a transparent choice sets the flag.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.pcontrols.pcombo.PaletteItemType;

import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class FillTypeListener implements Listener {

	final PijamaStylePalette fillCompo;

	FillTypeListener(PijamaStylePalette fillCompo) {
		this.fillCompo = fillCompo;
	}

	@Override
	public void handleEvent(Event event) {
		// With nothing selected in the combo, no state changes and no event is fired.
		if (fillCompo.oddCombo.hasSelection()) {
			if (fillCompo.oddCombo.getSelectedType() == PaletteItemType.COLOR) {
				EVCColor color = fillCompo.oddCombo.getColor();
				if (color != null) {
					if (PijamaStylePalette.getOddColor(fillCompo) == null) {
						PijamaStylePalette.setOddColor(fillCompo, new RGB(color.getRed(), color.getGreen(), color.getBlue()));
					}
					else {
						// Writes the three channels into the RGB object returned by getOddColor
						// instead of storing a new one.
						PijamaStylePalette.getOddColor(fillCompo).red = color.getRed();
						PijamaStylePalette.getOddColor(fillCompo).green = color.getGreen();
						PijamaStylePalette.getOddColor(fillCompo).blue = color.getBlue();
					}
				}
				// A null colour still clears the odd-none flag and keeps whatever colour was
				// stored before.
				PijamaStylePalette.setOddNone(fillCompo, false);
			}
			else if (fillCompo.oddCombo.getSelectedType() == PaletteItemType.GRADIENT) {
				if (fillCompo.oddCombo.getGradient() != null) {
					PijamaStylePalette.setOddGradient(fillCompo, fillCompo.oddCombo.getGradient());
				}
				PijamaStylePalette.setOddNone(fillCompo, false);
			}
			else if (fillCompo.oddCombo.getSelectedType() == PaletteItemType.TRANSPARENT) {
				PijamaStylePalette.setOddNone(fillCompo, true);
			}
			// Fired once for any selection, including a type that none of the branches above
			// matches.
			fillCompo.firePropertyChange("Operation", null, null);
		}
	}

}
