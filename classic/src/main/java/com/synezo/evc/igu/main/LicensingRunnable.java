/*
 * Shows the licensing wizard without blocking, then calls the license manager with the application
 * class and launcher name. It stores the resulting protection state and license-type flag on the
 * event loop's application, then resets the shared wizard flag on the UI thread.
 */
package com.synezo.evc.igu.main;

import com.jp.protection.gui.dialogs.LicensingWizard;
import com.jp.protection.gui.dialogs.pro.LicensingWizardPro;
import com.jp.protection.pub.ProtectionFactory;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.senderror.client.ErrorReporter;

import org.eclipse.swt.widgets.Display;

	class LicensingRunnable implements Runnable {
	final EventLoopRunnable loop;
	private final Display display;
	/**
	 * Array shared with the creator and handed to ResetFlagRunnable, so the caller sees the reset.
	 */
	private final boolean[] licensingWizardFlag;

	LicensingRunnable(EventLoopRunnable loop, Display display, boolean[] licensingWizardFlag) {
		this.loop = loop;
		this.display = display;
		this.licensingWizardFlag = licensingWizardFlag;
	}

	public void run() {

		LicensingWizard licensingWizard = ProtectionFactory.a(Application.licenseManager.f().f(), null, Application.licenseManager.e());
		
		licensingWizard.b(48);
		((LicensingWizardPro)licensingWizard).a((com.jp.protection.pub.pro.f)Application.licenseManager.f());
		licensingWizard.setModal(false);
		licensingWizard.z();

		try {
			Application.licenseManager.a(Application.class, "visualprototyper.launcher");
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are always printed and logged, but a fatal error report is made only when
			// the display has an active shell.
			if (this.display.getActiveShell() != null)
				ErrorReporter.reportFatalError(e);
			GefResources.LOGGER.error(this, e);
		}

		Application.setProtectionState(EventLoopRunnable.getApplication(loop), Application.licenseManager.c());

		Application.setLicenseTypeFlag(EventLoopRunnable.getApplication(loop), ((com.jp.protection.pub.pro.f)Application.licenseManager.f()).n().a() == 3);

		// syncExec makes this runnable wait until ResetFlagRunnable has run on the UI thread.
		this.display.syncExec(new ResetFlagRunnable(this, licensingWizardFlag));

		this.display.asyncExec(null);
	}

}
