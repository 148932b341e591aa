/*
 * Moves the first checked row of a business object dialog's attribute table up by one place. It
 * keeps three parallel structures in step: the attributes list, the attribute parameter list and
 * the table viewer. After the move the row is checked again at its new index and revealed.
 */
package com.synezo.evc.gui.dialogs;

import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class MoveUpSelectionListener implements SelectionListener {

	final BusinessObjectDialog dialog;

	MoveUpSelectionListener(BusinessObjectDialog businessobjectdialog) {
		dialog = businessobjectdialog;
	}

	public void widgetSelected(SelectionEvent se) {
		int itemSelected = 0;
		boolean containsItem = false;
		int i = 0;
		// The loop stops at the first checked row, so any later checked rows are ignored.
		for (; i < BusinessObjectDialog.getAttributesTable(dialog).getItemCount() && !containsItem; i++) {
			if (BusinessObjectDialog.getAttributesTable(dialog).getCheckColumn().isChecked(BusinessObjectDialog.getAttributesTable(dialog).getItem(i))) {
				itemSelected = i;
				containsItem = true;
			}

		}

		// one past the selected row; the selected row moves up by one
		int indexInAttributeList = itemSelected + 1;
		// Nothing happens when no row is checked or when the checked row is already first
		// (itemSelected 0 gives 1).
		if (!containsItem || indexInAttributeList < 2) {
			return;
		}
		// E.g. with row 3 checked the index is 4, so the entries at 3 are taken out and reinserted
		// at 2 in each list.
		Object data = BusinessObjectDialog.getAttributesTable(dialog).getItem(indexInAttributeList - 1).getData();
		ActionDescriptor attributeDescriptor = (ActionDescriptor)BusinessObjectDialog.getAttributes(dialog).get(indexInAttributeList - 1);
		BusinessObjectDialog.getAttributes(dialog).remove(attributeDescriptor);
		BusinessObjectDialog.getAttributes(dialog).add(indexInAttributeList - 2, attributeDescriptor);
		List parameterObjectList = (List)BusinessObjectDialog.getAttributeParameters(dialog).get(indexInAttributeList - 1);
		BusinessObjectDialog.getAttributeParameters(dialog).remove(parameterObjectList);
		BusinessObjectDialog.getAttributeParameters(dialog).add(indexInAttributeList - 2, parameterObjectList);
		BusinessObjectDialog.getAttributesViewer(dialog).remove(data);
		BusinessObjectDialog.getAttributesViewer(dialog).insert(data, indexInAttributeList - 2);
		// The row is checked again at its new position, so another click moves the same row up
		// once more.
		BusinessObjectDialog.getAttributesTable(dialog).getCheckColumn().applyActive(true, BusinessObjectDialog.getAttributesTable(dialog).getItem(indexInAttributeList - 2), true);
		BusinessObjectDialog.getAttributesViewer(dialog).reveal(data);
		BusinessObjectDialog.getAttributesViewer(dialog).setSelection(BusinessObjectDialog.getAttributesViewer(dialog).getSelection());
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
