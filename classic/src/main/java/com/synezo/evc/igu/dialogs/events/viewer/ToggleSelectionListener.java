/*
 * Shows or hides the page viewer's outline according to the checked state of the outline toggle
 * button.
 */
package com.synezo.evc.igu.dialogs.events.viewer;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ToggleSelectionListener implements SelectionListener {

	final PageViewerPanel owner;

	ToggleSelectionListener(PageViewerPanel pageViewerPanel) {
		owner = pageViewerPanel;
	}

	@Override
	public void widgetDefaultSelected(final SelectionEvent e) {
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		// The toggle's current selection is passed on as is: checked means shown.
		owner.setOutlineShown(PageViewerPanel.outlineToggleOf(owner).getSelection());
	}
}
