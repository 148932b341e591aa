/*
 * Refreshes a stored subscription license while a progress monitor shows the task. run posts the
 * stored license number to the licensing server, writes any non-empty reply over the license file,
 * reloads it and sorts it as cancelled, renewed or not renewed. Renewed replies, and not-renewed
 * ones within the grace period, are then activated through the licensing facade, and the manager
 * is marked activated if that succeeds. Cancellation shows a dialog that restarts or exits the
 * application, and an IOException leads to an offline dialog based on days past the end date.
 * manager.license is shared state: checkSubscriptionState replaces it and the other methods read
 * it.
 */
package com.synezo.evc.igu.actions;

import com.jp.protection.pub.pro.integration.LicensingFacadeResult;
import com.synezo.licence.ActivationKeys;
import com.synezo.evc.igu.dialogs.OptionDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefGeneralUtilities;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.DialogUtils;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.widgets.BrowserLauncher;

import dev.model.Customer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

class LicenseUpdateRunnable implements IRunnableWithProgress {

	/**
	 * Set from the stored license at the start of each server request and used by activateLicense2
	 * to build the validator key.
	 */
	private String licenseNumber;

	/**
	 * Results of checkSubscriptionState; STATE_ACTIVE is returned when the reloaded license
	 * carries a cancelled property, and run handles it by cancelling.
	 */
	private final static int STATE_ACTIVE = 0;
	private final static int STATE_REGISTERING = 1;
	private final static int STATE_NOT_RENEWED = 2;

	/**
	 * Owning manager; its license field is replaced by checkSubscriptionState and read for end
	 * dates and the license number.
	 */
	final LicenseManager manager;

	/**
	 * Instances are created through the package constructor at the end of the class, which
	 * delegates here.
	 */
	private LicenseUpdateRunnable(final LicenseManager manager) {
		this.manager = manager;
	}

	@Override
	public void run(final IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
		monitor.beginTask("Updating your subscription, please wait...", IProgressMonitor.UNKNOWN);

		// An unchecked manager is marked failed before any network work, but the update still goes
		// on.
		if (!LicenseManager.isChecked(manager)) {
			LicenseManager.markFailed(manager);
		}

		// A license that already has a cancelled property skips the server call and goes straight
		// to the cancellation dialog.
		if (this.isCancelled()) {
			this.cancelSubscription();
			return;
		}

		this.licenseNumber = Application.licenseManager.getLicenseStore().getStoredLicense().getNumber();
		try {
			final UsernoteClient client = UsernoteClient.getInstance();
			// The license number is URL-encoded and posted. A null or empty reply skips the whole
			// update, leaving only monitor.done in the finally block.
			final byte response[] =
				client.postPrototyperKey("https://www.acme.example/backendnew/getlicense",
					URLEncoder.encode(this.licenseNumber, "UTF-8"));
			if ((response != null) && (response.length > 0)) {
				try {
					// The reply overwrites the license file before checkSubscriptionState reloads
					// it, so the state checks read the server's version. A write failure is
					// reported and marks failure, but the checks still run.
					final FileOutputStream fileOutputStream =
						new FileOutputStream(Application.licenseManager.getLicenseStore().getFiles().getLicenseFile());
					fileOutputStream.write(response);
					fileOutputStream.close();

				} catch (final Exception ex) {
					DialogUtils.showError(Display.getDefault()
						.getActiveShell(), "Error", "Unexpected error: " + ex.getMessage());
					LicenseManager.markFailed(manager);
				}
				switch (this.checkSubscriptionState()) {
					case STATE_ACTIVE:
						this.cancelSubscription();
						return;

					case STATE_REGISTERING:
						monitor.setTaskName("Registering subscription");
						break;

					case STATE_NOT_RENEWED:
						// Update is not necessary... But we should notify the
						// user!
						final Date nowDate = new Date();
						// Whole days from the license end date to today. If today is before the
						// end date, daysBetween throws IllegalArgumentException, which run does
						// not catch.
						final long days =
							this.daysBetween(manager.license.getEndDate(), nowDate);

						// Grace period of 8 days: for example, 3 days past the end date leaves 8 -
						// 3 = 5 days in the message, while 8 or more cancels the subscription.
						if (days >= 8) {
							// Cancel subscription!
							this.cancelSubscription();
							return;
						} else {
							final String notRenewedMessage =
								"Your license subscription hasn't been renewed or there has been a problem in your monthly payment. "
									+ "You have "
									+ (8 - days)
									+ " days left until the subscription gets cancelled. This Acme copy won't work until you solve it.";
							final String[] notRenewedOptions =
								new String[] {
									"Login to your account", "Close" };
							final int res =
								new DialogUtils(Display
									.getDefault().getActiveShell(), "Subscription not renewed",
									DialogType.WARNING, notRenewedMessage,
									notRenewedOptions, 0, 0).openDialog();

							// Option 0 opens the account page in the browser; closing or any other
							// result does nothing more.
							switch (res) {
								case 0:
									BrowserLauncher
										.open("https://www.acme.example/usernote/administerAccount.action");
									break;

								case 1:
								default:
									break;
							}
						}

						// In either dialog outcome the manager is marked failed, and control still
						// reaches activation below.
						LicenseManager.markFailed(manager);
						break;
				}

				// Activation runs for the registering case and for the not-renewed case within the
				// grace period. A non-null error string is shown, marks failure and ends the run.
				final String errString = this.activateLicense2(monitor, response);

				if (errString != null) {
					DialogUtils.showMessage(Display.getDefault()
						.getActiveShell(), "Error checking subscription", errString);
					LicenseManager.markFailed(manager);
					monitor.done();
					return;
				}
				// Reached only when activation returned no error.
				Application.licenseManager.setActivated(true);
			}
		} catch (final IOException e) {
			// IOException from the post or the encoding leads to the offline handling; file write
			// errors are caught earlier and do not reach here.
			this.handleConnectionFailure();
		} finally {
			// monitor.done runs on every path, including after the explicit call in the activation
			// error branch.
			monitor.done();
		}
	}

