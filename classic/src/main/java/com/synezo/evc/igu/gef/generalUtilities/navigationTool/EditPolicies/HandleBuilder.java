package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import java.util.List;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Handle;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.handles.ResizeHandle;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.swt.graphics.Cursor;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

/**
 * A utility class used for adding handles to GEF edit parts. 
 *  
 */
public class HandleBuilder {

	/**
	 * Adds four handles to resize the given GraphicalEditPart by dragging 
	 * corners. 
	 * 
	 * @param editPart - the GraphicalEditPart to which the handles are added 
	 * @param handles - the list which the handles will be added to 
	 * @param dragTracker - the DragTracker used by the handles
	 * @param cursor - the cursor for the handles
	 * @see org.eclipse.gef.editparts.AbstractEditPart#getHandleBounds()
	 */
	static public void addCornerHandles(GraphicalEditPart editPart, List handles, DragTracker dragTracker, Cursor cursor) {
		// Handles are added in the order SE, SW, NW, NE, and all four share the same drag tracker
		// and cursor instances.
		handles.add(HandleBuilder.createConfiguredResizeHandle(editPart, PositionConstants.SOUTH_EAST, dragTracker, cursor));
		handles.add(HandleBuilder.createConfiguredResizeHandle(editPart, PositionConstants.SOUTH_WEST, dragTracker, cursor));
		handles.add(HandleBuilder.createConfiguredResizeHandle(editPart, PositionConstants.NORTH_WEST, dragTracker, cursor));
		handles.add(HandleBuilder.createConfiguredResizeHandle(editPart, PositionConstants.NORTH_EAST, dragTracker, cursor));
	}


	/**
	 * Adds four side handles at the corners of the given GraphicalEditPart.  
	 * 
	 * @param editPart - the GraphicalEditPart to which the handles are added 
	 * @param handles - the list which the handles will be added to 
	 * @param dragTracker - the DragTracker passed to the handles
	 * @param cursor - the cursor for the handles
	 * @see org.eclipse.gef.editparts.AbstractEditPart#getHandleBounds()
	 */
	static public void addSideHandles(GraphicalEditPart editPart, List handles, DragTracker dragTracker, Cursor cursor) {
		// The corner directions are passed on, so the four CrossHandles sit at the corners. The
		// dragTracker is passed along but is never set on the handles.
		handles.add(HandleBuilder.createSideHandle(editPart, PositionConstants.SOUTH_EAST, dragTracker, cursor));
		handles.add(HandleBuilder.createSideHandle(editPart, PositionConstants.SOUTH_WEST, dragTracker, cursor));
		handles.add(HandleBuilder.createSideHandle(editPart, PositionConstants.NORTH_WEST, dragTracker, cursor));
		handles.add(HandleBuilder.createSideHandle(editPart, PositionConstants.NORTH_EAST, dragTracker, cursor));
	}

	//----------------------------------------------------------------------------------
	//----RESIZE HANDLES----
	//----------------------------------------------------------------------------------

	/**
	 * Adds four handles to the given GraphicalEditPart used to resize the layout.
	 * To start resizing using one of the handles, the user drags the relevant handle.  
	 * 
	 * @param editPart - the GraphicalEditPart to which the handles are added 
	 * @param handles - the list which the handles will be added to 
	 * @see org.eclipse.gef.editparts.AbstractEditPart#getHandleBounds()
	 */
	static public void addResizeHandles(GraphicalEditPart editPart, List handles) {    	
		// Each handle gets its own new DragEditPartsTracker from createResizeHandle, not a shared
		// one.
		handles.add(HandleBuilder.createResizeHandle(editPart, PositionConstants.SOUTH_EAST));
		handles.add(HandleBuilder.createResizeHandle(editPart, PositionConstants.SOUTH_WEST));
		handles.add(HandleBuilder.createResizeHandle(editPart, PositionConstants.NORTH_WEST));
		handles.add(HandleBuilder.createResizeHandle(editPart, PositionConstants.NORTH_EAST));
	}

