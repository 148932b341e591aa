/*
 * Warning dialog telling the user how many trial days remain. It replaces the default button with
 * three buttons of its own. The second button opens a purchase page in the browser, and the third
 * sets return code 1.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class TrialExpireDialog extends MessageDialog2 {
	public TrialExpireDialog(Shell parentShell, int remainingDays) {
		super(parentShell, 
				"Prototyper Trial About to Expire", 
				DialogType.WARNING, 
				"Your trial period will expire in " + remainingDays + " days.", 
				new String[] { "" }, SWT.NONE, 0);
	}

	@Override
	public void createButtonsForButtonArea(PComposite parent) {
		createButton(parent, IDialogConstants.OK_ID, "Register a Acmeworks key", true);
		// The custom ids 1025 and 1026 are matched in buttonPressed. The first button uses the OK
		// id from IDialogConstants.
		createButton(parent, 1025, "Get a Acmeworks key", false);
		createButton(parent, 1026, "Keep using the trial", false);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// The superclass handling runs first for every button, and then the custom ids add their
		// own action.
		super.buttonPressed(buttonId);
		if (buttonId == 1025) {
			BrowserLauncher.openWithBrowser("https://www.acmeworks.example/buy?utm_source=prototyper&utm_medium=abouttoexpire&utm_campaign=abouttoexpire");
		} else if (buttonId == 1026) {
			setReturnCode(1);
		}
	}
}
