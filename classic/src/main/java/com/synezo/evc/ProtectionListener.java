/*
 * Reacts to license events by showing warnings, running license registration, restarting the
 * workbench or ending the process. The handlers that show dialogs or exit first check that the
 * held LicenceManager is not disposed, so events after disposal are ignored. Warnings for message
 * and name changes are shown through Display.syncExec with WorkbenchCloseRunnable or
 * ErrorNoticeRunnable, which close the workbench afterward. Failed registration, expiry and reader
 * errors end in exitApplication, which sends closing metrics if it can and exits with status -1.
 */
package com.synezo.evc;

import com.jp.protection.pub.AppSettings;
import com.jp.protection.pub.LicenseInfo;
import com.jp.protection.pub.LicenseManager;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.pro.TrialLicense;
import com.synezo.evc.gui.dialogs.TrialExpiredDialog;
import com.synezo.evc.igu.actions.ProtectedUpdateAction;
import com.synezo.evc.igu.actions.RegisterLicenseAction;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.licence.LicenceManager;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.pcontrols.pdialog.MessageDialog2;

import java.text.ParseException;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;

class ProtectionListener extends AppSettings {

	/**
	 * Last accepted state reported by the license manager.
	 */
	private boolean accepted = false;

	/**
	 * The LicenceManager whose disposed flag guards the handlers; onExpired and onReaderError also
	 * stop it before exiting.
	 */
	final LicenceManager manager;

