/*
 * Mouse handler for each PopUpFigure that moves or resizes it by dragging its border, and closes
 * the page on a left double click. mouseMoved works out which border zone the pointer is in,
 * stores it in resizeDirection and sets the matching cursor. mousePressed records the drag start
 * point and the starting bounds. mouseDragged applies the pointer offset from those values to new
 * bounds, clamped to the canvas's visible area. mouseReleased clears the drag state. Width and
 * height change only when the figure is resizable, but north and west drags still shift the
 * position.
 */
package com.synezo.evc.igu.gef.generalUtilities.popUp;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Cursor;

import com.synezo.evc.igu.gef.generalUtilities.EditParts.ScreenEditPart;
import com.synezo.evc.runtimeinfo.EditorManager;

class PopUpResizeListener extends MouseMotionListener.Stub implements
		MouseListener {

	/**
	 * NONE means the pointer was last seen inside the inner client area, so a drag there changes
	 * nothing.
	 */
	private int resizeDirection = PositionConstants.NONE;

	/**
	 * True when a north hit lies lower than the top edge plus the left inset; the drag then moves
	 * the pop up in x and y instead of changing its height.
	 */
	private boolean resizingWidth;

	private Point dragStart;

	private Rectangle startBounds;

	final PopUpFigure popUp;

	PopUpResizeListener ( PopUpFigure owner ) {
		this.popUp=owner;
	}
	
	/**
	 * A left double click clears the editor history and pops the page of the screen edit part
	 * found from the figure's parent part.
	 */
	public void mouseDoubleClicked(MouseEvent me) {
		if (me.button == 1){
			EditorManager.clearHistory();
			ScreenEditPart.findScreenEditPart(PopUpFigure.getEditPart(popUp)).popPage();
		}
	}

	public void mouseDragged(MouseEvent me) {
		// Keep the keyboard focus on the canvas while dragging.
		((FigureCanvas)PopUpFigure.getEditPart(popUp).getViewer().getControl()).forceFocus();

		// If no press was recorded, the current point becomes the start, so the first offset is
		// zero.
		if (dragStart == null)
			dragStart = me.getLocation();
		if (resizeDirection == PositionConstants.NONE) {
			return;
		}

		int xShift = 0;
		int yShift = 0;
		int widthShift = 0;
		int heightShift = 0;
		Rectangle newBounds = startBounds.getCopy();
		// Offset is measured from the press point, not from the previous drag event. For example,
		// a press at (100,50) and a drag to (130,45) give an offset of (30,-5).
		Dimension offset = me.getLocation().getDifference(dragStart);

		if ((resizeDirection & PositionConstants.NORTH) == PositionConstants.NORTH) {

			yShift = offset.height;

			if (resizingWidth) {
				xShift = offset.width;
			} else {
				heightShift = -offset.height;
			}

		}

		if ((resizeDirection & PositionConstants.WEST) == PositionConstants.WEST) {

			xShift = offset.width;

			// Keeps the width at 100 or more. For example, with a width of 300 and a drag 250 to
			// the right, xShift is capped at 200 and the width becomes 100.
			if (xShift + newBounds.x > newBounds.x + newBounds.width - 100) {
				xShift = (newBounds.width - 100);
			}

			widthShift = -xShift;

		}

		if ((resizeDirection & PositionConstants.EAST) == PositionConstants.EAST) {

			widthShift = offset.width;

		}

		if ((resizeDirection & PositionConstants.SOUTH) == PositionConstants.SOUTH) {

			heightShift = offset.height;

		}
		Rectangle visiblePart = ((FigureCanvas) PopUpFigure.getEditPart(popUp).getViewer().getControl()).getViewport().getClientArea();

		newBounds.x += xShift;
		// Keeps the left edge at least 20 px inside the visible width; a left edge past the
		// visible x snaps to 4 px inside it.
		if (newBounds.x > ((visiblePart.width) - 20)) {
			newBounds.x = ((visiblePart.width) - 20);
		} else if (newBounds.x < visiblePart.x) {
			newBounds.x = visiblePart.x + 4;
		}

		newBounds.y += yShift;
		if (newBounds.y > ((visiblePart.height) - 20)) {
			newBounds.y = ((visiblePart.height) - 20);
		} else if (newBounds.y < (visiblePart.y)) {
			newBounds.y = (visiblePart.y) + 4;
		}

		if (PopUpFigure.isResizable(popUp)) {
			newBounds.width += widthShift;
			// The size stays between 50 px and the visible extent minus 25.
			if (newBounds.width < 50) {
				newBounds.width = 50;
			} else if (newBounds.width > ((visiblePart.width) - 25)) {
				newBounds.width = ((visiblePart.width) - 25);
			}

			newBounds.height += heightShift;
			if (newBounds.height < 50) {
				newBounds.height = 50;
			} else if (newBounds.height > ((visiblePart.height) - 25)) {
				newBounds.height = ((visiblePart.height) - 25);
			}
		}
		popUp.setBounds(newBounds);
		popUp.revalidate();

	}

	public void mouseMoved(MouseEvent me) {

		Rectangle bounds = popUp.getBounds();
		Point eventPoint = me.getLocation();

		if (!(popUp.getBounds().contains(eventPoint) || bounds.contains(eventPoint))) {
			return;
		}
		// getPosition gives the compass side of the point relative to the client area shrunk by 4
		// px on each side. A point left of that area and within its height gives WEST; a point
		// inside it gives NONE.
		resizeDirection = popUp.getClientArea().getCopy().shrink(4, 4)
				.getPosition(eventPoint);
		resizingWidth = false;
		Cursor cursor = null;
		switch (resizeDirection) {
		case PositionConstants.NORTH:
			if (eventPoint.y > popUp.getBounds().y + popUp.getInsets().left) {
				resizingWidth = true;
			} else {
				cursor = Cursors.SIZEN;
			}
			break;
		case PositionConstants.NORTH_EAST:
			cursor = Cursors.SIZENE;
			break;
		case PositionConstants.EAST:
			cursor = Cursors.SIZEE;
			break;
		case PositionConstants.SOUTH_EAST:
			cursor = Cursors.SIZESE;
			break;
		case PositionConstants.SOUTH:
			cursor = Cursors.SIZES;
			break;
		case PositionConstants.SOUTH_WEST:
			cursor = Cursors.SIZESW;
			break;
		case PositionConstants.WEST:
			cursor = Cursors.SIZEW;
			break;
		case PositionConstants.NORTH_WEST:
			cursor = Cursors.SIZENW;
			break;
		}
		// Non-resizable pop ups keep their cursor, although the direction is still stored.
		if (PopUpFigure.isResizable(popUp)) {
			popUp.setCursor(cursor);
		}
	}

	public void mousePressed(MouseEvent me) {
		popUp.requestFocus();
		// Consume the event if it's not in the client area of the figure
		if (!popUp.getClientArea().contains(me.getLocation())) {
			me.consume();
		}
		dragStart = me.getLocation();
		startBounds = popUp.getBounds().getCopy();
	}

	public void mouseReleased(MouseEvent me) {
		popUp.revalidate();
		// Resetting here stops the next drag from reusing a stale start point or direction.
		dragStart = null;
		resizeDirection = PositionConstants.NONE;
		resizingWidth = false;
	}

	public void mouseExited(MouseEvent me) {
		popUp.setCursor(null);
	}

}
