/*
 * Dispose listener that removes the owning ExpandBar's FocusIn filter from the display, so the
 * display-wide filter stops calling scrollToControl on a disposed bar.
 */
package com.synezo.pcontrols.expandbar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class FilterRemovalListener implements DisposeListener {
	final ExpandBar expandBar;

	FilterRemovalListener(ExpandBar expandBar) {
		super();
		this.expandBar = expandBar;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		expandBar.getDisplay().removeFilter(SWT.FocusIn,
				ExpandBar.getFocusListener(this.expandBar));
	}
}
