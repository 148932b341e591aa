package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * On selection, asks BusinessObjectDialog to add a record for its owner. Default selection does nothing.
 */
class SelectedRightToLeftListener implements SelectionListener {

	final BusinessObjectDialog owner;

	/**
	 * @param contentHost
	 */
	SelectedRightToLeftListener(BusinessObjectDialog contentHost) {
		owner = contentHost;
	}

	@Override
	public void widgetSelected (SelectionEvent e) {
        BusinessObjectDialog.addRecordFor(owner);
    }

    public void widgetDefaultSelected (SelectionEvent e) {

    }
}
