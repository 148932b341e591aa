package com.synezo.login;

import com.synezo.AppPaths;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.ApplicationLifeCycle;
import com.synezo.login.actions.LicenseCheckAction;
import com.synezo.login.actions.UserLoginAction;
import com.synezo.login.dialogs.LoginDialogPane;
import com.synezo.login.dialogs.licenses.LicenseDialogBase;
import com.synezo.login.licenses.RenewLicenseAction;
import com.synezo.login.licenses.ValidateLicenseAction;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.server.model.ErrorConstants;
import com.synezo.server.model.MError;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.UserSession;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.usernoteclient.UsernoteURLS;
import com.synezo.util.BrowserUtils;
import com.synezo.util.Pair;
import com.synezo.utils.status.ActionStatus;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import org.eclipse.fx.core.app.ExitStatus;

/**
 * The user's session with the sharing server: whether the user is signed in, whether it runs
 * offline and whether the server is an on-site one rather than the cloud server.
 */
public class LoginSession {

	/** A view of the sign-in flow that shows a licence dialog inside it. */
	public interface Panel {
	}

	/** The cloud server's address, the server setting unless an on-site server is chosen. */
	public static final String CLOUD_SERVER_URL = "https://cloud.vendor.example/notes/";

	/**
	 * True while the session runs without the sharing server (a licence opened offline at the
	 * start); the licence jobs then leave the application running.
	 */
	public static boolean offline;

	/** How the session was signed in, reported with the start's metrics; null before a sign-in. */
	public static String loginType;

	/**
	 * True when the server setting names another server than the cloud one.
	 */
	public static boolean isOnSite() {
		String server = Preferences2.get(String.class, PreferenceKeyType.SYNEZO_SERVER);
		return server != null && !server.isEmpty() && !server.equals(CLOUD_SERVER_URL);
	}

	public static boolean isOffline() {
		return offline;
	}

	public static boolean isLoggedIn() {
		return UserSession.getInstance().isSignedIn();
	}

	/**
	 * Signs the user in to the sharing server and checks the account's licence. With no stored
	 * user, or one the server refuses, or no account chosen yet, the sign-in dialog asks for them;
	 * closing it gives NO_ACCOUNT. A licence the licence server refuses stays invalid and the session
	 * goes on signed in (OK), as with any invalid licence. Offline, only the licence file is checked.
	 * The second value is true when the account's licence changed since the last check (the
	 * application restarts then).
	 */
	public static Pair<ActionStatus, Boolean> login(String username, String password, boolean keepSession,
			boolean offline, boolean associateMachine) {
		LoginSession.offline = offline;
		if (offline) {
			boolean valid = Application.instance.getProtectionSupport().checkLicense(true);
			return new Pair<>(valid ? ActionStatus.OK : ActionStatus.ERROR, false);
		}
		ActionStatus status = username == null || username.isEmpty() ? ActionStatus.NO_ACCOUNT
				: new UserLoginAction(username, password, keepSession, null, UserSession.getInstance().getSamlToken())
						.executeNow();
		if ((!status.isOK() || TeamworkManager.getInstance().getAccount() == null)
				&& !LoginDialogPane.signIn(status.isOK()).isOK()) {
			return new Pair<>(ActionStatus.NO_ACCOUNT, false);
		}
		UsernoteAccount account = TeamworkManager.getInstance().getAccount();
		// The account check sends this machine's ids, which ties the machine to the account's seat.
		status = new LicenseCheckAction(UserSession.getInstance().getUser(), account).executeNow();
		if (hasErrorCode(status, ErrorConstants.ERROR_LICENSE_CHANGED)) {
			return new Pair<>(ActionStatus.OK, true);
		}
		return new Pair<>(hasErrorCode(status, ErrorConstants.ERROR_LICENSE_NOT_VALID) ? ActionStatus.OK : status, false);
	}

	private static boolean hasErrorCode(ActionStatus status, MError error) {
		return status instanceof UsernoteStatus && ((UsernoteStatus) status).getErrorCode() == error.getErrorCode();
	}

	/** Reads the stored session (user name, password, token and user info) again. */
	public static void refresh() {
		UserSession.loadSession();
	}

	/**
	 * Starts the session of the signed-in user on the given account: signs in with the user's
	 * credentials and checks the account's licence.
	 */
	public static ActionStatus startSession(UsernoteUser user, String password, String samlToken,
			UsernoteAccount account, boolean keepSession, boolean checkLicense, boolean notify) {
		String username = user != null && user.getEmail() != null ? user.getEmail() : UserSession.getInstance().getUsername();
		ActionStatus status = new UserLoginAction(username, password, keepSession, account != null ? account.getId() : null,
				samlToken).executeNow();
		if (status.isOK() && checkLicense && account != null) {
			status = new LicenseCheckAction(UserSession.getInstance().getUser(), account).executeNow();
		}
		if (status.isOK() && notify) {
			UserSession.getInstance().fireEvent(UserSession.CONNECTION_STATE_CHANGE_EVENT, null, Boolean.TRUE);
		}
		return status;
	}

	/** Starts the session of the user of the given name on the account, as above. */
	public static ActionStatus startSession(String username, String password, String samlToken, UsernoteAccount account) {
		if (username != null) {
			UserSession.getInstance().setUsername(username);
		}
		return startSession(UserSession.getInstance().getUser(), password, samlToken, account, true, true, true);
	}

	/** Forgets the time of the last licence check, so the licence check job checks again at its next run. */
	public static void resetLicenseState() {
		Application.instance.getProtectionSupport().getLicenseHost().saveSecretStorageProperty("checklicense", "0");
	}

