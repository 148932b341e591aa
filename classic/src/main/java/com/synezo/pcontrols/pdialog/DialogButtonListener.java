package com.synezo.pcontrols.pdialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener for the buttons of a MessageDialog2.
 */
class DialogButtonListener extends SelectionAdapter {
	final MessageDialog2 dialog;

	DialogButtonListener(MessageDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		//The button id is stored as the widget data.
		if (event.widget != null && event.widget.getData() != null) {
			// Non-null data must be an Integer button id. Any other type makes this cast throw
			// ClassCastException.
			dialog.buttonPressed((Integer) event.widget.getData());
		}
	}
}
