/*
 * Keeps the widgets palette's scroller minimum size in step with its width each time it is
 * resized.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Point;

class VerticalResizeListener implements ControlListener {
	final WidgetsPalette palette;

	VerticalResizeListener(WidgetsPalette palette) {
		this.palette = palette;
	}

	public void controlResized(ControlEvent event) {
		// Width is fixed at the current width, and height is passed as -1 (SWT.DEFAULT), so the
		// preferred height for that width becomes the minimum size.
		Point min = WidgetsPalette.getScrollerOf(palette).computeSize(WidgetsPalette.getScrollerOf(palette).getSize().x, -1);
		WidgetsPalette.getScrollerOf(palette).setMinSize(min);
	}

	public void controlMoved(ControlEvent event) {
		//Not needed
	}
}
