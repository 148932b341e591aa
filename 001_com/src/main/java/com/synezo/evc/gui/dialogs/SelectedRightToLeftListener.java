package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * On selection, asks ContentHost to add a record for its owner. Default selection does nothing.
 */
class SelectedRightToLeftListener implements SelectionListener {

	final ContentHost owner;

	/**
	 * @param contentHost
	 */
	SelectedRightToLeftListener(ContentHost contentHost) {
		owner = contentHost;
	}

	@Override
	public void widgetSelected (SelectionEvent e) {
        ContentHost.addRecordFor(owner);
    }

    public void widgetDefaultSelected (SelectionEvent e) {

    }
}
