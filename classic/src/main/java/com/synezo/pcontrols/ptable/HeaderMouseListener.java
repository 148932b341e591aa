/*
 * Makes a mouse press on a custom header cell behave like a click on the native column header, by
 * firing a Selection event on the paired TableColumn with that column as the event widget.
 */
package com.synezo.pcontrols.ptable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableColumn;

class HeaderMouseListener implements MouseListener {

	final PTable owner;
	private final TableColumn column;

	HeaderMouseListener(PTable pTable, TableColumn column) {
		this.owner = pTable;
		this.column = column;
	}

	public void mouseDoubleClick(MouseEvent e) {
		// Do nothing
	}

	public void mouseDown(MouseEvent e) {
		Event event = new Event();
		event.widget = column;
		column.notifyListeners(SWT.Selection, event);
	}

	public void mouseUp(MouseEvent e) {
		// Do nothing
	}

}
