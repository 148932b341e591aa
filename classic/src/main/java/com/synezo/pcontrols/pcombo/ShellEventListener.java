package com.synezo.pcontrols.pcombo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ShellEventListener implements Listener {

	final ColorCombo combo;

	ShellEventListener(ColorCombo combo) {
		this.combo = combo;
	}

	// Hides the combo when the event comes from a control in the combo's own shell
	@Override
	public void handleEvent(final Event event) {
		// event.widget must be a Control. An event from the combo's shell is handled as a focus
		// loss; other shells are ignored.
		if (((Control) event.widget).getShell() == combo.getShell()) {

			combo.hideForEvent(SWT.FocusOut);

		}
	}
}
