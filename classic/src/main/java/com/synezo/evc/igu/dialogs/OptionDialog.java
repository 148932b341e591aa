package com.synezo.evc.igu.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks the user to take an action or to go on: the message is shown with its explanation below
 * it. The option chosen is returned by openDialog: 0 for the action (OK), 1 for going on (Cancel),
 * -1 when the dialog is closed without a choice.
 */
public class OptionDialog extends MessageDialog {

	/**
	 * @param parent
	 *            the shell the dialog is modal to
	 * @param title
	 *            the dialog title
	 * @param message
	 *            the main message
	 * @param explanation
	 *            the text shown below the message
	 * @param cancelable
	 *            whether the user may go on without the action; when false only the action is
	 *            offered
	 */
	public OptionDialog(Shell parent, String title, String message, String explanation, boolean cancelable) {
		super(parent, title, null, message + "\n\n" + explanation, MessageDialog.WARNING,
				cancelable ? new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }
						: new String[] { IDialogConstants.OK_LABEL }, 0);
	}

	/**
	 * Opens the dialog and waits for the choice.
	 *
	 * @return the index of the option chosen, -1 when the dialog was closed
	 */
	public int openDialog() {
		return open();
	}
}
