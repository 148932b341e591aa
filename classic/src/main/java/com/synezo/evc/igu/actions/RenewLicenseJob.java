/*
 * Runs license renewal inside a progress monitor. It posts the owner's serial number to the
 * licensing backend and writes any returned key bytes to the license file. It then activates those
 * bytes through the licensing facade and refreshes the license manager. Outcomes are reported by
 * calling RenewLicenseAction.writeResultCode with numeric codes and by setting owner.errorMessage.
 * If the expiration date is unchanged after the refresh, the job opens a renewal page in the
 * browser with the license number.
 */
package com.synezo.evc.igu.actions;

import com.jp.protection.pub.pro.integration.LicensingFacadeResult;
import com.synezo.evc.KeyEncoder;
import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.Application;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.widgets.BrowserLauncher;

import dev.model.Customer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/*
 * 
 * Ancillar class that runs the license renewal with a progress monitor.
 * 
 */
class RenewLicenseJob implements IRunnableWithProgress {
	/**
	 * Supplies the serial number and receives errorMessage and the result codes.
	 */
	final RenewLicenseAction owner;

	RenewLicenseJob(RenewLicenseAction owner) {
		this.owner = owner;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
		// The total work is unknown, so the progress bar is indeterminate.
		monitor.beginTask(Messages2.getMessage("RenewLicenseAction.5"),
				IProgressMonitor.UNKNOWN);
		// Captured before anything is written, so it can be compared after the refresh.
		Date lastExpirationDate = Application.licenseManager.getLicenseHost()
				.getLicense().getExpirationDate();

		try {
			// The backend base can be overridden with the synezo.licensing.backend system
			// property, with "getlicense" appended. The serial is URL-encoded as UTF-8.
			byte[] keyContent = UsernoteClient.getInstance().postPrototyperKey(
					System.getProperty("synezo.licensing.backend", "http://www.licensing.example/backendnew/") + "getlicense",
					URLEncoder.encode(owner
							.getSerialNumber(), "UTF-8"));

			if (keyContent != null && keyContent.length > 0) {
				FileOutputStream fos;
				try {
					// A write failure records a message and code 4 but does not stop the job;
					// activation is still attempted.
					fos = new FileOutputStream(
							Application.licenseManager.getLicenseHost().getLicenseReader()
									.getLicenseFile());
					fos.write(keyContent);
					fos.close();
				} catch (Exception e) {
					owner.errorMessage = Messages2
							.getMessage("RegisterLicenseAction.3")
							+ " " + e.getMessage();
					RenewLicenseAction.writeResultCode(owner, 4);
				}
				try {

					// Any exception from activation ends the job with code 4. When the type check
					// below matches a SocketTimeoutException cause, code 2 is written first.
					activateLicense3(monitor, keyContent);
				} catch (Exception e) {
					if (e instanceof dev.d.b
							&& ((dev.d.b) e).a() instanceof SocketTimeoutException) {
						RenewLicenseAction.writeResultCode(owner, 2);
					}
					RenewLicenseAction.writeResultCode(owner, 4);
					return;
				}
				// A non-null errorMessage here comes from the failed file write or from
				// activateLicense3, and gives code 3; otherwise code 1 is written.
				if (owner.errorMessage != null) {
					RenewLicenseAction.writeResultCode(owner, 3);
				} else {
					RenewLicenseAction.writeResultCode(owner, 1);
				}
				Application.licenseManager.refreshLicense(true);
				Date newExpirationDate = Application.licenseManager.getLicenseHost()
						.getLicense().getExpirationDate();
				// A changed expiration date means the renewal took effect, and the job ends
				// without the browser fallback.
				if (!newExpirationDate.equals(lastExpirationDate)) {
					return;
				}
				String code = Application.licenseManager.getLicenseHost().getLicense()
						.getLicenseNumber();
				// Open the browser with the license number as parameter
				BrowserLauncher
						.openWithBrowser("http://www.licensing.example/backendnew/renew-license?number="
								+ code);

				RenewLicenseAction.writeResultCode(owner, 5);

			} else {
				// An empty or null response sets the RenewLicenseAction.6 message and code 5.
				owner.errorMessage = Messages2
						.getMessage("RenewLicenseAction.6");
				RenewLicenseAction.writeResultCode(owner, 5);
			}
		} catch (IOException e) {
			// A SocketTimeoutException from the post is an IOException, so a timeout here gives
			// code 2.
			RenewLicenseAction.writeResultCode(owner, 2);
		} catch (Exception e) {
			owner.errorMessage = Messages2.getMessage("RegisterLicenseAction.5")
					+ " " + e.getMessage();
			RenewLicenseAction.writeResultCode(owner, 4);
		} finally {
			// Runs on every path, including the early returns inside the try.
			monitor.done();
		}
	}

	/**
	 * Builds an activation code from the serial number and the OEM version parsed as a long. A
	 * non-numeric version throws NumberFormatException, which the caller's catch turns into code
	 * 4. The "hostnamecpus" value is the hash of host name, underscore and processor count; for
	 * example, "pc1_8".hashCode() for host pc1 with 8 processors, sent as a decimal string.
	 */
	private void activateLicense3(IProgressMonitor monitor, byte[] keyContent) {
		monitor.setTaskName(Messages2.getMessage("RenewLicenseAction.7"));

		String oemVersion = Application.licenseManager.getOemVersion();
		// Activation keys
		String activationCode = KeyEncoder.encodeActivation(
				owner.getSerialNumber(),
				Long.parseLong(oemVersion));
		HashMap optionalParameters = new HashMap();
		String hostName = KeyEncoder.getHostName();
		String cpus = String.valueOf(Runtime.getRuntime()
				.availableProcessors());
		optionalParameters.put("hostnamecpus",
				String.valueOf((hostName + "_" + cpus).hashCode()));

		// Getting the key
		com.jp.protection.pub.pro.integration.e als = com.jp.protection.pub.pro.integration.e
				.a("WS");
		LicensingFacadeResult facadeResult = als.getLicensingFacade()
				.activateLicense(keyContent, new Customer(), activationCode,
						"<licensing-user>", "<licensing-password>",
						optionalParameters);
		// Result 1 with bytes overwrites the license file and writes code 1, while result 1
		// without bytes, or a failed write, gives the facade message and code 4. Result 2 only
		// sets the message, and other results change nothing.
		if (facadeResult.getResult() == 1) {
			byte[] newKeyContent = facadeResult.getLicenseBytes();
			if (newKeyContent != null) {
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(
							Application.licenseManager.getLicenseHost().getLicenseReader()
									.getLicenseFile());
					fos.write(newKeyContent);
					fos.close();
					RenewLicenseAction.writeResultCode(owner, 1);
				} catch (Exception e) {
					owner.errorMessage = Messages2
							.getMessage("RegisterLicenseAction.5")
							+ " "
							+ facadeResult.getMessage();
					RenewLicenseAction.writeResultCode(owner, 4);
				}
			} else {
				owner.errorMessage = Messages2
						.getMessage("RegisterLicenseAction.5")
						+ " "
						+ facadeResult.getMessage();
				RenewLicenseAction.writeResultCode(owner, 4);
			}
		} else if (facadeResult.getResult() == 2) {
			owner.errorMessage = Messages2
					.getMessage("RegisterLicenseAction.5")
					+ " "
					+ facadeResult.getMessage();
		}

	}
}
