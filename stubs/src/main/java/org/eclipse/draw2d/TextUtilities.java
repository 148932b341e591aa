/*
 * Stand-in for Draw2d 3's TextUtilities (not in Draw2d 3.2): text extents in a font, measured with Draw2d's
 * FigureUtilities.
 */
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Font;

public class TextUtilities {

	public static final TextUtilities INSTANCE = new TextUtilities();

	public Dimension getStringExtents(String s, Font font) {
		return FigureUtilities.getStringExtents(s, font);
	}

	public Dimension getTextExtents(String s, Font font) {
		return FigureUtilities.getTextExtents(s, font);
	}

	public int getAscent(Font font) {
		return FigureUtilities.getFontMetrics(font).getAscent();
	}

	public int getDescent(Font font) {
		return FigureUtilities.getFontMetrics(font).getDescent();
	}
}
