package com.synezo.util.datamanage;

import com.synezo.evc.model.actions.LineMarkerType;

/**
 * Sizes of the markers at the ends of an arrow line, drawn from the line's border width.
 */
public class LineMarkerUtils {

	/**
	 * The height a marker takes across the line: 3 times the border width for the block and
	 * classic triangles, the height of the open arrow's two strokes for the open one, and 0 for
	 * no marker.
	 * @param borderWidth (double) Width of the line
	 * @param marker (LineMarkerType) The marker, or null
	 * @return (double)
	 */
	public static double getMarkerSize(double borderWidth, LineMarkerType marker) {
		if (marker == null)
			return 0;
		switch (marker) {
			case BLOCK:
			case CLASSIC:
				return 3 * borderWidth;
			case OPEN:
				double length = borderWidth * 3.8;
				double top = borderWidth / 2 - borderWidth / 2 * Math.sin(Math.PI / 3) + 1;
				return top + length * Math.tan(Math.PI / 6) * 2;
			default:
				return 0;
		}
	}
}
