/*
 * Cell modifier for the owner's table: it reads or writes a TableEntry's name or value by column
 * property, then refreshes the row, rebuilds the owner's value list and fires tableChange.
 */
package com.synezo.evc.gui;

import com.synezo.util.xml.XMLUtils;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableItem;

class ItemCellModifier implements ICellModifier {
	
	final TableEditorComposite owner;
	
	private final TableViewer viewer;

	ItemCellModifier(TableEditorComposite owner, TableViewer viewer) {
		this.owner = owner;
		this.viewer = viewer;
	}

	/**
	 * Every cell reports itself editable, but only column 1 has a cell editor, so in practice only
	 * names are edited.
	 */
	public boolean canModify(Object element, String property) { 
		return true;
	}

	public Object getValue(Object element, String property) {
        if ("name".equals(property)) {
            return ((TableEntry) element).name;
        } else{
            return ((TableEntry) element).value;
        }
    }

	public void modify(Object element, String property, Object value) {
        // Here JFace passes the TableItem, not the entry it passes to getValue, so the entry is
        // taken from the item's data.
        TableItem item = (TableItem) element;
        TableEntry data = (TableEntry) item.getData();
        if ("name".equals(property)) {
            data.name = XMLUtils.removeUnsupportedChars(value.toString());
        } else {
            data.value = (Integer) value;
        }
        viewer.refresh(data);
        // Runs after refresh so that readNames reads the updated cell text.
        this.owner.readNames();
        this.owner.firePropertyChange("tableChange", null, null);
    }
}