	/**
	 * Sets both dates' hour, minute and second to zero and divides the millisecond difference by
	 * one day, dropping any partial day. For example, 1 March 22:00 to 3 March 07:00 gives 2.
	 * Throws when endDate is before startDate.
	 */
	private long daysBetween(final Date startDate, final Date endDate) {
		if (endDate.before(startDate)) {
			throw new IllegalArgumentException("The end date must be later than the start date");
		}

		final Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(startDate);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		final long startLong = calendar.getTimeInMillis();

		calendar.setTime(endDate);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		final long endLong = calendar.getTimeInMillis();
		final long oneday = 24L * 3600L * 1000L; // milisegundos
		final long difference = (endLong - startLong) / oneday;
		return difference;
	}

	/**
	 * Shows the cancellation dialog first, which may restart or exit the application, then sets
	 * the expired_dialog preference and marks the license manager expired.
	 */
	private void cancelSubscription() {
		final String title = "Subscription Cancelled";
		final String message = "Your subscription has been cancelled.";
		final String explanation =
			"Your subscription has been turn into a FREE edition with limited functionality";
		this.showDialogAndRestart(title, message, explanation);

		final IPreferenceStore store = EVCPlugin.getDefault().getPreferenceStore();
		store.setValue("expired_dialog", true);

		Application.licenseManager.setExpired(true);
	}

	/**
	 * Option 0 runs RestartWorkbenchAction. A return code of 1 restarts the workbench unless it is
	 * already closing, and skips the exit. Any other code marks failure, and both that case and
	 * any other dialog option end in licenseManager.exit.
	 */
	private void showDialogAndRestart(final String title, final String message,
		final String explanation) {
		final OptionDialog dialog =
			new OptionDialog(Display.getDefault().getActiveShell(), title, message, explanation,
				true);

		boolean shutDown = true;
		switch (dialog.openDialog()) {
			case 0:
				final RestartWorkbenchAction goodbyeWorkbench = new RestartWorkbenchAction();
				goodbyeWorkbench.run();
				if (goodbyeWorkbench.getReturnCode() != 1) {
					LicenseManager.markFailed(manager);
				} else {
					shutDown = false;
					if (!PlatformUI.getWorkbench().isClosing()) {
						PlatformUI.getWorkbench().restart();
					}
				}
				break;
		}
		if (shutDown) {
			Application.licenseManager.exit();
		}
	}

