/*
 * Shows a warning with an optional detail message and then closes the workbench;
 * ProtectionListener.onNameChanged runs it on the UI thread through Display.syncExec.
 */
package com.synezo.evc;

import com.synezo.pcontrols.pdialog.MessageDialog2;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

class ErrorNoticeRunnable implements Runnable {

	final ProtectionListener outer;

	private final String message;

	ErrorNoticeRunnable(ProtectionListener outer, String message) {
		this.outer = outer;
		this.message = message;
	}

	@Override
	public void run() {
		// A null message leaves the dialog body empty instead of showing the prefix text.
		MessageDialog2.showWarning(
				Display.getDefault().getActiveShell(),
				Messages2.getMessage("ProtectionSupportHeadless.3"),
				(this.message != null) ? Messages2.getMessage("ProtectionSupportHeadless.2") + " " + this.message : "");
		PlatformUI.getWorkbench().close();
	}
}
