package com.synezo.evc.igu.gef.generalUtilities.graphics;

import java.awt.Shape;
import java.awt.geom.PathIterator;

import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Path;

/**
 * SWT graphics that also converts java.awt shapes (areas, ellipses) into SWT paths, so that the
 * figures and borders built from AWT geometry can be drawn, filled and used as clips on a GC.
 */
public class AwtPathConverter extends SWTGraphics {
	/**
	 * The path shared by the clip shapes, replaced each time a clip is applied.
	 */
	public static Path path;

	public AwtPathConverter(GC gc) {
		super(gc);
	}

	/**
	 * Disposes the shared path and clears it.
	 */
	public static void reset() {
		if (path != null && !path.isDisposed()) {
			path.dispose();
		}
		path = null;
	}

	/**
	 * Appends the outline of the shape to the SWT path, segment by segment.
	 */
	public static void convert(Shape shape, Path target) {
		float[] coords = new float[6];
		for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next()) {
			switch (it.currentSegment(coords)) {
			case PathIterator.SEG_MOVETO:
				target.moveTo(coords[0], coords[1]);
				break;
			case PathIterator.SEG_LINETO:
				target.lineTo(coords[0], coords[1]);
				break;
			case PathIterator.SEG_QUADTO:
				target.quadTo(coords[0], coords[1], coords[2], coords[3]);
				break;
			case PathIterator.SEG_CUBICTO:
				target.cubicTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
				break;
			case PathIterator.SEG_CLOSE:
				target.close();
				break;
			default:
				break;
			}
		}
	}
}
