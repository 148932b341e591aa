/*
 * Checks the license on the user's account against the one the application runs with and offers to
 * apply it when they differ. run gets the file through fetchLicenseFile, reads it with a
 * LicenseReader using the running reader's decrypt key, and compares with licensesMatch. If the
 * user accepts a mismatch, createActivationTask starts a new login session. filterStatus then
 * reports success, closes the project and reloads; showSuccessDialog gates both dialogs and that
 * reload.
 */
package com.synezo.login.licenses;

import com.jp.protection.pub.License;
import com.jp.protection.pub.LicenseReader;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.project.CloseProjectAction;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.utils.LicenseUtils;
import com.synezo.login.LoginSession;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.usernote.UsernoteAccountService;
import com.synezo.usernote.UserSession;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Optional;

/**
 * Action to validate the maintenance license of the user and, if it does not match the current one, offer to apply
 * it.
 */

public class ValidateLicenseAction extends LicenseSourceAction {
	public static String ID = "com.synezo.evc.igu.actions.licenses.ValidateLicenseAction";

	/**
	 * Reset to true at the start of every run; only a mismatch clears it.
	 */
	boolean licenseValid = true;
	File licenseFile;
	boolean showSuccessDialog = true;
	byte[] licenseBytes;

	@Override
	public String getProgressText() {
		return Messages.getMessage("ValidateLicenseAction.validating");
	}

	@Override
	public ActionStatus run() {

		location = LicenseUtils.getLicenseNumber();
		licenseValid = true;
		ActionStatus status = runWithResult(fetchLicenseFile(TeamworkManager.getInstance().getAccount()));

		if (status.isSuccess()) {
			// A fetch that succeeded but was aborted in the meantime still ends as FAILED.
			if (isAborted()) {
				return ActionStatus.FAILED;
			}
		}
		// A non-OK fetch status is passed back unchanged; an OK fetch that produced no file also
		// returns without comparing.
		if (!status.isOK() || licenseFile == null) {
			return status;
		}
		try {
			licenseBytes = FileUtils.getBytesFromFile(licenseFile);

			// An empty file skips the comparison, so licenseValid stays true.
			if (licenseBytes != null && licenseBytes.length > 0) {
				License currentLicense = Application.instance.getProtectionSupport().getLicenseHost().getLicenseReader().getLicense();

				LicenseReader lr = new LicenseReader();
				// The new reader reuses the running reader's decrypt key, so the fetched license
				// is decoded the same way as the installed one.
				lr.setDecryptKeyBytes(Application.instance.getProtectionSupport().getLicenseHost().getLicenseReader().getDecryptKeyBytes());
				lr.setSecurityAlgorithm("RSA - 512");
				lr.readLicense(new ByteArrayInputStream(licenseBytes), "");
				License maintenanceLicense = lr.getLicense();

				// License type 1 is always accepted
				if (maintenanceLicense.getLicenseType() != 1 && !licensesMatch(currentLicense, maintenanceLicense)) {
					licenseValid = false;
				}
			}
		} catch (IOException e) {
			// A read failure is reported as PERMISSION_ERROR, which getFeedback shows as the
			// write-permission error dialog.
			return ActionStatus.PERMISSION_ERROR;
		}
		licenseFile.delete();

		if (!licenseValid) {
			// On-site sessions use keys with ".onsite" appended, for example
			// "ValidateLicenseAction.3.onsite".
			String extension = LoginSession.isOnSite() ? ".onsite" : "";
			Optional answer = askUser(MessageDialogType.QUESTION, Messages.getMessage("ValidateLicenseAction.3" + extension), Messages.getMessage("ValidateLicenseAction.4" + extension));
			// Only answer 0 goes on to apply the license; any other index cancels.
			if (((Integer) answer.get()).intValue() != 0) {
				return ActionStatus.CANCELED;
			}

			// LicenseUtils must report write permission before anything is activated.
			boolean writePermission = LicenseUtils.hasWritePermission();

			if (!writePermission) {
				return ActionStatus.PERMISSION_ERROR;
			}

			return runWithResult(createActivationTask());
		} else {
			if (showSuccessDialog) {
				String extension = LoginSession.isOnSite() ? ".onsite" : "";

				askUser(MessageDialogType.INFORMATION, Messages.getMessage("ValidateLicenseAction.1" + extension), Messages.getMessage("ValidateLicenseAction.2" + extension));
			}
			// A matching license ends as CANCELED after the optional information dialog.
			return ActionStatus.CANCELED;
		}
	}

