/*
 * Static helpers that append GEF selection handles to a caller's handle list. Resize handles are
 * CircleResizeHandle instances, with a red background in the colored variants; move handles are
 * HighlightMoveHandle instances; the boolean variants add BarResizeHandle instances that carry an
 * inside flag. The combo methods add the move handle first and then resize handles, so the move
 * handle ends up ahead of the resize handles in the list. Only the tracked and cursor variants
 * replace a handle's default drag tracker or cursor.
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

public class ExtendedHandleBuilder {

  // --------------------------------------------------------------------------------
  // ----RESIZE HANDLES----
  // --------------------------------------------------------------------------------

  static public void addResizeHandle(GraphicalEditPart editPart, List handles, int direction) {
    // The handle keeps the default drag tracker that a ResizeHandle creates for itself.
    handles.add(ExtendedHandleBuilder.createColoredHandle(editPart, direction));
  }

  static public void addConfiguredResizeHandle(GraphicalEditPart editPart, List handles, int direction,
      DragTracker dragTracker, Cursor cursor) {
    // Unlike the colored variant, this handle gets no red background, and the given tracker and
    // cursor replace the defaults.
    handles.add(ExtendedHandleBuilder.createTrackedResizeHandle(editPart, direction, dragTracker, cursor));
  }

  // --------------------------------------------------------------------------------
  // ----COMBO HANDLES----
  // --------------------------------------------------------------------------------

  static public void addAllHandles(GraphicalEditPart editPart, List handles, DragTracker dragTracker) {
    // The dragTracker is given only to the move handle; the eight red resize handles that follow
    // keep their default trackers. Nine handles are added in all, in the order move, E, SE, S, SW,
    // W, NW, N, NE.
    ExtendedHandleBuilder.addMoveHandle(editPart, handles, dragTracker);
    Handle h;
    h = ExtendedHandleBuilder.createColoredHandle(editPart, PositionConstants.EAST);
    handles.add(h);
    h = ExtendedHandleBuilder.createColoredHandle(editPart, PositionConstants.SOUTH_EAST);
    handles.add(h);
    h = ExtendedHandleBuilder.createColoredHandle(editPart, PositionConstants.SOUTH);
    handles.add(h);
    h = ExtendedHandleBuilder.createColoredHandle(editPart, PositionConstants.SOUTH_WEST);
    handles.add(h);
    h = ExtendedHandleBuilder.createColoredHandle(editPart, PositionConstants.WEST);
    handles.add(h);
    h = ExtendedHandleBuilder.createColoredHandle(editPart, PositionConstants.NORTH_WEST);
    handles.add(h);
    h = ExtendedHandleBuilder.createColoredHandle(editPart, PositionConstants.NORTH);
    handles.add(h);
    h = ExtendedHandleBuilder.createColoredHandle(editPart, PositionConstants.NORTH_EAST);
    handles.add(h);
  }

  /**
   * As {@link #addAllHandles(GraphicalEditPart, List, DragTracker)}, the move handle showing the
   * given cursor.
   */
  static public void addAllHandles(GraphicalEditPart editPart, List handles, DragTracker dragTracker, Cursor cursor) {
    // Same nine handles in the same order as the other overload; the cursor is set only on the
    // move handle.
    ExtendedHandleBuilder.addCursorMoveHandle(editPart, handles, dragTracker, cursor);
    int[] directions = { PositionConstants.EAST, PositionConstants.SOUTH_EAST, PositionConstants.SOUTH,
        PositionConstants.SOUTH_WEST, PositionConstants.WEST, PositionConstants.NORTH_WEST, PositionConstants.NORTH,
        PositionConstants.NORTH_EAST };
    for (int direction : directions) {
      handles.add(ExtendedHandleBuilder.createColoredHandle(editPart, direction));
    }
  }

  /**
   * Adds twelve bar handles and no move handle, and dragTracker is passed to none of them. East
   * and west get one handle each with inside false, south and north one each with inside true, and
   * each corner gets two, first false then true.
   */
  static public void addBooleanHandles(GraphicalEditPart editPart, List handles, DragTracker dragTracker) {
    handles.add(ExtendedHandleBuilder.createBooleanHandle(editPart, PositionConstants.EAST, false));
    handles.add(ExtendedHandleBuilder.createBooleanHandle(editPart, PositionConstants.SOUTH_EAST, false));
    handles.add(ExtendedHandleBuilder.createBooleanHandle(editPart, PositionConstants.SOUTH_EAST, true));
    handles.add(ExtendedHandleBuilder.createBooleanHandle(editPart, PositionConstants.SOUTH, true));
    handles.add(ExtendedHandleBuilder.createBooleanHandle(editPart, PositionConstants.SOUTH_WEST, false));
    handles.add(ExtendedHandleBuilder.createBooleanHandle(editPart, PositionConstants.SOUTH_WEST, true));
    handles.add(ExtendedHandleBuilder.createBooleanHandle(editPart, PositionConstants.WEST, false));
    handles.add(ExtendedHandleBuilder.createBooleanHandle(editPart, PositionConstants.NORTH_WEST, false));
    handles.add(ExtendedHandleBuilder.createBooleanHandle(editPart, PositionConstants.NORTH_WEST, true));
    handles.add(ExtendedHandleBuilder.createBooleanHandle(editPart, PositionConstants.NORTH, true));
    handles.add(ExtendedHandleBuilder.createBooleanHandle(editPart, PositionConstants.NORTH_EAST, false));
    handles.add(ExtendedHandleBuilder.createBooleanHandle(editPart, PositionConstants.NORTH_EAST, true));
  }

  // --------------------------------------------------------------------------------
  // ----UNIQUE HANDLES----
  // --------------------------------------------------------------------------------

  static public void addMoveHandle(GraphicalEditPart editPart, List handles, DragTracker dragTracker) {
    // The move handle keeps its own default cursor; addCursorMoveHandle is the variant that also
    // sets one.
    handles.add(ExtendedHandleBuilder.createMoveHandle(editPart, dragTracker));
  }

  static public void addCursorMoveHandle(GraphicalEditPart editPart, List handles, DragTracker dragTracker,
      Cursor cursor) {
    handles.add(ExtendedHandleBuilder.createCursorMoveHandle(editPart, dragTracker, cursor));
  }

  // --------------------------------------------------------------------------------
  // ----CREATE HANDLES----
  // --------------------------------------------------------------------------------

  static Handle createColoredHandle(GraphicalEditPart editPart, int direction) {
    // Package-private, so code outside this package reaches it only through the add methods.
    ResizeHandle s = new CircleResizeHandle(editPart, direction);
    s.setBackgroundColor(ColorConstants.red);
    return s;
  }

  static Handle createTrackedResizeHandle(GraphicalEditPart editPart, int direction, DragTracker dragTracker,
      Cursor cursor) {
    ResizeHandle s;
    s = new CircleResizeHandle(editPart, direction);
    // The given tracker replaces the ResizeHandle default; a null cursor is passed through
    // unchanged.
    s.setDragTracker(dragTracker);
    s.setCursor(cursor);
    return s;
  }

  static public Handle createMoveHandle(GraphicalEditPart editPart, DragTracker dragTracker) {
    // Public, so callers can build a move handle without adding it to a list.
    HighlightMoveHandle moveHandle = new HighlightMoveHandle(editPart);
    moveHandle.setDragTracker(dragTracker);
    return moveHandle;
  }

  static public Handle createCursorMoveHandle(GraphicalEditPart editPart, DragTracker dragTracker, Cursor cursor) {
    HighlightMoveHandle moveHandle = new HighlightMoveHandle(editPart);
    moveHandle.setDragTracker(dragTracker);
    moveHandle.setCursor(cursor);
    return moveHandle;
  }

  static Handle createBooleanHandle(GraphicalEditPart editPart, int direction, boolean inside) {
    // The inside flag is passed through as is; its effect lies in BarResizeHandle.
    return new BarResizeHandle(editPart, direction, inside);
  }
}