	/**
	 * Adds the specified handle to the given GraphicalEditPart, used to resize 
	 * the layout. To resize using that handle, drag the handle. 
	 * 
	 * @param editPart - the GraphicalEditPart to which the handles are added
	 * @param handles - the list which the handles will be added to 
	 * @param direction - the direction to which the handle points (a 
	 * PositionConstants value)
	 */
	static public void addResizeHandle(GraphicalEditPart editPart, List handles, int direction) {
		// The handle uses the default tracker and cursor chosen in createResizeHandle.
		handles.add(HandleBuilder.createResizeHandle(editPart, direction));
	}

	/**
	 * Adds one resize handle with the given drag tracker and cursor.
	 *  
	 * @param editPart - the GraphicalEditPart to which the handles are added
	 * @param handles - the list which the handles will be added to 
	 * @param direction - the direction of the handle (a PositionConstants value)
	 * @param dragTracker - the DragTracker used by the handle
	 * @param cursor - the cursor for the handle
	 * @see org.eclipse.gef.editparts.AbstractEditPart#getHandleBounds()
	 */
	static public void addTrackedResizeHandle(GraphicalEditPart editPart, List handles, int direction, DragTracker dragTracker, Cursor cursor) {
		// The caller's tracker and cursor replace the ones ResizeHandle would set itself.
		handles.add(HandleBuilder.createConfiguredResizeHandle(editPart, direction, dragTracker, cursor)); 
	}

	//----------------------------------------------------------------------------------
	//----COMBO HANDLES----
	//----------------------------------------------------------------------------------

	/**
	 * Adds four components of resize and one component of move to the given GraphicalEditPart. 
	 * 
	 * @param editPart - the GraphicalEditPart to which the handles are added 
	 * @param handles - the list which the handles will be added to 
	 * @see addResizeHandles() 
	 * @see addMoveHandle() 
	 */
	static public void addAllHandles(GraphicalEditPart editPart, List handles) {
		// The move handle is added before the four resize handles, so it is always first in the
		// list.
		HandleBuilder.addMoveHandle(editPart, handles);
		HandleBuilder.addResizeHandles(editPart, handles);
	}	

	/**
	 * Adds one handle that moves the GraphicalEditPart and four corner 
	 * resize handles.
	 * 
	 * @param editPart - the GraphicalEditPart to which the handles are added 
	 * @param handles - the list which the handles will be added to 
	 * @param dragTracker - the DragTracker used by the handles
	 * @param cursor - the cursor for the handles
	 * @see addCornerHandles() 
	 * @see addTrackedMoveHandle() 
	 */
	static public void addDragHandles(GraphicalEditPart editPart, List handles, DragTracker dragTracker, Cursor cursor) {
		// The move handle and all four corner handles share the same tracker and cursor.
		HandleBuilder.addTrackedMoveHandle(editPart, handles, dragTracker, cursor);
		HandleBuilder.addCornerHandles(editPart, handles, dragTracker, cursor);
	}

	/**
	 * Adds one handle that moves the GraphicalEditPart and four side handles. 
	 * 
	 * @param editPart - the GraphicalEditPart to which the handles are added 
	 * @param handles - the list which the handles will be added to 
	 * @param dragTracker - the DragTracker used by the handles
	 * @param cursor - the cursor for the handles
	 * @see addTrackedMoveHandle() 
	 * @see addSideHandles() 
	 */
	static public void addDragAndSideHandles(GraphicalEditPart editPart, List handles, DragTracker dragTracker, Cursor cursor)
	{
		// The move handle and the four CrossHandles share the cursor, but only the move handle
		// gets the tracker.
		HandleBuilder.addTrackedMoveHandle(editPart, handles, dragTracker, cursor);
		HandleBuilder.addSideHandles(editPart, handles, dragTracker, cursor);
	}

	//----------------------------------------------------------------------------------
	//----UNIQUE HANDLES----
	//----------------------------------------------------------------------------------

	/**
	 * Adds a single handle that is used to move the given GraphicalEditPart.
	 * 
	 * @param editPart - the GraphicalEditPart to which the handles are added 
	 * @param handles - the list which the handles will be added to 
	 * @see org.eclipse.gef.editparts.AbstractEditPart#getHandleBounds()
	 */
	static public void addMoveHandle(GraphicalEditPart editPart, List handles) {    	
		// The handle keeps HighlightMoveHandle's own tracker and cursor.
		handles.add(HandleBuilder.createMoveHandle(editPart));
	}	