	/** Ends an activation: the new licence file is checked at once. */
	public static void finishActivation() {
		Application.instance.getProtectionSupport().checkLicenseNow();
	}

	/** Signs the user out: the session's credentials and the user's local info files are cleared. */
	public static void logout() throws IOException {
		UserSession session = UserSession.getInstance();
		session.setSignedIn(false);
		session.setPassword(null);
		session.setSamlToken(null);
		UsernoteClient.getInstance().reset();
		new File(AppPaths.getBasePath() + UserSession.USER_INFO_FILE_NAME).delete();
		new File(AppPaths.getBasePath() + UserSession.USER_IMAGE_FILE_NAME).delete();
		session.fireEvent(UserSession.SIGN_OUT_EVENT, null, Boolean.TRUE);
	}

	/**
	 * Signs the user out as the server asked, then leaves the application with the status.
	 * clearLocalData also deletes the local session files, keepUsername leaves the user name for
	 * the next sign-in.
	 */
	public static void logout(boolean clearLocalData, boolean signOut, boolean keepUsername, ExitStatus status) {
		try {
			if (signOut) {
				logout();
			}
		} catch (IOException e) {
			// the local files stay; the session is closed anyway
		}
		if (clearLocalData) {
			UserSession.clearLocalFiles();
		}
		if (!keepUsername) {
			UserSession.getInstance().setUsername(null);
		}
		exitApp(false, status);
	}

	/** Leaves the application with the status, signing the user out first when signOut is set. */
	public static void exitApp(boolean signOut, ExitStatus status) {
		if (signOut) {
			try {
				logout();
			} catch (IOException e) {
				// the session is closed anyway
			}
		}
		ApplicationLifeCycle.exit(status);
	}

	/** The account whose licence the session holds. */
	public static UsernoteAccount getLicense() {
		return TeamworkManager.getInstance().getAccount();
	}

	/**
	 * Runs what a licence dialog's button asks: renew, contact the owner, or check an already
	 * renewed licence. CONFIRMED asks the caller to show the dialog again.
	 */
	public static ActionStatus handleResult(Optional<Integer> result) {
		if (!result.isPresent()) {
			return ActionStatus.CANCELLED;
		}
		int button = result.get();
		if (button == LicenseDialogBase.BUTTON_PRIMARY) {
			new RenewLicenseAction().executeNow();
			return ActionStatus.CONFIRMED;
		} else if (button == LicenseDialogBase.BUTTON_CONTACT) {
			UsernoteAccount account = getLicense();
			if (account != null) {
				sendMail(account.getEmail(), "", "");
			}
			return ActionStatus.CONFIRMED;
		} else if (button == LicenseDialogBase.BUTTON_ALREADY_BOUGHT) {
			return new ValidateLicenseAction().executeNow();
		}
		return ActionStatus.CANCELLED;
	}

	/** True when the signed-in user owns the session's account. */
	public static boolean isOwner() {
		UsernoteAccount account = TeamworkManager.getInstance().getAccount();
		UsernoteUser user = UserSession.getInstance().getUser();
		return account != null && user != null && account.matchesUser(user);
	}

	/** Only the account's owner adds editors. */
	public static boolean canAddEditors() {
		return isOwner();
	}

	/** Only the account's owner opens the account settings. */
	public static boolean canOpenAccountSettings() {
		return isOwner();
	}

	/** On-site servers sign users in by user name, the cloud server by e-mail. */
	public static boolean isUsernameLogin() {
		return isOnSite();
	}

	/** True when the session was opened with a SAML token. */
	public static boolean isSamlLogin() {
		String token = UserSession.getInstance().getSamlToken();
		return token != null && !token.isEmpty();
	}

	/** An on-site server that does not send the users' active state is older than this client. */
	public static boolean isOnsiteServerIncompatible() {
		return isOnSite();
	}

	/** On-site installations are the enterprise ones. */
	public static boolean isEnterprise() {
		return isOnSite();
	}

	/** On-site installations show no community links. */
	public static boolean hideCommunityLinks() {
		return isOnSite();
	}

	/** On-site servers give their own pricing page. */
	public static boolean useServerPricingUrl() {
		return isOnSite();
	}

	/** True when the licence file is not a commercial licence. */
	public static boolean isTrialInstance() {
		return !Application.instance.getProtectionSupport().isLicensedCommercially();
	}

	/** True when this machine can open pages in a browser. */
	public static boolean canUseBrowser() {
		return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE);
	}

	/** The server's sign-in page for the stored user; offline adds the offline flag. */
	public static String getLoginUrl(boolean offline) {
		String username = UserSession.getInstance().getUsername();
		return UsernoteURLS.SIGNIN_URL.getCompleteURL() + "?username="
				+ URLEncoder.encode(username != null ? username : "", StandardCharsets.UTF_8)
				+ "&forceLogin=true" + (offline ? "&offline=true" : "");
	}

	/** Opens the mail client on a new message to the address. */
	public static void sendMail(String to, String subject, String body) {
		try {
			BrowserUtils.openMailClient("mailto:" + to + "?subject=" + encode(subject) + "&body=" + encode(body));
		} catch (IOException e) {
			BrowserUtils.openUrl("mailto:" + to);
		}
	}

	public static void openMail(String to, String subject, String body) {
		sendMail(to, subject, body);
	}

	private static String encode(String text) {
		return URLEncoder.encode(text != null ? text : "", StandardCharsets.UTF_8).replace("+", "%20");
	}
}
