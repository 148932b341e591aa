package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener of the object attributes radio button: switches the dialog controller to
 * the object attributes mode and shows its list.
 */
class OaSelectionListener extends SelectionAdapter {
	final DialogController dialogController;

	/**
	 * @param dialog
	 *            controller instance that needs to be managed
	 */
	OaSelectionListener(DialogController dialog) {
		dialogController = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialogController.showOaValues();
	}
}
