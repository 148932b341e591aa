/*
 * Display FocusIn filter that sees focus changes anywhere on the display and scrolls its ExpandBar
 * only when the newly focused control lies inside that bar within the same shell.
 */
package com.synezo.pcontrols.expandbar;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class FocusScrollListener implements Listener {

	final ExpandBar expandBar;

	FocusScrollListener(ExpandBar expandBar) {
		super();
		this.expandBar = expandBar;
	}

	@Override
	public void handleEvent(Event event) {
		if (event.widget instanceof Control) {
			Control focusControl = (Control) event.widget;
			if (this.expandBar.containsControl(focusControl)) {
				this.expandBar.scrollToControl(focusControl);
			}
		}
	}
}
