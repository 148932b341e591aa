/*
 * Breaks a label's text into lines that fit a width, at spaces where it can (used by the wrapping labels of
 * the GMF runtime stand-ins).
 */
package org.eclipse.gmf.runtime.draw2d.ui.figures;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.swt.graphics.Font;

final class TextWrapping {

	private TextWrapping() {
	}

	static String wrap(String text, Font font, int width) {
		if (text == null || font == null || width <= 0) {
			return text;
		}
		StringBuilder result = new StringBuilder();
		for (String paragraph : text.split("\n", -1)) {
			if (result.length() > 0) {
				result.append('\n');
			}
			StringBuilder line = new StringBuilder();
			for (String word : paragraph.split(" ")) {
				String candidate = line.length() == 0 ? word : line + " " + word;
				if (line.length() > 0 && FigureUtilities.getTextWidth(candidate, font) > width) {
					result.append(line).append('\n');
					line = new StringBuilder(word);
				} else {
					line = new StringBuilder(candidate);
				}
			}
			result.append(line);
		}
		return result.toString();
	}
}
