/*
 * For each row paint event, lets the PTable paint the item's columns, then sets the item's font
 * and foreground on the graphics context; selected rows in auto-select mode switch to the
 * selection color.
 */
package com.synezo.pcontrols.ptable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

class RowFontListener implements Listener {

	final PTable owner;

	RowFontListener(PTable pTable) {
		this.owner = pTable;
	}

	public void handleEvent(Event e) {
		TableItem item = (TableItem) e.item;
		GC gc = e.gc;
		boolean selected = (e.detail & SWT.SELECTED) != 0;
		PTable.paintItemColumnsOf(owner, item, gc, selected);
		gc.setFont(item.getFont());
		gc.setForeground(item.getForeground());
		if (PTable.isAutoSelectOf(owner) && selected) {
			gc.setForeground(PTable.getSelectionColorOf(owner));
		}
	}

}