	private StatusTask createActivationTask() {
		return () -> {
			// Starts the login session again with the user, password and SAML token held in
			// UserSession and the current Teamwork account.
			return LoginSession.startSession(UserSession.getInstance().getUser(), UserSession.getInstance().getPassword(), UserSession.getInstance().getSamlToken(),
					TeamworkManager.getInstance().getAccount(), false, true, true);
		};
	}

	private StatusTask fetchLicenseFile( final UsernoteAccount tmpAccount) {
		return () -> {
			// Cleared first so a file left from an earlier run is never compared.
			licenseFile = null;
			// Fetch the license file
			Pair<UsernoteStatus, File> fetchResponse = UsernoteAccountService.initJaxb().fetchLicenseFile(tmpAccount);
			
			// A non-null Usernote status other than SUCCESS stops with that status; a null status
			// counts as success, even when no file came back.
			if (fetchResponse.first != null && fetchResponse.first != ActionStatus.SUCCESS) {
				return fetchResponse.first;
			}
			
			licenseFile = fetchResponse.second;
			return ActionStatus.SUCCESS;
		};
	}

	/** {@inheritDoc} */
	@Override
	public MessageConfig getFeedback(ActionStatus status) {
		if (status.matches(ActionStatus.PERMISSION_ERROR)) {
			// PERMISSION_ERROR gets an activation error with a write-permission message; other
			// statuses keep the base feedback.
			return new MessageConfig(MessageDialogType.ERROR, Messages.getMessage("ProtectionSupportHeadless.activationError"), Messages.getMessage("ProtectionSupportHeadless.writtingPermissionsError"));
		} else {
			return super.getFeedback(status);
		}
	}

	/** {@inheritDoc} */
	@Override
	public ActionStatus filterStatus(ActionStatus status) {

		if (showSuccessDialog && status.isOK()) {

			askUser(MessageDialogType.INFORMATION, Messages.getMessage("RenewLicenseAction.upgradeFinishTitle"), Messages.getMessage("RenewLicenseAction.upgradeFinishMessage"));
			new CloseProjectAction().executeNow();
			Application.instance.reload();

		}

		return status;
	}

	/**
	 * Checks whether two licenses match on all their values.
	 * 
	 * @param existingLicense the current license
	 * @param newLicense the license to compare with
	 * @return true if licenses match false if not.
	 */
	protected boolean licensesMatch(License existingLicense, License newLicense) {
		// Expiry dates match when both are null or when the existing one is non-null and equals
		// the new one, so a date on only one side is a mismatch. Issue date, number, product and
		// edition use equals; type, options, versions and licensing model use ==.
		if (((existingLicense.getLicenseExpireDate() == null && newLicense.getLicenseExpireDate() == null) || (existingLicense.getLicenseExpireDate() != null && existingLicense.getLicenseExpireDate().equals(newLicense.getLicenseExpireDate())))
				&& existingLicense.getLicenseIssueDate().equals(newLicense.getLicenseIssueDate()) && existingLicense.getLicenseNumber().equals(newLicense.getLicenseNumber())
				&& existingLicense.getLicenseType() == newLicense.getLicenseType() && existingLicense.getLicenseOptions() == newLicense.getLicenseOptions()
				&& existingLicense.getProduct().equals(newLicense.getProduct()) && existingLicense.getProductEdition().equals(newLicense.getProductEdition())
				&& existingLicense.getProductMajorVersion() == newLicense.getProductMajorVersion() && existingLicense.getProductMinorVersion() == newLicense.getProductMinorVersion()
				&& existingLicense.getUserLicensingModel() == newLicense.getUserLicensingModel()) {
			return true;
		} else {
			return false;
		}

	}

	// Setters
	public void setShowSuccessDialog(boolean showSuccessDialog) {
		// False suppresses the information dialogs and the close-and-reload step in filterStatus.
		this.showSuccessDialog = showSuccessDialog;
	}

	/** {@inheritDoc} */
	@Override
	public String getMenuLabel() {
		return Messages.getMessage(
				"ValidateLicenseAction.name" + (LoginSession.isOnSite() ? ".onsite" : ""));
	}

	@Override
	public MetricActionNames getMetricName() {
		return null;
	}

}
