/*
 * Stand-in for the GMF runtime's ResizableEditPolicyEx: GEF 3 resize handles built through overridable
 * move, drag and resize handle methods.
 */
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.gef.handles.NonResizableHandleKit;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.gef.tools.SelectEditPartTracker;
import org.eclipse.gef.handles.ResizableHandleKit;
import org.eclipse.gef.tools.ResizeTracker;

public class ResizableEditPolicyEx extends ResizableEditPolicy {

	private static final int[] DIRECTIONS = {PositionConstants.EAST, PositionConstants.SOUTH_EAST,
			PositionConstants.SOUTH, PositionConstants.SOUTH_WEST, PositionConstants.WEST,
			PositionConstants.NORTH_WEST, PositionConstants.NORTH, PositionConstants.NORTH_EAST};

	@Override
	protected List createSelectionHandles() {
		List handles = new ArrayList();
		createMoveHandle(handles);
		int directions = getResizeDirections();
		for (int direction : DIRECTIONS) {
			if ((directions & direction) == direction) {
				createResizeHandle(handles, direction);
			} else {
				createDragHandle(handles, direction);
			}
		}
		return handles;
	}

	protected void createMoveHandle(List handles) {
		if (isDragAllowed()) {
			ResizableHandleKit.addMoveHandle((GraphicalEditPart) getHost(), handles);
		} else {
			NonResizableHandleKit.addMoveHandle((GraphicalEditPart) getHost(), handles, null, null);
		}
	}

	protected void createDragHandle(List handles, int direction) {
		NonResizableHandleKit.addHandle((GraphicalEditPart) getHost(), handles, direction);
	}

	protected void createResizeHandle(List handles, int direction) {
		ResizableHandleKit.addHandle((GraphicalEditPart) getHost(), handles, direction, getResizeTracker(direction), null);
	}

	protected ResizeTracker getResizeTracker(int direction) {
		return new ResizeTracker((GraphicalEditPart) getHost(), direction);
	}

	protected DragTracker getDragTracker() {
		return new DragEditPartsTracker(getHost());
	}

	protected DragTracker getSelectTracker() {
		return new SelectEditPartTracker(getHost());
	}
}