	private int checkSubscriptionState() {
		// The subscription date is read before the reload so that it can be compared with the
		// reloaded license.
		final Date initialSubscriptionDate = Application.licenseManager.getLicenseStore().getStoredLicense().getSubscriptionDate();
		manager.license = Application.licenseManager.getLicenseStore().loadLicense(true);
		// The cancelled check comes before the date comparison, so a cancelled license never
		// counts as renewed.
		if (this.isCancelled()) {
			return STATE_ACTIVE;
		}

		// An unchanged subscription date means not renewed, and a changed one means registering.
		if (manager.license.getSubscriptionDate().equals(initialSubscriptionDate)) {
			return STATE_NOT_RENEWED;
		} else {
			return STATE_REGISTERING;
		}
	}

	/**
	 * Called when the server cannot be reached. Up to 2 days past the end date, the user may open
	 * the browser activation page or work offline, and the method returns without marking failure.
	 * Beyond that the same choice is offered, and the manager is always marked failed afterwards.
	 */
	private void handleConnectionFailure() {
		final Date nowDate = new Date();
		final long days = this.daysBetween(manager.license.getEndDate(), nowDate);

		if (days <= 2) {
			final String subscriptionNotRenewedMessage =
				"Prototyper needs to connect to Acme's servers to update your license subscription. "
					+ "For some reason it has been impossible to do so. It might be because either you don't have access to internet "
					+ "or you access internet using a proxy server. If you are using a proxy click the 'use web browser' button. "
					+ "Prototyper will try to update your subscription at every start. If the problem persist 2 days more, "
					+ "you won't be able to use Prototyper.";
			final String[] subscriptionNotRenewedOptions =
				new String[] {
					"Renew subscription using web browser", "Work offline" };
			final int action =
				new DialogUtils(Display.getDefault()
					.getActiveShell(), "Subscription not renewed", DialogType.WARNING,
					subscriptionNotRenewedMessage, subscriptionNotRenewedOptions, 0, 0)
					.openDialog();
			switch (action) {
				case 0:
					final String dateS = Application.licenseManager.getActivationTime();

					// The activation time is parsed as a long before the try block, so a
					// non-numeric value throws NumberFormatException out of this method.
					final String validatorKey =
						ActivationKeys.generateKey(manager.license.getNumber(),
							new Long(dateS).longValue());

					String zerohash = "";
					String check2 = "";

					try {
						final String mac2 = ActivationKeys.getHostName2();
						zerohash = mac2;

						Runtime runtime = null;

						runtime = Runtime.getRuntime();

						final String cpu = runtime.availableProcessors() + "";
						zerohash = zerohash + "_" + cpu;
						check2 = zerohash;

						// The hash is the String hashCode of the getHostName2 value plus "_" plus
						// the processor count, for example the hash of "pc_4" for host value "pc"
						// with 4 processors.
						check2 = zerohash.hashCode() + "";

						GefGeneralUtilities.logger.info("Activation key generated");
						GefGeneralUtilities.logger.info("Hash:" + check2);
						// The URL carries the encoded license number, the validator key and the
						// hash, so the browser can activate without this client reaching the
						// server.
						BrowserLauncher
							.open("https://www.acme.example/backendnew/activatelicensefirst?number="
								+ URLEncoder.encode(manager.license.getNumber(), "UTF-8") + "&key="
								+ validatorKey + "&hash=" + check2);
					} catch (final Exception e) {
						DialogUtils.showError(Display.getDefault()
							.getActiveShell(), "Error", "Unexpected error: " + e.getMessage());
					}
					break;
				case 1:
					// work offline
				default:
					break;
			}
			return;
		} else {
			// Past the 2-day window the message says the application cannot be used, and the
			// second option is Close instead of Work offline.
			final String subscriptionNotRenewedMessage =
				"Prototyper needs to connect to Acme's servers to update your license subscription. "
					+ "For some reason it has been impossible to do so. It might be because either you don't have access to internet "
					+ "or you access internet using a proxy server. If you are using a proxy click the 'use web browser' button. "
					+ "You won't be able to use Prototyper until you solve this situation.";
			final String[] subscriptionNotRenewedOptions =
				new String[] {
					"Renew subscription using web browser", "Close" };
			final int action =
				new DialogUtils(Display.getDefault()
					.getActiveShell(), "Subscription not renewed", DialogType.WARNING,
					subscriptionNotRenewedMessage, subscriptionNotRenewedOptions, 0, 0)
					.openDialog();
			switch (action) {
				case 0:
					final String dateS = Application.licenseManager.getActivationTime();

					final String validatorKey =
						ActivationKeys.generateKey(manager.license.getNumber(),
							new Long(dateS).longValue());

					String zerohash = "";
					String check2 = "";

					try {
						final String mac2 = ActivationKeys.getHostName2();
						zerohash = mac2;

						Runtime runtime = null;

						runtime = Runtime.getRuntime();
						final String cpu = runtime.availableProcessors() + "";
						zerohash = zerohash + "_" + cpu;
						check2 = zerohash;

						check2 = zerohash.hashCode() + "";

						GefGeneralUtilities.logger.info("Activation key generated");
						GefGeneralUtilities.logger.info("Hash:" + check2);
						BrowserLauncher
							.open("https://www.acme.example/backendnew/activatelicensefirst?number="
								+ URLEncoder.encode(manager.license.getNumber(), "UTF-8") + "&key="
								+ validatorKey + "&hash=" + check2);
					} catch (final Exception e) {
						DialogUtils.showError(Display.getDefault()
							.getActiveShell(), "Error", "Unexpected error: " + e.getMessage());
					}
				case 1:
				default:
					break;
			}
		}
		// Reached only from the branch past the 2-day window.
		LicenseManager.markFailed(manager);
	}

