/*
 * Shows a warning made of a fixed text plus an optional detail, then closes the workbench;
 * ProtectionListener.onMessageChanged runs it through Display.syncExec.
 */
package com.synezo.evc;

import com.synezo.pcontrols.pdialog.MessageDialog2;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

class WorkbenchCloseRunnable implements Runnable {

	final ProtectionListener outer;

	private final String message;

	WorkbenchCloseRunnable(ProtectionListener outer, String message) {
		this.outer = outer;
		this.message = message;
	}

	@Override
	public void run() {
		// With a null message only the ProtectionSupportHeadless.1 text is shown; otherwise the
		// ProtectionSupportHeadless.2 text, a space and the message are appended to it with no
		// separator in between.
		MessageDialog2.showWarning(Display.getDefault().getActiveShell(),
				Messages2.getMessage("ProtectionSupportHeadless.0"),//$NON-NLS-1$
				Messages2.getMessage("ProtectionSupportHeadless.1")//$NON-NLS-1$
						+ ((this.message != null) ? Messages2.getMessage("ProtectionSupportHeadless.2") + " " + this.message : ""));//$NON-NLS-1$
		PlatformUI.getWorkbench().close();
	}
}