	ProtectionListener(LicenceManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void onAcceptedChanged(LicenseManager licenseManager,
			LicenseInfo licenseInfo, boolean accepted) {
		this.accepted = accepted;
	}

	private void showTrialExpiredDialog() {
		// If previous dialog was opened, don't show it twice
		if (!EVCPlugin
				.getDefault().getPreferenceStore().contains("expired_dialog")) { //$NON-NLS-1$
			String title = "Your trial is expired";
			String headerTitle = "Your 30 days free trial has expired";
			String description = "Your trial has been turned into FREE edition with limited functionality";
			TrialExpiredDialog dialog = new TrialExpiredDialog(Display
					.getDefault().getActiveShell(), title, headerTitle,
					description, true);
			int retCode = dialog.openDialog();
			// Only return code 0 runs registration; any other code just falls through to storing
			// the flag.
			switch (retCode) {
			case 0: {
				RegisterLicenseAction registerAction = new RegisterLicenseAction();
				registerAction.run();
				// Registration state 1 is the success case; any other state exits the process
				// here, so the flag below is never stored.
				if (registerAction.getState() != 1) {
					exitApplication();
				} else {
					// Restarts only when the workbench exists and is not already closing.
					if (Workbench.getInstance() != null
							&& !PlatformUI.getWorkbench().isClosing()) {
						PlatformUI.getWorkbench().restart();
					}
				}
				break;
			}
			default:
				break;
			}
			EVCPlugin.getDefault().getPreferenceStore()
					.setValue("expired_dialog", true); //$NON-NLS-1$
		}
		// Marks the manager disposed even when the dialog was skipped, so every guarded handler
		// ignores later events.
		LicenceManager.setDisposed(ProtectionListener.this.manager, true);
	}

	@Override
	public void onAttached(LicenseManager manager, LicenseInfo info) {
	}

	@Override
	public void onCountChanged(LicenseManager manager, LicenseInfo info,
			int count) {
	}

	@Override
	public void onExpired(LicenseManager manager, LicenseInfo info) {
		// Warns, stops the license manager and then exits with status -1.
		if (!LicenceManager.isDisposed(ProtectionListener.this.manager)) {
			MessageDialog2.showWarning(Application.getShell(),
					Messages2.getMessage("ProtectionSupportHeadless.6"), Messages2.getMessage("ProtectionSupportHeadless.7"));//$NON-NLS-1$ //$NON-NLS-2$
			ProtectionListener.this.manager.stop();
			exitApplication();
		}
	}

	@Override
	public void onMessageChanged(LicenseManager manager, LicenseInfo info,
			String msg) {
		if (!LicenceManager.isDisposed(ProtectionListener.this.manager)) {
			((TrialLicense) manager).isAuthorized();
			// syncExec blocks the calling thread until the UI thread has shown the warning and
			// requested the workbench close.
			Display.getDefault().syncExec(new WorkbenchCloseRunnable(this, msg));
		}
	}

	@Override
	public void onNameChanged(LicenseManager manager, LicenseInfo info,
			String reason) {
		if (!LicenceManager.isDisposed(ProtectionListener.this.manager)) {
			Display.getDefault().syncExec(new ErrorNoticeRunnable(this, reason));
		}
	}

	@Override
	public void onReaderChanged(LicenseReader reader, String reason) {
		if (!LicenceManager.isDisposed(ProtectionListener.this.manager)) {
			MessageDialog2.showWarning(Application.getShell(),
					Messages2.getMessage("ProtectionSupportHeadless.8"),
					Messages2.getMessage("ProtectionSupportHeadless.9") + reason);
			ProtectionListener.this.onAttached(null, null);
		}
	}

	@Override
	public void onReaderError(LicenseReader reader, String reason) {
		if (!LicenceManager.isDisposed(ProtectionListener.this.manager)) {
			// Unlike onReaderChanged, a reader error stops the manager and ends the process.
			MessageDialog2.showWarning(Display.getDefault().getActiveShell(),
					Messages2.getMessage("ProtectionSupportHeadless.4"), Messages2.getMessage("ProtectionSupportHeadless.5")); //$NON-NLS-1$ //$NON-NLS-2$
			ProtectionListener.this.manager.stop();
			exitApplication();
		}
	}

	@Override
	public void onStarted(LicenseManager licenseManager, LicenseInfo licenseInfo) {
		if (!LicenceManager.isDisposed(ProtectionListener.this.manager)) {
			try {
				// Without a valid license the user goes through registration; a state other than 1
				// exits the process.
				if (!ProtectionListener.this.manager.hasValidLicense()) {
					RegisterLicenseAction registerLicenseAction = new RegisterLicenseAction();
					registerLicenseAction.run();
					if (registerLicenseAction.getState() != 1) {
						exitApplication();
					}
				} else {
					// Even with a valid license, registration is run again when the stored latest
					// activation key for this serial number equals the license's activation key.
					if (matchesStoredKey(licenseManager, licenseInfo)) {
						RegisterLicenseAction registerLicenseAction = new RegisterLicenseAction();
						registerLicenseAction.run();
						if (registerLicenseAction.getState() != 1) {
							exitApplication();
						}
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStopped(LicenseManager licenseManager, LicenseInfo licenseInfo) {
		if (!LicenceManager.isDisposed(ProtectionListener.this.manager)) {
			RegisterLicenseAction registerLicenseAction = new RegisterLicenseAction();
			// Activates directly with the stopped license's serial number instead of prompting;
			// licenseInfo must not be null here.
			registerLicenseAction.activate(licenseInfo.getSerialNumber());
			// On failure the action's own message is shown before the process exits.
			if (registerLicenseAction.getState() != 1) {
				MessageDialog2.showWarning(Application.getShell(), "Error",
						registerLicenseAction.getMessage());
				exitApplication();
			} else {
				MessageDialog2.showInformation(Application.getShell(),
						Messages2.getMessage("ProtectionSupportHeadless.10"),
						Messages2.getMessage("ProtectionSupportHeadless.11"));
				// The restart is guarded by isWorkbenchRunning, so nothing is restarted when no
				// workbench is up.
				if (PlatformUI.isWorkbenchRunning()) {
					PlatformUI.getWorkbench().restart();
				}
			}
		}
	}

	@Override
	public void onUpdate(LicenseManager licenseManager,
			LicenseInfo licenseInfo, String activationKey, boolean lic) {
	}

	/**
	 * Reads the value stored under "latestActivationKey[" + serial + "]", defaulting to an empty
	 * string, and compares it with the license's activation key. For serial S1 the key read is
	 * latestActivationKey[S1]. A null activation key never matches, and an empty one matches when
	 * nothing is stored.
	 */
	private boolean matchesStoredKey(LicenseManager licenseManager,
			LicenseInfo licenseInfo) {
		return licenseManager.getValue(
				"latestActivationKey[" + licenseInfo.getSerialNumber() + "]", //$NON-NLS-1$//$NON-NLS-2$
				"") //$NON-NLS-1$
				.equals(licenseInfo.getActivationKey());
	}

	/**
	 * Any metrics failure is swallowed, so the System.exit call is always reached.
	 */
	private void exitApplication() {
		try {
			MetricsReporter.getInstance().sendEvent(MetricEventType.CLOSED);
			MetricsReporter.getInstance().sendPendingMetrics();
		} catch (Exception e1) {
			//Do nothing!
		}
		System.exit(-1);
	}

	@SuppressWarnings("unused")
	private void showActivationDialog(LicenseManager licenseManager,
			LicenseInfo licenseInfo) {
		ProtectedUpdateAction action = new ProtectedUpdateAction(licenseManager,
				licenseInfo);
		action.run();
	}

}
