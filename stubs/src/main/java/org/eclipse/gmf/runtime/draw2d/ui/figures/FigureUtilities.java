/*
 * Stand-in for the GMF runtime's FigureUtilities: converts colours to and from the integers that notation
 * styles keep (red in the low byte), plus the text measuring of Draw2d's FigureUtilities.
 */
package org.eclipse.gmf.runtime.draw2d.ui.figures;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class FigureUtilities extends org.eclipse.draw2d.FigureUtilities {

	private static final Map<RGB, Color> COLORS = new HashMap<RGB, Color>();

	public static Integer RGBToInteger(RGB rgb) {
		return Integer.valueOf((rgb.blue << 16) | (rgb.green << 8) | rgb.red);
	}

	public static RGB integerToRGB(Integer color) {
		int value = color.intValue();
		return new RGB(value & 0xFF, (value >> 8) & 0xFF, (value >> 16) & 0xFF);
	}

	/** A shared colour for the RGB value, kept for the life of the display. */
	public static synchronized Color color(RGB rgb) {
		Color color = COLORS.get(rgb);
		if (color == null) {
			color = new Color(Display.getDefault(), rgb);
			COLORS.put(rgb, color);
		}
		return color;
	}
}
