/*
 * Opens the maintenance-renewal page in the browser, built from the Usernote root URL plus a
 * renewLicense.action query that carries the license number.
 */
package com.synezo.login.licenses;

import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.util.BrowserUtils;
import com.synezo.evc.utils.LicenseUtils;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Action to renew maintenance.
 */

public class RenewLicenseAction extends ParameterizedAction {

	private String licenseNumber = "";

	/** {@inheritDoc} */
	@Override
	public String getMenuLabel() {
		return Messages.getMessage("HelpMenu.RenewMaintenance");
	}

	/** {@inheritDoc} */
	@Override
	public ActionStatus run() {

		UsernoteAccount account = TeamworkManager.getInstance().getAccount();

		if (account != null) {
			// Takes the account's server URL value into licenseNumber; without an account the
			// empty default stays.
			licenseNumber = account.getServerUrl();
		}

		if (licenseNumber == null || licenseNumber.isEmpty()) {
			// A null or empty value falls back to the license number from LicenseUtils.
			licenseNumber = LicenseUtils.getLicenseNumber();
		}
		
		String url = UsernoteClient.getInstance().getUsernoteRootURL() + "renewLicense.action?licenseNumber=" + licenseNumber;
		// buildUrl gets two "renewlicense" arguments before the browser opens the result; the
		// action reports SUCCESS whatever the browser does.
		BrowserUtils.openUrl(UsernoteClient.getInstance().buildUrl(url, "renewlicense", "renewlicense"));
		return ActionStatus.SUCCESS;
	}

	/** {@inheritDoc} */
	@Override
	public MetricActionNames getMetricName() {
		return null;
	}

}
