/*
 * Turns the held button on whenever the watched widget is selected; default selection leaves it
 * untouched.
 */
package com.synezo.evc.igu.Commands.events;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

class EnableButtonOnSelectListener implements SelectionListener {		
	final SimulateEventCommand owner;
	private final Button button;

	EnableButtonOnSelectListener(SimulateEventCommand owner, Button button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public void widgetSelected(SelectionEvent arg0) {
		// Repeated selections are harmless because enabling an already enabled button changes
		// nothing.
		button.setEnabled(true);	
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent arg0) {}
}
