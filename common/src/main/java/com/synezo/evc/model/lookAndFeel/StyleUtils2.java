package com.synezo.evc.model.lookAndFeel;

import java.util.List;

public class StyleUtils2 extends ElementLookAndFeel {

	@Override
	public ElementLookAndFeel copy() {
		return null;
	}

	@Override
	public List<CssStyle> getStyles() {
		return null;
	}

	/**
	 * 
	 * @param r r value
	 * @param g g value
	 * @param b b value
	 * @return a string with the hexadecimal of the RGB expression
	 */
	public static String toHexColor(int r, int g, int b) {
		// Two uppercase hex digits per channel, e.g. (255, 0, 128) gives "#FF0080". Each value
		// must be 0 to 255 to keep seven characters.
		return String.format("#%02X%02X%02X", r, g, b);
	}

	/**
	 * 
	 * @param value the value to scale
	 * @return the scaled value
	 */
	public static int scale(int value) {
		// Multiplies by 1.3 and rounds, e.g. 10 gives 13 and 7 gives 9.
		return Math.round(value * 1.3F);
	}

}
