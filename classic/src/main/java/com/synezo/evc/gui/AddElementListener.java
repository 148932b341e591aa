/*
 * Handles the add tool item: appends a row named "new value" with value 2 to the owner's table,
 * rebuilds the owner's value list from the table, then fires tableChange.
 */
package com.synezo.evc.gui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class AddElementListener implements SelectionListener {

	final TableEditorComposite owner;
	
	AddElementListener(TableEditorComposite owner) {
		this.owner = owner;
	}
	
	public void widgetSelected(SelectionEvent e) {
		TableEntry entry = new TableEntry("new value", new Integer(2));
		TableEditorComposite.tableViewerOf(this.owner).add(entry);
		this.owner.readNames();
		this.owner.firePropertyChange("tableChange", null, null);
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

}
