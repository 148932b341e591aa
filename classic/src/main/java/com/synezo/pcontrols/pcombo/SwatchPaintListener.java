/*
 * Paints one 15-pixel palette swatch from the label's "colorType" and color data: solid colors and
 * transparency draw no fill here, gradients are filled as one or two bands, and a border is then
 * added for selected swatches or for transparent and pure white ones.
 */
package com.synezo.pcontrols.pcombo;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

class SwatchPaintListener implements PaintListener {

	final ColorPalette picker;

	private SwatchPaintListener(ColorPalette picker) {
		this.picker = picker;
	}

	public void paintControl(PaintEvent e) {
		// Swatch edge length in pixels; fills and borders are sized from it.
		final int size = 15;
		boolean transparent = false;
		if (((PaletteItemType) e.widget.getData("colorType")).equals(PaletteItemType.COLOR)) {
			if (e.widget.getData("color") != null) {
				int color = (Integer) e.widget.getData("color");
				// Pure white (0xFFFFFF) is treated like transparent so it gets a visible light
				// border.
				transparent = color == 0xFFFFFF;
			} else {
				// A color swatch without a "color" entry draws nothing, not even a border.
				return;
			}
		} else {
			if (((PaletteItemType) e.widget.getData("colorType")).equals(PaletteItemType.TRANSPARENT)) {
				transparent = true;
			} else {
				if (((PaletteItemType) e.widget.getData("colorType")).equals(PaletteItemType.GRADIENT)) {
					int colorData = (Integer) e.widget.getData("color");
					int color2Data = (Integer) e.widget.getData("color2");
					RGB rgb1 = ColorCombo.toRgb(colorData), rgb2 = ColorCombo.toRgb(color2Data);
					int direction = (int) e.widget.getData("direction");
					boolean doubleGradient = (Boolean) e.widget.getData("double");
					// Colors are made per paint and disposed after filling, so no handles outlive
					// the call.
					Color color1 = new Color(null, rgb1);
					Color color2 = new Color(null, rgb2);
					e.gc.setForeground(color1);
					e.gc.setBackground(color2);
					// A double gradient draws two halves, the second with colors swapped, so the
					// band runs out and back.
					if (doubleGradient) {
						// The last argument is true for vertical fills; direction 1 fills
						// horizontally and splits the swatch into left and right halves, any other
						// value into top and bottom ones.
						if (direction != 1) {
							e.gc.fillGradientRectangle(0, 0, size, size / 2,
							        direction != 1);

							e.gc.setForeground(color2);
							e.gc.setBackground(color1);
							// The second half starts at 15 / 2 = 7 and is 8 pixels, so the two
							// halves cover all 15.
							e.gc.fillGradientRectangle(0, size / 2, size, size
							        / 2 + 1, direction != 1);
						} else {
							e.gc.fillGradientRectangle(0, 0, size / 2, size,
							        direction != 1);

							e.gc.setForeground(color2);
							e.gc.setBackground(color1);
							e.gc.fillGradientRectangle(size / 2, 0, size / 2 + 1, size, direction != 1);
						}
					} else {
						e.gc.fillGradientRectangle(0, 0, size, size,
						        direction != 1);
					}
					color1.dispose();
					color2.dispose();
				}
			}
		}
		// Every swatch must carry a "selected" flag, since it is unboxed here.
		boolean selected = (boolean) e.widget.getData("selected");
		if (selected) {
			e.gc.setForeground(ThemeResources.colorHexNeutral);
			e.gc.setLineWidth(1);
			// The outline is drawn at size - 1, i.e. 14, so its 1-pixel line stays inside the
			// 15-pixel swatch.
			e.gc.drawRectangle(0, 0, size - 1, size - 1);
		} else {
			if (transparent) {
				// Unselected transparent or white swatches get a light outline; other unselected
				// swatches have none.
				e.gc.setForeground(ThemeResources.colorHexEEEEEE);
				e.gc.setLineWidth(1);
				e.gc.drawRectangle(0, 0, size - 1, size - 1);
			}
		}
	}

	/**
	 * Package-visible entry to the private constructor; the second argument is ignored.
	 */
	SwatchPaintListener(ColorPalette picker, SwatchPaintListener marker) {
		this(picker);
	}
}
