/*
 * Paint handler for swatch cells: it reads the "selected" flag from the cell's first child label
 * and colors the cell background dark when set and neutral otherwise.
 */
package com.synezo.pcontrols.pcombo;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class SelectedPaintListener implements PaintListener {

	final ColorPalette picker;

	private SelectedPaintListener(ColorPalette picker) {
		this.picker = picker;
	}

	public void paintControl(PaintEvent event) {
		// The cell's first child must be a Label whose "selected" data is already set, since it is
		// cast and unboxed here.
		boolean selected = (boolean) ((Label) ((Composite) event.widget).getChildren()[0])
		        .getData("selected");
		if (selected) {
			((Composite) event.widget).setBackground(ThemeResources.colorHex313334);
		} else {
			((Composite) event.widget).setBackground(ThemeResources.colorHexNeutral);
		}
	}

	/**
	 * Package-visible entry to the private constructor; the second argument is ignored.
	 */
	SelectedPaintListener(ColorPalette picker, SelectedPaintListener marker) {
		this(picker);
	}
}
