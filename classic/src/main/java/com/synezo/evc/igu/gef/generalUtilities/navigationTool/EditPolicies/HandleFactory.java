/*
 * Builds selection handles for a graphical edit part and appends them to a list the caller
 * supplies. The public add methods delegate to package-level create methods, and these choose the
 * handle class: RotatableResizeHandle for resizing, RotationMoveHandle for moving,
 * RotatableSquareHandle for aligned handles, vertex handles for the callout bases and RotateHandle
 * for the anchor. When a tool or cursor is passed to a create method, it is set on the new handle.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Handle;
import org.eclipse.gef.handles.ResizeHandle;
import org.eclipse.swt.graphics.Cursor;

/**
 * New version of the GEF's handle factory with creations oriented to our own
 * selection handles.
 * 
 *
 */
public class HandleFactory {

	/**
	 * Creates a resize handle without a drag tracker.
	 * @param owner
	 * @param c
	 * @param direction
	 */
	public static void addResizeHandle(GraphicalEditPart owner, List c,
			int direction) {

		// The handle gets a red background and no tracker or cursor from this class.
		c.add(createResizeHandle(owner, direction));
	}

	/**
	 * Creates a resize handle with a specified {@link DragTracker tool} and
	 * {@link Cursor cursor}.
	 * @param owner
	 * @param c
	 * @param direction
	 * @param tool
	 * @param cursor
	 */
	public static void addTrackedResizeHandle(GraphicalEditPart owner, List c,
			int direction, DragTracker tool, Cursor cursor) {

		c.add(createTrackedResizeHandle(owner, direction, tool, cursor));
	}

	public static void addFlaggedResizeHandle(GraphicalEditPart owner, List c,
			int direction, DragTracker tool, Cursor cursor, boolean coverArea) {

		// coverArea goes only to the RotatableResizeHandle constructor; the tool and cursor are
		// set as in the tracked variant.
		c.add(createFlaggedResizeHandle(owner, direction, tool, cursor, coverArea));
	}

	/**
	 * Creates a frame handle plus resize handles at the four corners and
	 * sides of the box
	 * @param owner
	 * @param c 
	 */
	public static void addResizeHandles(GraphicalEditPart owner, List c, DragTracker tool) {
		// The frame handle comes first and is the only one that receives the tool; the eight red
		// resize handles follow it, going clockwise from east.
		addFrameHandle(owner, c, tool);
		c.add(createResizeHandle(owner, PositionConstants.EAST));
		c.add(createResizeHandle(owner, PositionConstants.SOUTH_EAST));
		c.add(createResizeHandle(owner, PositionConstants.SOUTH));
		c.add(createResizeHandle(owner, PositionConstants.SOUTH_WEST));
		c.add(createResizeHandle(owner, PositionConstants.WEST));
		c.add(createResizeHandle(owner, PositionConstants.NORTH_WEST));
		c.add(createResizeHandle(owner, PositionConstants.NORTH));
		c.add(createResizeHandle(owner, PositionConstants.NORTH_EAST));
	}

	/**
	 * Creates aligned resize handles set at the four corners and sides 
	 * of the box
	 * @param owner
	 * @param c 
	 */
	public static void addAllResizeHandles(GraphicalEditPart owner, List c, DragTracker tool) {
		// Twelve RotatableSquareHandles: each corner gets one with noReverse false and one with
		// noReverse true, east and west get only false, and north and south get only true.
		c.add(createAlignedHandle(owner, PositionConstants.EAST, false));
		c.add(createAlignedHandle(owner, PositionConstants.SOUTH_EAST, false));
		c.add(createAlignedHandle(owner, PositionConstants.SOUTH_EAST, true));
		c.add(createAlignedHandle(owner, PositionConstants.SOUTH, true));
		c.add(createAlignedHandle(owner, PositionConstants.SOUTH_WEST, false));
		c.add(createAlignedHandle(owner, PositionConstants.SOUTH_WEST, true));
		c.add(createAlignedHandle(owner, PositionConstants.WEST, false));
		c.add(createAlignedHandle(owner, PositionConstants.NORTH_WEST, false));
		c.add(createAlignedHandle(owner, PositionConstants.NORTH_WEST, true));
		c.add(createAlignedHandle(owner, PositionConstants.NORTH, true));
		c.add(createAlignedHandle(owner, PositionConstants.NORTH_EAST, false));
		c.add(createAlignedHandle(owner, PositionConstants.NORTH_EAST, true));
	}

