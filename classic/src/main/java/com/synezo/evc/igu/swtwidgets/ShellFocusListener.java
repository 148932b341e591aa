/*
 * Treats an event from a control in the ExpandableHeader's own shell as a focus-out for the header
 * and ignores controls in other shells; the event's widget must be a Control or the cast fails.
 */
package com.synezo.evc.igu.swtwidgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

class ShellFocusListener implements Listener {
	
	final ExpandableHeader owner;

	ShellFocusListener(ExpandableHeader owner) {
		this.owner = owner;
	}

	@Override
	public void handleEvent(Event e) {
		Control focusControl = (Control) e.widget;
		Shell shell = focusControl.getShell();
		if (shell == owner.getShell()) {
			owner.handleFocusEvent(SWT.FocusOut);
		}
	}
}
