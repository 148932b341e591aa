/*
 * Appends handle sets for a graphical edit part to a list the caller supplies. Corner handles are
 * always added in the order south-east, south-west, north-west, north-east, and the combined
 * methods add the move handle before them. Handles built with a tool and cursor use those. The
 * default resize handles instead get a fixed cursor and a GEF drag tracker.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import java.util.List;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Handle;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.handles.ResizeHandle;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.swt.graphics.Cursor;

public class ResizeHandleFactory {
	public static void addResizeHandles(GraphicalEditPart owner, List c,
			DragTracker tool, Cursor cursor) {
		c.add(createTrackedResizeHandle(owner, PositionConstants.SOUTH_EAST, tool, cursor));
		c.add(createTrackedResizeHandle(owner, PositionConstants.SOUTH_WEST, tool, cursor));
		c.add(createTrackedResizeHandle(owner, PositionConstants.NORTH_WEST, tool, cursor));
		c.add(createTrackedResizeHandle(owner, PositionConstants.NORTH_EAST, tool, cursor));
	}
	
	/**
	 * RoundHandles are placed at the four corner directions and receive the given cursor.
	 */
	public static void addSideHandles(GraphicalEditPart owner, List c,
			DragTracker tool, Cursor cursor) {
		c.add(createSideHandle(owner, PositionConstants.SOUTH_EAST, tool, cursor));
		c.add(createSideHandle(owner, PositionConstants.SOUTH_WEST, tool, cursor));
		c.add(createSideHandle(owner, PositionConstants.NORTH_WEST, tool, cursor));
		c.add(createSideHandle(owner, PositionConstants.NORTH_EAST, tool, cursor));
	}
	
	public static void addDefaultResizeHandles(GraphicalEditPart owner, List c) {
		c.add(createResizeHandle(owner, PositionConstants.SOUTH_EAST));
		c.add(createResizeHandle(owner, PositionConstants.SOUTH_WEST));
		c.add(createResizeHandle(owner, PositionConstants.NORTH_WEST));
		c.add(createResizeHandle(owner, PositionConstants.NORTH_EAST));
	}
	
	public static void addResizeHandle(GraphicalEditPart owner, List c, int position){
		c.add(createResizeHandle(owner, position));
	}
	
	public static void addTrackedResizeHandle(GraphicalEditPart owner, List c, int position, DragTracker tool, Cursor cursor){
		c.add(createTrackedResizeHandle(owner, position, tool, cursor));
	}
	
	/**
	 * A plain move handle is added first, then the four default corner handles.
	 */
	public static void addAllHandles(GraphicalEditPart owner, List c) {
		addPlainHandle(owner, c);
		addDefaultResizeHandles(owner, c);
	}
	
	public static void addMoveAndResizeHandles(GraphicalEditPart owner, List c,
			DragTracker tool, Cursor cursor) {
		addDragHandle(owner, c, tool, cursor);
		addResizeHandles(owner, c, tool, cursor);
	}

	public static void addMoveAndSideHandles(GraphicalEditPart owner, List c,
			DragTracker tool, Cursor cursor) {
		addDragHandle(owner, c, tool, cursor);
		addSideHandles(owner, c, tool, cursor);
	}
	
	public static void addMoveHandle(GraphicalEditPart owner, List c,
			DragTracker tool, Cursor cursor) {
		addDragHandle(owner, c, tool, cursor);
	}

	public static void addPlainHandle(GraphicalEditPart owner, List c) {
		c.add(createPlainHandle(owner));
	}
	
	public static void addDragHandle(GraphicalEditPart owner, List c, DragTracker tool, Cursor cursor){
		c.add(createDragHandle(owner, tool, cursor));
	}
	
	/**
	 * Dragging this handle goes through a DragEditPartsTracker for the owner, GEF's tracker for
	 * moving edit parts, which replaces ResizeHandle's default resize tracker.
	 */
	static Handle createResizeHandle(GraphicalEditPart owner, int direction) {
		ResizeHandle h = new RotatableResizeHandle(owner, direction);
		
		// When GefUtilities.macPlatform is set, GefUtilities.moveCursor is used; otherwise GEF's
		// shared SIZEALL cursor is used.
		if (GefUtilities.macPlatform) {
			h.setCursor(GefUtilities.moveCursor);
		} else {
			h.setCursor(SharedCursors.SIZEALL);
		}
		
		h.setDragTracker(new DragEditPartsTracker(owner));
		return h;
	}

	/**
	 * Unlike createResizeHandle, the caller chooses both the cursor and the tracker.
	 */
	static Handle createTrackedResizeHandle(GraphicalEditPart owner, int direction, DragTracker tool, Cursor cursor) {
		ResizeHandle h = new RotatableResizeHandle(owner, direction);
		h.setCursor(cursor);
		h.setDragTracker(tool);
		return h;
	}

	static Handle createSideHandle(GraphicalEditPart owner, int direction, DragTracker tool, Cursor cursor) {
		RoundHandle h = new RoundHandle(owner, direction);
		h.setCursor(cursor);
		return h;
	}
	
	/**
	 * A move handle with no tracker or cursor set here.
	 */
	public static Handle createPlainHandle(GraphicalEditPart owner) {
		return new RotationMoveHandle(owner);
	}
	
	public static Handle createDragHandle(GraphicalEditPart part, DragTracker tool, Cursor cursor) {
		RotationMoveHandle h = new RotationMoveHandle(part);
		h.setDragTracker(tool);
		h.setCursor(cursor);
		return h;
	}
}
