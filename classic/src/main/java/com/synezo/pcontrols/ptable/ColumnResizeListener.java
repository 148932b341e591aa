package com.synezo.pcontrols.ptable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Lets the user drag a column's right edge to resize it. It also switches the cursor whenever the
 * pointer is over a resize edge.
 */
public class ColumnResizeListener implements MouseListener, MouseMoveListener {
	private boolean resizing = false;
	private TableColumn column;
	private int startX = 0;
	private int startWidth;

	/**
	 * Constructor for ColumnResizeListener
	 */
	public ColumnResizeListener(TableColumn column) {
		this.column = column;
	}

	public void mouseMove(final MouseEvent e) {
		// resize column in case the resize process is running
		if (resizing) {
			// Display coordinates keep the drag offset correct even if the widget moves while the
			// column width changes.
			Point xy = ((Control) e.widget).toDisplay(e.x, e.y);
			int xChange = xy.x - startX;
			// Width never drops below 1. For example, starting at 40 and dragging 50 pixels left
			// gives 1.
			column.setWidth(Math.max(1, startWidth + xChange));
		}

		if (column.isDisposed()) {
			return;
		}

		//set cursor icon depending on position of mouse
		if (column.getResizable() && isOnResizeEdge(e)) {
			((Control) e.widget).setCursor(((Control) e.widget).getDisplay().getSystemCursor(SWT.CURSOR_SIZEW));
		} else {
			((Control)e.widget).setCursor(((Control)e.widget).getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
		}
	}

	/**
	 * returns true if the cursor is on the edge at the right of a column
	 *
	 * @param mouseEvent
	 * @return true if and only if x of event is on the right edge of a column
	 */
	private boolean isOnResizeEdge(final MouseEvent mouseEvent) {
		// A Composite counts as edge over its whole area. A Label counts only near its right
		// border; at width 100 that means x from 96 up.
		if (mouseEvent.widget instanceof Composite) {
			return true;
		} else if (mouseEvent.widget instanceof Label) {
			if (mouseEvent.x > ((Control)mouseEvent.widget).getSize().x - 5) {
				return true;
			}
			return false;
		}
		return false;
	}

	public void mouseDoubleClick(final MouseEvent e) {
		return;
	}

	public void mouseDown(final MouseEvent e) {
		// Only a left-button press on a resize edge starts a drag.
		if (column.getResizable() && e.button==1 && isOnResizeEdge(e)) {
			startX = ((Control) e.widget).toDisplay(e.x, e.y).x;
			startWidth = column.getWidth();
			resizing = true;
		}
	}

	public void mouseUp(final MouseEvent e) {
		// Releasing any button ends the drag.
		resizing = false;
	}
}
