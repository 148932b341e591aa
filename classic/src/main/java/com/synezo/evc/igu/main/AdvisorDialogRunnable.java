/*
 * Shows an error dialog with a localized title and message, parented to the default display's
 * active shell; run never reads the advisor held by this runnable.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.MessageDialog2;

import org.eclipse.swt.widgets.Display;

class AdvisorDialogRunnable implements Runnable 
{
	final ApplicationWorkbenchWindowAdvisor2 advisor;

	AdvisorDialogRunnable(ApplicationWorkbenchWindowAdvisor2 advisor) {
		this.advisor = advisor;
	}

	public void run() 
	{
		MessageDialog2.showError(
				Display.getDefault().getActiveShell(),
				Messages2.getMessage("ApplicationWorkbenchWindowAdvisor.27"),
				Messages2.getMessage("ApplicationWorkbenchWindowAdvisor.28"));
	}
}
