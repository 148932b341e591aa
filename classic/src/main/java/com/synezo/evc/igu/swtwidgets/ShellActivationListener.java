/*
 * Forwards a FocusOut to the dropdown when the event's widget belongs to the dropdown's own shell.
 */
package com.synezo.evc.igu.swtwidgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ShellActivationListener implements Listener {
		final FontSearchDropdown owner;

		ShellActivationListener(FontSearchDropdown owner) {
			this.owner = owner;
		}

		@Override
		public void handleEvent(Event event) {
			// Casts the event's widget to Control, so it must only receive events from controls.
			if (((Control) event.widget).getShell() == owner.getShell()) {
				owner.handleFocusEvent(SWT.FocusOut);
			}
		}
	}
