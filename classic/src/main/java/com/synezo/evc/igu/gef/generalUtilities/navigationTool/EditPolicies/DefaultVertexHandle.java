/*
 * Places a vertex handle on the owner's figure with a VertexLocator, using a fixed size of 16, and
 * drags it with a CalloutHandleTracker in VERTEX mode.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.form.FigureUpdater;
import com.synezo.evc.igu.gef.form.rotation.RotationListener;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;

public class DefaultVertexHandle extends AbstractVertexHandle implements
		FigureUpdater, RotationListener {

	public DefaultVertexHandle(GraphicalEditPart owner) {
		super(owner, new VertexLocator(owner.getFigure()));
		handleSize = 16;
		direction = PositionConstants.EAST;
		updateCursor();
		updatePreferredSize();
	}

	/**
	 * handleType keeps its VERTEX default here, so getCursor always returns the vertex cursor
	 * rather than the directional one set by updateCursor.
	 */
	protected DragTracker createDragTracker() {
		return new CalloutHandleTracker(getOwner(), handleSize, HandleKind.VERTEX);
	}
}
