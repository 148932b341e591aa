package com.synezo.evc.igu.gef.generalUtilities;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.ScaledGraphics;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.PathData;
import org.eclipse.swt.widgets.Display;

/**
 * Scaled graphics that also scales the paths it draws, fills and clips to before handing them
 * to the graphics it wraps.
 */
public class ScaledGraphics2 extends ScaledGraphics {
	private final Graphics graphics;

	public ScaledGraphics2(Graphics graphics) {
		super(graphics);
		this.graphics = graphics;
	}

	@Override
	public void drawPath(Path path) {
		Path scaled = zoomPath(path);
		graphics.drawPath(scaled);
		scaled.dispose();
	}

	@Override
	public void fillPath(Path path) {
		Path scaled = zoomPath(path);
		graphics.fillPath(scaled);
		scaled.dispose();
	}

	@Override
	public void setClip(Path path) {
		Path scaled = zoomPath(path);
		graphics.setClip(scaled);
		scaled.dispose();
	}

	/**
	 * Returns a new path with the points of the given one multiplied by the current scale.
	 */
	private Path zoomPath(Path path) {
		PathData data = path.getPathData();
		float scale = (float) getAbsoluteScale();
		for (int i = 0; i < data.points.length; i++) {
			data.points[i] *= scale;
		}
		return new Path(Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault(), data);
	}
}