	public static void addFrameHandle(GraphicalEditPart owner, List c, DragTracker tool) {
		// The frame handle is a RotationMoveHandle driven by the given tool.
		c.add(createMoveHandle(owner, tool));
	}
	public static void addDragHandle(GraphicalEditPart owner, List c, DragTracker tool, Cursor cursor) {
		c.add(createMoveHandleWithCursor(owner, tool, cursor));
	}

	static Handle createResizeHandle(GraphicalEditPart owner, int direction) {

		ResizeHandle h = new RotatableResizeHandle(owner, direction);
		h.setBackgroundColor(ColorConstants.red);
		return h;
	}

	static Handle createTrackedResizeHandle(GraphicalEditPart owner,
			int direction, DragTracker tool, Cursor cursor) {

		ResizeHandle h = new RotatableResizeHandle(owner, direction);
		h.setDragTracker(tool);
		h.setCursor(cursor);
		return h;
	}

	static Handle createFlaggedResizeHandle(GraphicalEditPart owner,
			int direction, DragTracker tool, Cursor cursor, boolean coverArea) {

		// Same as the tracked handle, except that coverArea is forwarded to the constructor.
		ResizeHandle h = new RotatableResizeHandle(owner, direction, coverArea);
		h.setDragTracker(tool);
		h.setCursor(cursor);
		return h;
	}

	public static Handle createMoveHandle(GraphicalEditPart owner, DragTracker tool) {
		RotationMoveHandle h = new RotationMoveHandle(owner);
		h.setDragTracker(tool);
		return h;
	}

	/**
	 * Same as createMoveHandle, with the cursor also set.
	 */
	public static Handle createMoveHandleWithCursor(GraphicalEditPart owner, DragTracker tool, Cursor cursor) {
		RotationMoveHandle h = new RotationMoveHandle(owner);
		h.setDragTracker(tool);
		h.setCursor(cursor);
		return h;
	}

	static Handle createAlignedHandle(GraphicalEditPart owner, int direction, boolean noReverse) {

		return new RotatableSquareHandle(owner,
				direction, noReverse);
	}

	public static void addLinkHandle(GraphicalEditPart owner,
			List avoid, DragTracker tool) {

		// The handle goes into the list named avoid; it is a DirectionalResizeHandle built from
		// the owner alone.
		avoid.add(createLinkHandle(owner, tool));
	}

	static Handle createLinkHandle(GraphicalEditPart owner, DragTracker tool) {

		return new DirectionalResizeHandle(owner);
	}

	public static void addBaseHandles(GraphicalEditPart owner, List c, DragTracker tool) {
		// The order is fixed: one DefaultVertexHandle, then the BASE1 and BASE2
		// CalloutVertexHandles.
		c.add(createFrameHandle(owner, tool));
		c.add(createBaseHandle1(owner, tool));
		c.add(createBaseHandle2(owner, tool));
	}

	static Handle createFrameHandle(GraphicalEditPart owner, DragTracker tool) {
		return new DefaultVertexHandle(owner);
	}

	static Handle createBaseHandle1(GraphicalEditPart owner, DragTracker tool) {
		return new CalloutVertexHandle(owner, HandleKind.BASE1);
	}

	static Handle createBaseHandle2(GraphicalEditPart owner, DragTracker tool) {
		return new CalloutVertexHandle(owner, HandleKind.BASE2);
	}	

	/**
	 * The anchor handle is a RotateHandle, with no tracker or cursor set here.
	 */
	public static void addAnchorHandle(GraphicalEditPart owner, List c) {
		c.add( createAnchorHandle(owner));
	}

	public static Handle createAnchorHandle(GraphicalEditPart owner) {
		return new RotateHandle(owner);
	}

}
