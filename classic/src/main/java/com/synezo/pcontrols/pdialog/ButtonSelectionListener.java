package com.synezo.pcontrols.pdialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener for selection events on the buttons of a PDialog.
 */
class ButtonSelectionListener extends SelectionAdapter {
	final PDialog dialog;

	ButtonSelectionListener(PDialog dialog) {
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
