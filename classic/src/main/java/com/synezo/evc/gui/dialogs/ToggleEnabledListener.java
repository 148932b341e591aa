/*
 * Keeps the import-comments dialog's legend controls in step with a check button. On selection,
 * both the legend combo's enabled state and the dialog's legend-selection flag follow the button's
 * current checked state; default selection is ignored.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.pbutton.PButton;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ToggleEnabledListener implements SelectionListener {
	final ImportCommentsDialog owner;
	private final PButton button;

	/**
	 * @param importCommentsDialog
	 * @param commentsToLegend
	 */
	ToggleEnabledListener(ImportCommentsDialog importCommentsDialog,
			PButton commentsToLegend) {
		
		owner = importCommentsDialog;
		this.button = commentsToLegend;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		ImportCommentsDialog.getLegendCombo(owner).setEnabled(button.getSelection());
		ImportCommentsDialog.setLegendSelectionEnabled(owner, button.getSelection());
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		
	}
}
