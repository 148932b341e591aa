/*
 * Lets the attribute table of a business-object dialog edit each row's name and type cells in
 * place, with the owning dialog's static accessors supplying the shared name map, type names,
 * table and viewer. canModify and getValue answer the viewer for each column property, and modify
 * applies the edit. modify keeps the dialog's name map in step with every rename and copies the
 * name into the row's first parameter. When the dialog's operation mode is nonzero it also adds,
 * renames or refreshes the matching record column. Every call to modify ends by asking the viewer
 * to update the edited row.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.style.StyleUtils;
import com.synezo.util.xml.XMLUtils;

import java.util.Arrays;
import java.util.Enumeration;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Item;

class AttributeCellModifier implements ICellModifier {
	final BusinessObjectDialog owner;
	AttributeCellModifier(BusinessObjectDialog owner){
		this.owner = owner;
	}
	/**
	 * The check column is never edited in place. The values column is editable only for rows whose
	 * type text equals the bundle's category label, and every other property is editable.
	 */
	public boolean canModify(Object element, String property) {

		ActionDescriptor attribute = (ActionDescriptor) element;
		if (property == "check")
			return false;

		if (property == "values"
				&& !attribute.description
						.equals(BusinessObjectDialog.getParametersBundle().getString(
								"objAttTypeCategory")))//$NON-NLS-1$
			return false;	
		
		return true;

	}

	public Object getValue(Object element, String property) {
		ActionDescriptor attribute = (ActionDescriptor) element;
		if (property == "name")
			return attribute.name.trim();
		else if (property == "type") {
			// The type cell works with indexes, so the row's type text is looked up in the
			// dialog's list of type names; a text that is not in the list yields null rather than
			// -1.
			int value = Arrays.asList(BusinessObjectDialog.getTypeNames(owner)).indexOf(
							attribute.description);
			return value == -1 ? null : new Integer(value);
		}
		return null;
	}

	public void modify(Object element, String property, Object value) {
		// The viewer may pass the table item rather than the row object, so the row is taken from
		// the item's data.
		if (element instanceof Item)
			element = ((Item) element).getData();
		ActionDescriptor currentAttribute = (ActionDescriptor) element;
		if (property == "name") {
			// Surrounding spaces and characters the XML utilities reject are stripped before any
			// check is made.
			String name = XMLUtils.removeUnsupportedChars(((String) value).trim());

			// This branch handles a row that has no name yet, and only here is a record column
			// added, after the name has been stored. A blank new name matches neither branch and
			// changes nothing.
			if (name.equalsIgnoreCase("") == false && currentAttribute.name.equalsIgnoreCase("")) { //$NON-NLS-1$ //$NON-NLS-2$

				if (isDuplicateName(currentAttribute.name, name)) {
					String errorMessage = BusinessObjectDialog.getErrorMessagesBundle().getString(
							"existingAttribute");//$NON-NLS-1$
					owner.setErrorMessage(errorMessage);
				} else {
					// The map is keyed by name, so the old key is removed and the new one added
					// with a placeholder value; isDuplicateName reads only the keys.
					BusinessObjectDialog.getAttributeNameMap(owner).remove(currentAttribute.name);
					currentAttribute.name = name;
					BusinessObjectDialog.getAttributeNameMap(owner).put(currentAttribute.name, new Object());

					currentAttribute.parameters.get(0).setValue((Object) name);

					if (BusinessObjectDialog.getOperationMode(owner) != 0) {
						BusinessObjectDialog.addRecordColumnFor(owner, currentAttribute);
					}
				}
			} else if (name.equalsIgnoreCase("") == false) {//$NON-NLS-1$
				// Renaming an existing attribute: the record column is renamed while
				// currentAttribute.name still holds the old name, which renameRecordColumnFor
				// needs.
				if (isDuplicateName(currentAttribute.name, name.trim())) {
					String errorMessage = BusinessObjectDialog.getErrorMessagesBundle().getString(
							"existingAttribute");//$NON-NLS-1$
					owner.setErrorMessage(errorMessage);
				} else {
					if (BusinessObjectDialog.getOperationMode(owner) != 0) {
						BusinessObjectDialog.renameRecordColumnFor(owner, currentAttribute.name, name);
					}
					BusinessObjectDialog.getAttributeNameMap(owner).remove(currentAttribute.name);
					currentAttribute.name = name;
					BusinessObjectDialog.getAttributeNameMap(owner).put(currentAttribute.name, new Object());
					currentAttribute.parameters.get(0).setValue((Object) name);

				}

			}

		} else if (property == "type") {
			if (value instanceof Integer) {
				int i = ((Integer) value).intValue();

				// i indexes the same type-name list that getValue uses, and the row's style is
				// reset to the first style the chosen type offers.
				currentAttribute.description = BusinessObjectDialog.getTypeNames(owner)[i];
				AttributeType attType = StyleUtils.getTypeFromTranslatedName(currentAttribute.description);

				currentAttribute.style = attType.getStyles().get(0);
				
				int pos = BusinessObjectDialog.getAttributes(owner).indexOf(currentAttribute);

				// The modify-style button is enabled only when the row's item is checked and the
				// new type has more than one style. For example, a checked row switched to a type
				// with a single style leaves the button disabled.
				if (pos >= 0 && BusinessObjectDialog.getAttributesTable(owner).getItem(pos) != null) {
					if (BusinessObjectDialog.getAttributesTable(owner).getCheckColumn().isChecked(			BusinessObjectDialog.getAttributesTable(owner).getItem(	pos))	&& attType.getStyles().size() > 1)
						BusinessObjectDialog.getModifyStyleButton(owner).setEnabled(true);
					else
						BusinessObjectDialog.getModifyStyleButton(owner).setEnabled(false);
				}else {
					BusinessObjectDialog.getModifyStyleButton(owner).setEnabled(false);	
				}
				
				if (BusinessObjectDialog.getOperationMode(owner) != 0) {
					BusinessObjectDialog.refreshColumnFor(owner, currentAttribute);
				}
			}
		}
		
		// This also runs after a rejected rename, so the cell redraws with the name that is still
		// stored.
		BusinessObjectDialog.getAttributesViewer(owner).update(currentAttribute, null);

	}

	/**
	 * Compares the new name case-insensitively with each key in the name map, skipping a key that
	 * is the very String object held as the row's current name. Renaming "Price" to "PRICE" is
	 * therefore not reported as a clash with the row itself.
	 */
	private boolean isDuplicateName(String name, String newValue) {
		Enumeration keys = BusinessObjectDialog.getAttributeNameMap(owner).keys();
		String other;
		while(keys.hasMoreElements()){
			other = (String)keys.nextElement();
			if(other != name && other.equalsIgnoreCase(newValue))
				return true;
		}
		return false;
	}

}
