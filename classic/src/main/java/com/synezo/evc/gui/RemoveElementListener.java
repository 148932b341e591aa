/*
 * Handles the remove tool item: deletes checked rows from the owner's table, rebuilds the owner's
 * value list and fires tableChange.
 */
package com.synezo.evc.gui;

import java.util.LinkedList;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TableItem;

class RemoveElementListener implements SelectionListener {

	final TableEditorComposite owner;
	
	RemoveElementListener(TableEditorComposite owner) {
		this.owner = owner;
	}
	
	/**
	 * Removes every checked row, then rebuilds the owner's value list from the name column (1) text
	 * of the rows that remain.
	 */
	public void widgetSelected(SelectionEvent e) {
		// The item array is taken once, before any removal, so removals don't shift the entries
		// the loop visits; each checked row is removed through its element.
		TableItem[] items = TableEditorComposite.tableViewerOf(this.owner).getTable().getItems();
		for (int i = 0; i < items.length; i++) {
			TableItem item = items[i];
			if (TableEditorComposite.tableOf(this.owner).getCheckColumn().isChecked(item)){
				TableEditorComposite.tableViewerOf(this.owner).remove(item.getData());
			}
		}
		
		// A new list replaces the old one, so a list obtained earlier through getValues keeps its
		// previous contents.
		TableEditorComposite.setValuesOf(this.owner, new LinkedList());
		for (int i = 0; i < TableEditorComposite.tableViewerOf(this.owner).getTable().getItems().length; i++) {
			TableItem item = TableEditorComposite.tableViewerOf(this.owner).getTable().getItems()[i];
			TableEditorComposite.valuesOf(this.owner).add(item.getText(1));
		}
		
		this.owner.firePropertyChange("tableChange", null, null);
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
