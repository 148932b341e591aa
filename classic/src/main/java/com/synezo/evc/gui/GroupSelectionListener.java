package com.synezo.evc.gui;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class GroupSelectionListener implements ISelectionChangedListener {

	final CheckableTableComposite owner;
	
	GroupSelectionListener(CheckableTableComposite owner) {
		this.owner = owner;
	}

	/**
	 * Rebuilds the owner's item list from the table, then notifies listeners, as the other table
	 * composites do on a change.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		this.owner.syncItems();
		this.owner.firePropertyChange("tableChange", null, null);
	}
}
