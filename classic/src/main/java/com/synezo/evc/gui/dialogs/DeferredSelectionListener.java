/*
 * Builds the records tab of a BusinessObjectDialog lazily. The first selection made while the
 * dialog's operation mode is nonzero and its canEdit flag is set fills tab item 1 with a new
 * records tab.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class DeferredSelectionListener implements SelectionListener {
	final BusinessObjectDialog owner;

	DeferredSelectionListener(BusinessObjectDialog businessObjectDialog) {
		owner = businessObjectDialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (BusinessObjectDialog.getOperationMode(owner) != 0 && owner.canEdit) {
            // The flag is cleared before the tab is built, so later selections leave the built tab
            // in place.
            owner.canEdit = false;

            BusinessObjectDialog.getTabFolder(owner).getItem(1).setContent(BusinessObjectDialog.createRecordsTabFor(owner, BusinessObjectDialog.getTabFolder(owner)));
        }

    }
}
