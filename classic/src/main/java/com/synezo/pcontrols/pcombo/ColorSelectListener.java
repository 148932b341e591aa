/*
 * Handles the custom-color button: it asks the picker for a color and, if one is returned,
 * switches the picker to COLOR mode, stores the color as an integer value and notifies the change.
 */
package com.synezo.pcontrols.pcombo;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.RGB;

class ColorSelectListener implements SelectionListener {

	final ColorPalette picker;

	ColorSelectListener(ColorPalette picker) {
		this.picker = picker;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		RGB rgb = picker.chooseColor();
		// A null result leaves mode and color untouched and sends no notification.
		if (rgb != null) {
			picker.colorMode = PaletteItemType.COLOR;
			picker.selectedColor = ColorCombo.toColorValue(rgb);
			ColorPalette.notifyChange(picker, true);
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
