/*
 * Stand-in for the GMF runtime's DiagramImageGenerator: the bounds of a diagram's edit parts, and an SWT image
 * of them painted from the diagram's printable layers.
 */
package org.eclipse.gmf.runtime.diagram.ui.render.clipboard;

import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;

public class DiagramImageGenerator {

	private static final int MARGIN = 10;

	private final DiagramEditPart diagramEditPart;

	public DiagramImageGenerator(DiagramEditPart diagramEditPart) {
		this.diagramEditPart = diagramEditPart;
	}

	public org.eclipse.swt.graphics.Rectangle calculateImageRectangle(List editParts) {
		Rectangle bounds = null;
		for (Object part : editParts) {
			IFigure figure = ((GraphicalEditPart) part).getFigure();
			Rectangle figureBounds = figure.getBounds().getCopy();
			bounds = bounds == null ? figureBounds : bounds.union(figureBounds);
			for (Object connection : ((GraphicalEditPart) part).getSourceConnections()) {
				bounds = bounds.union(((GraphicalEditPart) connection).getFigure().getBounds());
			}
		}
		if (bounds == null) {
			return new org.eclipse.swt.graphics.Rectangle(0, 0, 0, 0);
		}
		bounds.expand(MARGIN, MARGIN);
		return new org.eclipse.swt.graphics.Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	/** An image of the given area of the diagram; the caller disposes it. */
	public Image createImage(org.eclipse.swt.graphics.Rectangle area) {
		Display display = Display.getDefault();
		Image image = new Image(display, Math.max(1, area.width), Math.max(1, area.height));
		GC gc = new GC(image);
		SWTGraphics graphics = new SWTGraphics(gc);
		try {
			graphics.setBackgroundColor(display.getSystemColor(SWT.COLOR_WHITE));
			graphics.fillRectangle(0, 0, area.width, area.height);
			graphics.translate(-area.x, -area.y);
			paint(graphics);
		} finally {
			graphics.dispose();
			gc.dispose();
		}
		return image;
	}

	/**
	 * Figures are painted in their own coordinates, with no map mode conversion from logical units
	 * to pixels as the GMF generator performs.
	 */
	private void paint(Graphics graphics) {
		LayerManager layers = (LayerManager) diagramEditPart.getViewer().getEditPartRegistry().get(LayerManager.ID);
		IFigure printable = layers == null ? null : layers.getLayer(LayerConstants.PRINTABLE_LAYERS);
		(printable != null ? printable : diagramEditPart.getFigure()).paint(graphics);
	}
}
