/*
 * Stand-in for the GMF runtime's PolylineConnectionEx: a Draw2d polyline connection that keeps its routing options.
 */
package org.eclipse.gmf.runtime.draw2d.ui.figures;

import org.eclipse.draw2d.PolylineConnection;

public class PolylineConnectionEx extends PolylineConnection {

	private boolean closestDistance;

	private boolean avoidObstruction;

	public void setRoutingStyles(boolean closestDistance, boolean avoidObstruction) {
		this.closestDistance = closestDistance;
		this.avoidObstruction = avoidObstruction;
		revalidate();
	}

	/** Routes and paints the line again. */
	public void refreshLine() {
		revalidate();
		repaint();
	}

}
