/*
 * Lets the user drag with the left mouse button to resize the outline column. mouseDown records
 * the cursor position and the current width hint. mouseMove recomputes the width from the distance
 * moved since the press, stores it as a preference and queues a relayout. mouseUp ends the drag.
 */
package com.synezo.evc.igu.dialogs.events.viewer;

import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;

class ResizeDragListener implements MouseListener, MouseMoveListener {

	protected boolean dragging;
	Point lastCursor;
	int startWidth;
	final PageViewerPanel owner;

	public ResizeDragListener(final PageViewerPanel panel) {
		owner = panel;
		this.dragging = false;
	}

	@Override
	public void mouseDoubleClick(final MouseEvent e) {
	}

	@Override
	public void mouseDown(final MouseEvent e) {
		// Only the first button starts a drag; other buttons leave dragging false, so later moves
		// are ignored.
		if (e.button != 1) {
			return;
		}

		this.dragging = true;
		this.lastCursor = e.display.getCursorLocation();
		// lastCursor and startWidth are not updated while moving, so every move is measured from
		// the press point and not added up step by step.
		this.startWidth =
				((GridData) PageViewerPanel.outlineHostOf(owner).getLayoutData()).widthHint;
	}

	@Override
	public void mouseMove(final MouseEvent e) {
		if (dragging) {
			Point cursor = e.display.getCursorLocation();
			// Moving left makes the column wider. With startWidth 200 and the cursor 30 pixels
			// left of the press point, the width becomes 230. The width never drops below 7.
			int delta = lastCursor.x - cursor.x;
			int newWidth = Math.max(7, this.startWidth + delta);
			((GridData) PageViewerPanel.outlineHostOf(owner).getLayoutData()).widthHint =
					newWidth;
			((GridData) PageViewerPanel.outlineTreeOf(owner).getControl().getLayoutData()).widthHint =
					newWidth - 3;

			// Store the outline preference
			if (PageViewerPanel.isExpandedOf(owner)) {
				// The tree width is stored under a separate key for the expanded and collapsed
				// states.
				EVCPlugin.getDefault().getPreferenceStore().setValue("eventsDialogOutlineWidth2", newWidth - 3);
			} else {
				EVCPlugin.getDefault().getPreferenceStore().setValue("eventsDialogOutlineWidth", newWidth - 3);
			}

			// The layout is deferred to the display queue instead of being run inside the mouse
			// event.
			e.display.asyncExec(new LayoutRunnable(this));
		}
	}

	@Override
	public void mouseUp(final MouseEvent e) {
		this.dragging = false;
	}
}
