/*
 * Stand-in for the GMF runtime's NonResizableEditPolicyEx: GEF 3 move handles built through overridable
 * move and drag handle methods.
 */
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.handles.NonResizableHandleKit;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.gef.tools.SelectEditPartTracker;

/**
 * Selection gives a move handle plus four corner handles, each built through an overridable
 * method.
 */
public class NonResizableEditPolicyEx extends NonResizableEditPolicy {

	@Override
	protected List createSelectionHandles() {
		List handles = new ArrayList();
		createMoveHandle(handles);
		createDragHandle(handles, PositionConstants.NORTH_EAST);
		createDragHandle(handles, PositionConstants.NORTH_WEST);
		createDragHandle(handles, PositionConstants.SOUTH_EAST);
		createDragHandle(handles, PositionConstants.SOUTH_WEST);
		return handles;
	}

	protected void createMoveHandle(List handles) {
		NonResizableHandleKit.addMoveHandle((GraphicalEditPart) getHost(), handles);
	}

	protected void createDragHandle(List handles, int direction) {
		NonResizableHandleKit.addHandle((GraphicalEditPart) getHost(), handles, direction);
	}

	protected DragTracker getDragTracker() {
		return new DragEditPartsTracker(getHost());
	}

	protected DragTracker getSelectTracker() {
		return new SelectEditPartTracker(getHost());
	}
}
