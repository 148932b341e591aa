/*
 * Opens a style editor for one attribute of a business object dialog on a selection event. The
 * attribute is taken from the viewer's selection or, if nothing is selected, from the first
 * checked row of the attributes table. Its translated description is resolved to an attribute
 * type, and that type decides which style dialog opens. The results are written back into the
 * shared descriptor.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.style.StyleUtils;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class AttributeSelectionListener implements SelectionListener {
	
	final BusinessObjectDialog controller;
	
	AttributeSelectionListener(BusinessObjectDialog controller){
		this.controller = controller;
	}
	
	public void widgetSelected(SelectionEvent arg0) {

		if (GefResources.isMacPlatform) {
			controller.getModifyStyleButton().forceFocus();
			controller.getAttributesViewer().refresh(((IStructuredSelection) controller.getAttributesViewer().getSelection()).getFirstElement());
		}

		ItemDescriptor descriptor = (ItemDescriptor) ((IStructuredSelection) controller.getAttributesViewer().getSelection()).getFirstElement();
		if (descriptor == null) {
			// With no selection, fall back to the first checked attribute of the table
			int index = 0;
			boolean found = false;
			// The index is also incremented after the match, so it ends one past the checked row.
			// With rows [unchecked, checked], the loop stops at 2 and row 1 is used below.
			while ((index < controller.getAttributesTable().getItemCount()) && !found) {
				if (controller.getAttributesTable().getItem(index).getChecked()) {
					found = true;
				}
				index++;
			}

			if (!found) {
				// The table has no checked attribute
				return;
			}

			if (index < 1) {
				// Can't select anyone
				return;
			}

			descriptor = (ItemDescriptor) controller.getAttributesTable().getItem(index - 1).getData();
		}

		if (descriptor != null) {
			final AttributeType attr = StyleUtils.getTypeFromTranslatedName(descriptor.description);
			// Category types get the dialog that also returns category values, which are stored as
			// tags. The instance column is refreshed only when the controller's mode is not 0.
			if (attr instanceof Category || attr instanceof MultiCategory) {
				final AttributeStyleDialog2 dialog = new AttributeStyleDialog2(controller.getShell(), descriptor);
				dialog.open();
				descriptor.style = dialog.getSelectedStyle();
				descriptor.tags = dialog.getCategoryValues();
				
				if (controller.getMode() != 0) {
					BusinessObjectDialog.refreshInstanceColumnOf(controller, descriptor);	
				}
			} else {				
				// Other types open a dialog only if they offer more than one style; with a single
				// style the descriptor keeps its current one.
				if(attr.getStyles().size() > 1){
					final AttributeStyleDialog dialog = new AttributeStyleDialog(controller.getShell(), descriptor);
					dialog.open();
					descriptor.style = dialog.getSelectedStyle();
				}
			}
		}
	}

	/*Override*/
	public void widgetDefaultSelected(SelectionEvent arg0) {
	}
}
