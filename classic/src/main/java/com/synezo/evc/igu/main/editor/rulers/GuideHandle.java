package com.synezo.evc.igu.main.editor.rulers;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Handle;

/**
 * The handle that a ruler viewer finds over a guide: dragging it drags the guide.
 */
class GuideHandle implements Handle {

	final RulerViewer viewer;
	final GraphicalEditPart guide;

	GuideHandle(RulerViewer viewer, GraphicalEditPart guide) {
		this.viewer = viewer;
		this.guide = guide;
	}

	public DragTracker getDragTracker() {
		return guide.getDragTracker(null);
	}

	public Point getAccessibleLocation() {
		return null;
	}

}
