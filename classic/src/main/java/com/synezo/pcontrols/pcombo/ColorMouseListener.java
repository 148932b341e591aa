/*
 * Left-button handler for palette swatches: each swatch label carries its type and colors as
 * widget data, and on release the listener copies these into the picker's colorMode, selectedColor
 * or selectedGradient, then notifies the picker. Pressing the mouse only flags the label as
 * selected.
 */
package com.synezo.pcontrols.pcombo;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Label;

class ColorMouseListener implements MouseListener {

	final ColorPalette picker;

	private ColorMouseListener(ColorPalette picker) {
		this.picker = picker;
	}

	public void mouseDoubleClick(MouseEvent e) {
	}

	public void mouseDown(MouseEvent e) {
		// Flags the pressed label; SelectedPaintListener and SwatchPaintListener read this
		// "selected" flag when painting.
		if (e.widget != null && ((Object) e.widget instanceof Label)) {
			((Label) (Object) e.widget).setData("selected", true);
		}
	}

	public void mouseUp(MouseEvent e) {
		// Only button 1 commits a choice; other buttons are ignored on release.
		if (e.button != 1) {
			return;
		}

		if (e.widget != null) {
			boolean selectedColor = true;
			// The swatch's "colorType" data decides which picker field the click updates.
			picker.colorMode = (PaletteItemType) e.widget
			        .getData("colorType");
			switch (picker.colorMode) {
			case GRADIENT:
				// Gradient swatches must carry "direction", "color", "color2" and "double" data;
				// each is unboxed here.
				int direction = (int) e.widget.getData("direction");
				picker.selectedGradient.setDirection(direction);

				int colorData = (Integer) e.widget.getData("color");
				int color2Data = (Integer) e.widget.getData("color2");
				RGB rgb1 = ColorCombo.toRgb(colorData), rgb2 = ColorCombo.toRgb(color2Data);
				// Copies each component into the picker's existing gradient colors instead of
				// replacing the color objects.
				picker.selectedGradient.getFirstColor().setRed(rgb1.red);
				picker.selectedGradient.getFirstColor().setGreen(rgb1.green);
				picker.selectedGradient.getFirstColor().setBlue(rgb1.blue);
				picker.selectedGradient.getSecondColor().setRed(rgb2.red);
				picker.selectedGradient.getSecondColor()
				        .setGreen(rgb2.green);
				picker.selectedGradient.getSecondColor().setBlue(rgb2.blue);

				boolean doubleGradient = (Boolean) e.widget
				        .getData("double");
				picker.selectedGradient.setDoubleGradient(doubleGradient);
				break;
			case COLOR:
				// A color swatch without a "color" entry suppresses the change notification.
				if (e.widget.getData("color") == null) {
					selectedColor = false;
				}
				picker.selectedColor = (Integer) e.widget.getData("color");
				break;
			default:
				picker.selectedColor = (Integer) e.widget
				        .getData("color");
				break;
			}

			if (selectedColor)
				ColorPalette.notifyChange(picker, true);
		}
	}

	/**
	 * Package-visible entry to the private constructor; the second argument is ignored.
	 */
	ColorMouseListener(ColorPalette picker, ColorMouseListener marker) {
		this(picker);
	}
}
