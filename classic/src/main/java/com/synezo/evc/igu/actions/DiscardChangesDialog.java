/*
 * A MessageDialog2 for SaveProjectAction in which the button with id 2 closes the dialog and then
 * sets return code 2, while every other button keeps the default handling.
 */
package com.synezo.evc.igu.actions;

import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;

import org.eclipse.swt.widgets.Shell;

class DiscardChangesDialog extends MessageDialog2 {
	final SaveProjectAction owner;

	DiscardChangesDialog(SaveProjectAction aThis, Shell shell, String dialogTitle, DialogType type, String dialogMessage,
                         String[] buttonLabel, int defaultIndex, int imageIndex) {
		super(shell, dialogTitle, type, dialogMessage, buttonLabel, defaultIndex, imageIndex);
		owner=aThis;
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId==2) {
			close();
			setReturnCode(2);
		} else {
			super.buttonPressed(buttonId);
		}
	}

}
