/*
 * Draws the small tool bar icons of the GMF runtime stand-ins (fill and line colour, select shapes, zoom in),
 * in colour or greyed out.
 */
package org.eclipse.gmf.runtime.diagram.ui.internal.l10n;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

public final class Icons {

	public static final int FILL = 0;

	public static final int LINE = 1;

	public static final int SELECT = 2;

	public static final int ZOOM = 3;

	private static final int SIZE = 16;

	private Icons() {
	}

	public static ImageDescriptor create(int kind, boolean enabled) {
		RGB ink = enabled ? new RGB(40, 40, 40) : new RGB(160, 160, 160);
		RGB accent = enabled ? new RGB(30, 110, 200) : new RGB(190, 190, 190);
		ImageData data = new ImageData(SIZE, SIZE, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		data.transparentPixel = 0xFFFFFF;
		for (int x = 0; x < SIZE; x++) {
			for (int y = 0; y < SIZE; y++) {
				RGB color = pixel(kind, x, y, ink, accent);
				data.setPixel(x, y, color == null ? 0xFFFFFF : data.palette.getPixel(color));
			}
		}
		return ImageDescriptor.createFromImageData(data);
	}

	private static RGB pixel(int kind, int x, int y, RGB ink, RGB accent) {
		boolean border = x == 2 || x == 13 || y == 2 || y == 13;
		boolean inside = x > 2 && x < 13 && y > 2 && y < 13;
		switch (kind) {
			case FILL:
				return border && y < 14 && x < 14 && x > 1 && y > 1 ? ink : inside ? accent : null;
			case LINE:
				return Math.abs(x - y) <= 1 && x > 1 && x < 14 ? accent : null;
			case SELECT:
				return border && x > 1 && x < 14 && y > 1 && y < 14 && (x + y) % 2 == 0 ? ink : null;
			default:
				int dx = x - 6, dy = y - 6;
				int distance = dx * dx + dy * dy;
				if (distance >= 12 && distance <= 20 || x > 9 && y > 9 && Math.abs(x - y) <= 1) {
					return ink;
				}
				return (x == 6 && y > 3 && y < 9) || (y == 6 && x > 3 && x < 9) ? accent : null;
		}
	}
}