	/**
	 * Adds a single handle that is used to move the given GraphicalEditPart.
	 * 
	 * @param editPart - the GraphicalEditPart to which the handles are added 
	 * @param handles - the list which the handles will be added to 
	 * @param dragTracker - the DragTracker used by the handles
	 * @param cursor - the cursor for the handles
	 * @see org.eclipse.gef.editparts.AbstractEditPart#getHandleBounds()
	 */
	static public void addTrackedMoveHandle(GraphicalEditPart editPart, List handles, DragTracker dragTracker, Cursor cursor) {
		// The caller's tracker and cursor replace HighlightMoveHandle's defaults.
		handles.add(HandleBuilder.createCursorMoveHandle(editPart, dragTracker, cursor));
	}	


	//----------------------------------------------------------------------------------
	//----CREATE HANDLES----
	//----------------------------------------------------------------------------------


	/**
	 * Creates a resize handle with default drag tracker and a 
	 * platform-dependent cursor. 
	 * 
	 * @param editPart - the GraphicalEditPart the handle will be attached 
	 * to
	 * @param direction - the direction that the handle will point to 
	 * (a PositionConstants value)
	 * 
	 * @return the handle 
	 */
	static Handle createResizeHandle(GraphicalEditPart editPart, int direction) {
		ResizeHandle s = new ResizeHandle(editPart, direction);
		// The cursor is the same for every direction: GefResources.MOVE_CURSOR on Mac and the
		// shared SIZEALL cursor elsewhere.
		if(GefResources.isMacPlatform)
			s.setCursor(GefResources.MOVE_CURSOR);
		else
			s.setCursor(SharedCursors.SIZEALL);
		// A DragEditPartsTracker moves the selected parts. It replaces the resize tracker, so
		// dragging this handle moves the part rather than resizing it.
		DragEditPartsTracker dragTracker = new DragEditPartsTracker(editPart);
		s.setDragTracker(dragTracker);
		return s;
	}

	/**
	 * Creates a resize handle with a specified drag tracker and cursor. 
	 * 
	 * @param editPart - the GraphicalEditPart the handle will be attached 
	 * to
	 * @param direction - the direction that the handle will point to 
	 * (a PositionConstants value)
	 * @param dragTracker - the DragTracker used by the handles
	 * @param cursor - the cursor for the handles
	 * 
	 * @return ResizeHandle 
	 */
	static Handle createConfiguredResizeHandle(GraphicalEditPart editPart, int direction, DragTracker dragTracker, Cursor cursor) {
		ResizeHandle s;
		s = new ResizeHandle(editPart, direction);
		// Both values are set as given, replacing ResizeHandle's direction-specific cursor and
		// resize tracker.
		s.setCursor(cursor);
		s.setDragTracker(dragTracker);
		return s;
	}

	/**
	 * Creates a side handle with the given cursor. 
	 * 
	 * @param editPart - the GraphicalEditPart the handle will be attached 
	 * to
	 * @param direction - the direction that the handle will point to
	 * @param dragTracker - not used by the created handle
	 * @param cursor - the cursor for the handles 
	 * 
	 * @return CrossHandle 
	 */
	static Handle createSideHandle(GraphicalEditPart editPart, int direction, DragTracker dragTracker, Cursor cursor) {
		CrossHandle crossHandle;

		// Only the cursor is set. The handle keeps whatever tracker CrossHandle itself provides.
		crossHandle = new CrossHandle(editPart, direction);
		crossHandle.setCursor(cursor);

		return crossHandle;
	}
	
	/**
	 * Creates a move handle for the given part.
	 * 
	 * @param editPart - the GraphicalEditPart the handle will be attached to
	 * @return the move handle
	 */
	static public Handle createMoveHandle(GraphicalEditPart editPart) {
		// No tracker or cursor is set, so HighlightMoveHandle's defaults apply.
		return new HighlightMoveHandle(editPart);
	}	

	/**
	 * Creates a move handle that uses the given drag tracker and cursor.
	 */
	static public Handle createCursorMoveHandle(GraphicalEditPart editPart, DragTracker dragTracker, Cursor cursor) {
		HighlightMoveHandle moveHandle = new HighlightMoveHandle(editPart);
		moveHandle.setDragTracker(dragTracker);
		moveHandle.setCursor(cursor);
		return moveHandle;
	}
}
