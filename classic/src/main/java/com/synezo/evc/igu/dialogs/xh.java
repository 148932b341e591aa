package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.widgets.Shell;

/**
 * Shows an information message, as MessageDialogs does.
 */
public class xh {

	public static boolean c(Shell shell, String title, String message) {
		return MessageDialogs.showInformation(shell, title, message);
	}
}
