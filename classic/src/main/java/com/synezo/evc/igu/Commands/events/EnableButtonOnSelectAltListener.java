/*
 * Enables the held button each time the widget this listener is attached to fires a selection,
 * turning a selection into permission to proceed.
 */
package com.synezo.evc.igu.Commands.events;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

class EnableButtonOnSelectAltListener implements SelectionListener {
	final SimulateEventCommand owner;

	private final Button button;

	EnableButtonOnSelectAltListener(SimulateEventCommand owner, Button button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public void widgetSelected(SelectionEvent arg0) {
		// Only ever sets the button enabled, so it stays on until other code disables it.
		button.setEnabled(true);	
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent arg0) {}
}
