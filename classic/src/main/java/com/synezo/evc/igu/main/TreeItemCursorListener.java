package com.synezo.evc.igu.main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Class to react to moving the mouse over a hyperlink cell in a requirement
 * tree item
 * 
 */
class TreeItemCursorListener implements MouseMoveListener {

	final RequirementsPanel owner;

	/**
	 * Constructor of the class, that should be run with the RequirementPanel
	 * instance
	 */
	TreeItemCursorListener(RequirementsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseMove(MouseEvent event) {
		// We discover the mouse hover position
		Point hoverPoint = new Point(event.x, event.y);
		// And the item at that position
		TreeItem item = RequirementsPanel.getTree(owner).getItemAt(hoverPoint);

		// When no item is under the pointer, the cursor is left unchanged.
		if (item == null)
			return;

		// We obtain the bounds of the cell we want to hover for this item
		Rectangle cellBounds = item.getBounds(RequirementsPanel
				.getIntegrationUrlColumn(owner));
		// The appropriate cursor to use
		Cursor displayedCursor = null;

		// See if the pointer is in the cell we wanted first
		if (cellBounds.contains(hoverPoint)) {
			// The hand shows only over the hovered item's integration URL cell. Anywhere else on
			// an item the arrow is set back, so the hand does not stay after the pointer leaves
			// the cell.
			displayedCursor = Display.getCurrent().getSystemCursor(
					SWT.CURSOR_HAND);
		} else {
			displayedCursor = Display.getCurrent().getSystemCursor(SWT.CURSOR_ARROW);
		}
		// System cursors belong to the display and are not disposed here.
		RequirementsPanel.getTree(owner).setCursor(displayedCursor);

	}

}
