/*
 * Label provider for the owner's table: column 1 shows the entry name, every other column is
 * blank, and no column has an image.
 */
package com.synezo.evc.gui;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

class ItemLabelProvider implements ITableLabelProvider {
	
	final TableEditorComposite owner;
	
	ItemLabelProvider(TableEditorComposite owner) {
		this.owner = owner;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		switch (columnIndex) {
		case 1: return ((TableEntry)element).name;
		}
		return "";
	}

	public void addListener(ILabelProviderListener listener) {		
	}

	public void dispose() {
	}

	/**
	 * Returning false means property updates never relabel a row; ItemCellModifier refreshes the
	 * row itself.
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
	}
}
