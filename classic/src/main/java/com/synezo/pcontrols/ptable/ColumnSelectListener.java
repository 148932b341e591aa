/*
 * Forwards a column's Selection event to TableColumnLayout.onColumnAdded, except while that layout
 * reports it is applying widths, in which case the event is dropped.
 */
package com.synezo.pcontrols.ptable;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;

class ColumnSelectListener implements Listener {

	final TableColumnLayout owner;

	ColumnSelectListener(TableColumnLayout tableColumnLayout) {
		this.owner = tableColumnLayout;
	}

	public void handleEvent(Event event) {
		if (!TableColumnLayout.isApplyingWidths(owner)) {
			owner.onColumnAdded((TableColumn) event.widget);
		}
	}

}
