/*
 * Stand-in for the GMF runtime's FontHelper: the font names installed on this display and the usual font sizes.
 */
package org.eclipse.gmf.runtime.diagram.ui.internal.util;

import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class FontHelper {

	private static final String[] FONT_SIZES = {"8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72"};

	private static String[] fontNames;

	public static synchronized String[] getFontNames() {
		if (fontNames == null) {
			Set<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
			for (FontData data : Display.getDefault().getFontList(null, true)) {
				names.add(data.getName());
			}
			fontNames = names.toArray(new String[names.size()]);
		}
		return fontNames;
	}

	public static String[] getFontSizes() {
		return FONT_SIZES.clone();
	}
}
