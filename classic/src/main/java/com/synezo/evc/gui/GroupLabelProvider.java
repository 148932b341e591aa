/*
 * Labels the rows of a CheckableTableComposite's table: each element must be a TableEntry, no
 * images are drawn, and the viewer is never told to relabel on a property change.
 */
package com.synezo.evc.gui;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

class GroupLabelProvider implements ITableLabelProvider {
	
	final CheckableTableComposite owner;
	
	GroupLabelProvider(CheckableTableComposite owner) {
		this.owner = owner;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/**
	 * The table has one column, which shows the entry's name.
	 */
	public String getColumnText(Object element, int columnIndex) {
		switch (columnIndex) {
		// A row that is not a TableEntry fails here with ClassCastException.
		case 0: return ((TableEntry)element).name;
		}
		// Any column index other than 0 falls through to an empty string, so extra columns render
		// blank.
		return "";
	}

	public void addListener(ILabelProviderListener listener) {		
	}

	public void dispose() {
	}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
	}
}
