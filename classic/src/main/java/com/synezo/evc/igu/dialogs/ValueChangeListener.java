package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener that refreshes the dialog controller.
 */
class ValueChangeListener extends SelectionAdapter {
	final DialogController dialogController;

	/**
	 * @param dialog
	 *            controller instance that needs to be managed
	 */
	ValueChangeListener(DialogController dialog) {
		dialogController = dialog;
	}

	/**
	 * Refreshes the controller unless it is in its default state.
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		// No refresh happens while the controller reports STATE_DEFAULT; every other state
		// refreshes on each selection.
		if (dialogController.getState() != DialogController.STATE_DEFAULT) {
			dialogController.refresh();
		}
	}
}