	/**
	 * True when the license has a cancelled property with any non-empty value; a missing property
	 * falls back to the empty default and gives false.
	 */
	private boolean isCancelled() {
		return !manager.license.getProperty("cancelled", "").equals("");
	}

	/**
	 * Builds the same validator key and hostnamecpus hash as the browser path and passes the
	 * downloaded bytes to the facade's activateLicense. On result 1 the returned license bytes
	 * overwrite the license file. Returns an error message for result 2, for missing bytes or for
	 * a failed write, and null otherwise, including any result other than 1 or 2.
	 */
	private String activateLicense2(final IProgressMonitor monitor, final byte[] rdata) {

		monitor.setTaskName("Checking your subscription...");

		final String dateS = Application.licenseManager.getActivationTime();

		final String validatorKey =
			ActivationKeys.generateKey(this.licenseNumber, new Long(dateS).longValue());

		final HashMap properties = new HashMap();
		final String mac2 = ActivationKeys.getHostName2();
		final String zerohash = mac2;

		Runtime runtime = null;

		runtime = Runtime.getRuntime();

		final String cpu = runtime.availableProcessors() + "";
		properties.put("hostnamecpus", (zerohash + "_" + cpu).hashCode() + "");

		final LicensingFacadeResult result =
			com.jp.protection.pub.pro.integration.e.a("WS").getLicensingFacade()
				.activateLicense(rdata, new Customer(), validatorKey, "evc", "PASSWORD_PLACEHOLDER",
					properties);

		if (result.getResult() == 1) {

			final byte[] file = result.getLicenseBytes();
			if (file == null) {
				return "Unable to lock license: " + result.getMessage();
			}
			FileOutputStream dos;
			try {
				dos =
					new FileOutputStream(Application.licenseManager.getLicenseStore().getFiles().getLicenseFile());
				dos.write(file);
				dos.close();
			} catch (final Exception e) {
				return "Unable to lock license: " + result.getMessage();
			}
		} else if (result.getResult() == 2) {
			return "Unable to lock license: " + result.getMessage();
		}
		return null;
	}

	/**
	 * Package-visible constructor; the second argument is ignored and only the manager is kept.
	 */
	LicenseUpdateRunnable(final LicenseManager manager, final LicenseUpdateRunnable unused) {
		this(manager);
	}
}
