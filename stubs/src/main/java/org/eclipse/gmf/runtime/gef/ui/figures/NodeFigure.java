/*
 * Stand-in for the GMF runtime's NodeFigure: the plate figure of a diagram node; its handles go round its bounds.
 */
package org.eclipse.gmf.runtime.gef.ui.figures;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.handles.HandleBounds;

public class NodeFigure extends Figure implements HandleBounds {

	public Rectangle getHandleBounds() {
		return getBounds();
	}
}
