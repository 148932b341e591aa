package com.synezo.pcontrols.pdialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Class that listens for mouse events to see if the user is trying to resize the window.
 */
class ResizeMouseMoveListener implements Listener {
	final DialogController controller;

	ResizeMouseMoveListener(DialogController controller) {
		this.controller = controller;
	}

	@Override
	public void handleEvent(Event e) {
		Point nextPoint = null;
		// While not resizing, only the cursor shape follows the edge under the pointer. The codes
		// map as listed on computeResizeEdge.
		if (!controller.resizing) {
			Cursor newCursor;
			// e.widget is cast without a check, so this filter expects mouse moves only from
			// Controls.
			switch (controller.computeResizeEdge(e.x, e.y, (Control) e.widget)) {
			case 1:
				newCursor = Display.getCurrent().getSystemCursor(SWT.CURSOR_SIZEW);
				break;
			case 2:
				newCursor = Display.getCurrent().getSystemCursor(SWT.CURSOR_SIZESW);
				break;
			case 3:
				newCursor = Display.getCurrent().getSystemCursor(SWT.CURSOR_SIZES);
				break;
			case 4:
				newCursor = Display.getCurrent().getSystemCursor(SWT.CURSOR_SIZESE);
				break;
			case 5:
				newCursor = Display.getCurrent().getSystemCursor(SWT.CURSOR_SIZEE);
				break;
			case 6:
				newCursor = Display.getCurrent().getSystemCursor(SWT.CURSOR_SIZENW);
				break;
			case 7:
				newCursor = Display.getCurrent().getSystemCursor(SWT.CURSOR_SIZEN);
				break;
			case 8:
				newCursor = Display.getCurrent().getSystemCursor(SWT.CURSOR_SIZENE);
				break;
			default:
				newCursor = Display.getCurrent().getSystemCursor(SWT.CURSOR_ARROW);
				break;
			}
			controller.shell.setCursor(newCursor);
		} else if (!controller.updating) {
			//If we're resizing, change the size of the bars
			nextPoint = controller.shell.getDisplay().getCursorLocation();
			// Deltas are taken from the cursor at mouse down. Example: dragging the right edge (5)
			// 30 px right on a 400-wide shell gives width 430.
			int dx = nextPoint.x - controller.startCursor.x, dy = nextPoint.y - controller.startCursor.y, newX, newY, newW, newH;
			newX = controller.shell.getLocation().x;
			newY = controller.shell.getLocation().y;
			newW = controller.startSize.x;
			newH = controller.startSize.y;

			if (controller.resizeEdge == 0) return;

			//Change X and Y
			if (controller.resizeEdge == 1 || controller.resizeEdge == 2 || controller.resizeEdge == 6) {
				// On W, SW and NW the left side moves. Negating dx lets a leftward drag grow the
				// width while x shifts the same way. Example: dx -20 gives width +20 and x -20.
				dx = -dx;
				newX = controller.startLocation.x - dx;
			}
			if (controller.resizeEdge == 6 || controller.resizeEdge == 7 || controller.resizeEdge == 8) {
				// On NW, N and NE the top side moves, by the same rule as the left side for dx.
				dy = -dy;
				newY = controller.startLocation.y - dy;
			}

			//Change Width and Height
			if (controller.resizeEdge != 3 && controller.resizeEdge != 7) {
				newW = controller.startSize.x + dx;
			}
			if (controller.resizeEdge != 1 && controller.resizeEdge != 5) {
				newH = controller.startSize.y + dy;
			}

			// Stays true while bounds are applied. isResizing reports true only in this span, and
			// this branch is skipped for any move handled meanwhile.
			controller.updating = true;
			Rectangle currentBounds = controller.shell.getBounds();

			//Update X and Width
			if (newW+1 > controller.shell.getMinimumSize().x) {
				// Changes of 5 px or less in both x and width are skipped, so small jitters cause
				// no setBounds.
				if (Math.abs(newX - currentBounds.x) > 5 || Math.abs(newW - currentBounds.width) > 5) {
					// y and height are read back from the shell, so this call changes only x and
					// width.
					controller.shell.setBounds(newX, controller.shell.getBounds().y, newW, controller.shell.getBounds().height);
					Display.getCurrent().update();
				}
			} else {
				// Narrower than the minimum: the width is pinned to it and the right edge stays where
				// it started.
				controller.shell.setBounds((controller.resizeEdge == 1 || controller.resizeEdge == 2 || controller.resizeEdge == 6) ? controller.startLocation.x + controller.startSize.x - controller.shell.getMinimumSize().x : controller.startLocation.x, controller.shell.getBounds().y, controller.shell.getMinimumSize().x, controller.shell.getBounds().height);
				Display.getCurrent().update();
			}

			//Update Y and Height
			if (newH+1 > controller.shell.getMinimumSize().y) {
				if (Math.abs(newY - currentBounds.y) > 5 || Math.abs(newH - currentBounds.height) > 5) {
					controller.shell.setBounds(controller.shell.getBounds().x, newY, controller.shell.getBounds().width, newH);
					Display.getCurrent().update();
				}
			} else {
				// Shorter than the minimum: the height is pinned to it and the bottom edge stays where
				// it started.
				controller.shell.setBounds(controller.shell.getBounds().x, (controller.resizeEdge == 6 || controller.resizeEdge == 7 || controller.resizeEdge == 8) ? controller.startLocation.y + controller.startSize.y - controller.shell.getMinimumSize().y : controller.startLocation.y, controller.shell.getBounds().width, controller.shell.getMinimumSize().y);
				Display.getCurrent().update();
			}
			//Resize in progress
			controller.shell.notifyListeners(4003, null);
			controller.updating = false;
			//If there is a dialog frame controller linked, disables the frame filters.
			if(controller.frame != null) controller.frame.disableFilters();
		}
	}
}
