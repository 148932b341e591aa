/*
 * Deactivates this device's license for a given user and account. run first asks the account
 * service to deactivate the license on the server. When that returns the unknown status, it falls
 * back to a connection error dialog offering proxy settings and cancel, plus deactivation through
 * the browser when no system proxy is read. Only an OK result, from the server call or from
 * choosing the browser path, leads to the local license being deactivated and the login session
 * being closed; any other status is returned as is.
 */
package com.synezo.login.actions;

import com.jp.protection.pub.pro.LicenseHostPro;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.content.controlpanel.PaneSettings;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.net.ProxySettings;
import com.synezo.util.BrowserUtils;
import com.synezo.evc.utils.DialogResult;
import com.synezo.login.LoginSession;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.preferences.OpenSettingsAction;
import com.synezo.protection.ProductKeyFormatter;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.usernote.UsernoteAccountService;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.util.Pair;

/**
 * Signs out a user from the account and deactivates the license of this device.
 */
public class SignOutLicenseAction extends UserNoteAction {

	private UsernoteAccount account;
	private UsernoteUser user;

	/**
	 * Option id for the browser deactivation choice, used both when the dialog options are built
	 * and when the chosen id is checked.
	 */
	private final static int BROWSER_OPTION_ID = 2;

	public SignOutLicenseAction(UsernoteUser user, UsernoteAccount account) {
		this.account = account;
		this.user = user;
	}

	@Override
	public String getAccountId() {
    	return Messages.getMessage("SignOutAction.deactivatingLicense");
	}

	@Override
	public boolean isOfflineMode() {
		return true;
	}

	@Override
	public MetricActionNames getMetricName() {
		return null;
	}

	@Override
	public ActionStatus run() {

		ActionStatus status = runWithResult(buildAccountCheck(user, account));

		// Only the codes are compared, so any status whose code equals UNKNOWN_STATUS triggers the
		// dialog, and the dialog's result then replaces the server status.
		if (status.getCode() == UsernoteStatus.UNKNOWN_STATUS.getCode()) {
			status = showConnectionErrorDialog();
		}

		// The browser choice also returns OK, so the local license is deactivated and the session
		// closed right after the browser is opened, without waiting for the browser request to
		// finish.
		if (status.isOK()) {
			((LicenseHostPro) Application.instance.getProtectionSupport().getLicenseHost()).deactivateLicense();
			try {
				LoginSession.logout();
			} catch (IOException e) {
				// the local files stay; the session is closed anyway
			}
		}
		return status;
	}

	private StatusTask buildAccountCheck(UsernoteUser user, UsernoteAccount account) {
	    return () -> {
	        UsernoteStatus result = UsernoteAccountService.initJaxb().deactivateLicense(user, account);
	        // A null result from the service counts as success; only a non-null result flagged as
	        // an error is passed back.
	        if (result != null && result.isError()) {
	        	return result;
	        }
	        return ActionStatus.OK;
	    };
	}

	private ActionStatus showConnectionErrorDialog() {
		String title = Messages.getMessage("UserInfoWarning.title");
		String message = Messages.getMessage("UserInfoWarning.description");

		List<Pair<Integer, String>> options = new ArrayList<>();
		// The browser option is offered only when readSystemProxy returns false; the
		// configure-proxy (0) and cancel (1) options appear in both cases.
		if (!new ProxySettings().readSystemProxy()) {
			options.add(new Pair<>(0, Messages.getMessage("UsernoteErrorDialogPane.configureProxy")));
			options.add(new Pair<>(BROWSER_OPTION_ID, Messages.getMessage("UsernoteDeactivateLicenseAction.deactivateBrowser")));
			options.add(new Pair<>(1, Messages.getMessage("GenericButton.CANCEL")));
		} else {
			options.add(new Pair<>(0, Messages.getMessage("UsernoteErrorDialogPane.configureProxy")));
			options.add(new Pair<>(1, Messages.getMessage("GenericButton.CANCEL")));
		}

		Optional<Integer> result = askUser(MessageDialogType.CONNECTION_ERROR, title, message, options);

		// Choosing proxy configuration opens the settings at the proxy section and cancels the
		// sign-out, so run neither deactivates the license nor logs out.
		if (result.get() == DialogResult.CONFIGURE_PROXY) {
			new OpenSettingsAction(PaneSettings.SettingsSection.PROXY).executeNow();
			return ActionStatus.CANCELLED;
		} else if (result.get() == BROWSER_OPTION_ID) {
			String installId = Application.instance.getProtectionSupport().getInstallationId();

 			String userName = "";
			String osName = "";

			String hostname = ProductKeyFormatter.getHostName2();

			// Both identifiers are the decimal String.hashCode of an id joined to the processor
			// count with an underscore, for example the host name followed by "_8" on an
			// eight-processor machine; hash uses the host name and computerId the installation id.
			String numproc = Runtime.getRuntime().availableProcessors()+"";
			// Machine identifiers sent with the offline deactivation request
			String hash = (hostname + "_" + numproc).hashCode() + "";
			String computerId = (installId + "_" + numproc).hashCode() + "";

			// The request URL carries the user and account ids, both hashes and the installation
			// id as query parameters, and is passed through buildUrl with the signout labels
			// before the browser opens it.
			String requestUrl = UsernoteClient.getInstance().getUsernoteRootURL()
					+ "deactivateLicenseOffline.action?userId="+user.getId()+"&accountId="+account.getId()+"&hash=" + hash
					+ "&computerID=" + computerId
					+ "&installId=" + Application.instance.getProtectionSupport().getInstallationId();

			BrowserUtils.openUrl(UsernoteClient.getInstance().buildUrl(requestUrl, "signout", "signoutusingbrowser"));

			return ActionStatus.OK;
		}
		// Cancel, or any id other than the two handled above, cancels the sign-out.
		return ActionStatus.CANCELLED;

	}

}
