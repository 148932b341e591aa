/*
 * Selecting the attached control adds a row through the table's addItem with an empty string and
 * 0, then immediately opens the cell editor on column 1 of that new row.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TableItem;

class TableInsertListener implements SelectionListener {
	
	final ParameterTableComposite tableOwner;

	TableInsertListener(ParameterTableComposite tableOwner) {
		this.tableOwner = tableOwner;
	}

	public void widgetDefaultSelected(SelectionEvent event) {
		// DO NOTHING
		
	}
	
	public void widgetSelected(SelectionEvent event) {
		TableItem tableItem = ParameterTableComposite.getTable(tableOwner).addItem("", 0);
		ParameterTableComposite.editCell(tableOwner, tableItem, 1);
	}
}
