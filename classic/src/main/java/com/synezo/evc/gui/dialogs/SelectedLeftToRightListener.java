/*
 * Lets the business object dialog edit instance rows in place: every column but the first is
 * editable, and edits are checked against the column's attribute type before they are stored and
 * the viewer row is refreshed.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.model.businessObjects.AttributeType;

import java.text.MessageFormat;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Cell modifier for the instances table; column positions in the viewer's column properties map to
 * StringList value indexes.
 */
class SelectedLeftToRightListener implements ICellModifier {

	final BusinessObjectDialog owner;

	SelectedLeftToRightListener(BusinessObjectDialog owner) {
		this.owner = owner;
	}

	public boolean canModify(Object element, String property) {
		if (element instanceof Item) {
			Item item = (Item) element;
			Object data = item.getData();
		}

		String[] columnNames = (String[]) BusinessObjectDialog.getInstancesViewer(owner).getColumnProperties();

		for (int i = 0; i < columnNames.length; i++) {
			// Property names are compared by reference, so the property must be the same String
			// instance held in the column properties.
			if (columnNames[i] == property) {
				// The first column is not editable.
				if (i == 0) {
					return false;
				}
				return true;
			}
		}
		return false;
	}

	public Object getValue(Object element, String property) {
		if (element instanceof Item) {
			Item widget = (Item) element;
			// The viewer may hand over the table Item; its data is the StringList.
			element = widget.getData();
		}

		StringList contentItem = (StringList) element;
		String[] columnNames = (String[]) BusinessObjectDialog.getInstancesViewer(owner).getColumnProperties();

		for (int i = 0; i < columnNames.length; i++) {
			if (columnNames[i] == property) {
				return contentItem.getValue(i);
			}
		}
		return null;
	}

	public void modify(Object element, String property, Object value) {
		if (element instanceof Item) {
			Item widget = (Item) element;
			element = widget.getData();
		}

		StringList contentItem = (StringList) element;
		// The value must be a String. It is trimmed before the comparison, so an edit that differs
		// only in surrounding spaces is dropped without a message.
		value = ((String) value).trim();
		String[] columnNames = (String[]) BusinessObjectDialog.getInstancesViewer(owner).getColumnProperties();

		for (int i = 0; i < columnNames.length; i++) {
			if (columnNames[i] == property) {
				TableColumn tc = BusinessObjectDialog.getInstancesTable(owner).getColumnAt(i);
				Object initialValue = contentItem.getValue(i);
				if (value.equals(initialValue)) {
					return;
				}
				// The column's data holds the ActionDescriptor whose description picks the
				// attribute type and whose values feed validation.
				ActionDescriptor ai = (ActionDescriptor) tc.getData();
				AttributeType at = BusinessObjectDialog.getAttributeTypeFor(owner, ai.description);
				if (BusinessObjectDialog.isValidValueFor(owner, at, (String) value, ai.values)) {
					if (at.getName().equalsIgnoreCase("MultiCategory")) {
						value = normalizeCategories((String) value);
					}
					contentItem.setValue((String) value, i);
					BusinessObjectDialog.getInstancesViewer(owner).update(contentItem, null);
				} else {
					// On failure the stored value is left unchanged, and the typesMismatch
					// message, filled with the attribute description, is shown as the dialog's
					// error.
					MessageFormat mf = new MessageFormat("");
					mf.applyPattern(BusinessObjectDialog.getErrorMessagesBundle().getString("typesMismatch"));
					String message = mf.format(new Object[] { ai.description });
					owner.setErrorMessage(message);
				}
			}
		}
	}

	/**
	 * Trims every comma-separated part, so " a , b ,c" becomes "a,b,c". String.split drops
	 * trailing empty parts, so "a,b," gives "a,b".
	 */
	private String normalizeCategories(String value) {
		String retVal = "";
		String[] categories = value.trim().split(",");
		for (int i = 0; i < categories.length; i++) {
			String s = categories[i];
			retVal += s.trim();
			if (i != categories.length - 1) {
				retVal += ",";
			}
		}
		return retVal;
	}

}
