package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Keeps fit-to-screen and a typed scale exclusive: selecting this listener's source unticks
 * fit-to-screen and re-enables the scale field.
 */
class SelectionClearListener implements SelectionListener {
	final ScaleOptionsDialog dialog;

	SelectionClearListener(ScaleOptionsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) { }
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		ScaleOptionsDialog.getFitScreenButton(dialog).setSelection(false);
		ScaleOptionsDialog.getScaleText(dialog).setEnabled(true);
	}
}
