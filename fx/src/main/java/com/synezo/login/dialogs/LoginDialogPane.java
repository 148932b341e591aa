package com.synezo.login.dialogs;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.TypedFocusDialog;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.UsernoteErrorMessages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.login.actions.AccountListAction;
import com.synezo.login.actions.LoginOperation;
import com.synezo.login.actions.UserLoginAction;
import com.synezo.login.dialogs.loginViews.AbstractLoginPane;
import com.synezo.login.dialogs.loginViews.AbstractLoginView;
import com.synezo.login.dialogs.loginViews.ConnectionErrorLoginView;
import com.synezo.login.dialogs.loginViews.ProxySettingsLoginView;
import com.synezo.login.dialogs.loginViews.SelectAccountLoginView;
import com.synezo.login.dialogs.loginViews.SignInLoginView;
import com.synezo.login.dialogs.loginViews.SignUpLoginView;
import com.synezo.pcontrols.pdialog.PDialogPane;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.server.model.ErrorConstants;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.ProxyManager;
import com.synezo.usernote.UserSession;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * The sign-in dialog: it shows one login view at a time (sign in, sign up, choice of account, proxy
 * settings, connection error) and runs what the views' buttons and links ask for. The user is
 * signed in to the sharing server with the typed e-mail and password, then works in the account
 * chosen (the only one, or the one picked in the account view), which the teamwork manager holds.
 * The close control (or Escape) ends the dialog without an account.
 */
public class LoginDialogPane extends PDialogPane {

	protected final SignInLoginView signInView = createView(SignInLoginView.class);
	protected final SignUpLoginView signUpView = createView(SignUpLoginView.class);
	protected final SelectAccountLoginView selectAccountView = createView(SelectAccountLoginView.class);
	protected final ProxySettingsLoginView proxySettingsView = createView(ProxySettingsLoginView.class);
	protected final ConnectionErrorLoginView connectionErrorView = createView(ConnectionErrorLoginView.class);

	private final StackPane viewArea = ComponentFactory.create(StackPane.class);

	private AbstractLoginView currentView;

	private boolean accountTaken;

	public LoginDialogPane() {
		setControlFlags(2);
		setSize(480, 660);
		signInView.getLoginButton().setOnAction(e -> signIn(signInView));
		signInView.getHelpLink().setOnMouseClicked(e -> showView(signUpView, new OperationParameters()));
		signInView.getEmailErrorLink().setOnMouseClicked(e -> showView(signUpView, new OperationParameters()));
		signUpView.getLoginButton().setOnAction(e -> signIn(signUpView));
		signUpView.getHelpLink().setOnMouseClicked(e -> showView(signInView, new OperationParameters()));
		signUpView.getEmailErrorLink().setOnMouseClicked(e -> showView(signInView, new OperationParameters()));
		selectAccountView.getLoginButton().setOnAction(e -> takeAccount(selectAccountView.collectInput()
				.get(UsernoteAccount.class, ParameterKeyType.SELECTED_ACCOUNT.name())));
		connectionErrorView.getLoginButton().setOnAction(e -> showView(proxySettingsView, new OperationParameters()));
		proxySettingsView.getLoginButton().setOnAction(e -> saveProxySettings());
		OperationParameters params = new OperationParameters();
		params.put(ParameterKeyType.USER.name(), UserSession.getInstance().getUsername());
		showView(signInView, params);
	}

	/**
	 * Shows the sign-in dialog on the JavaFX thread and waits for it. A user who is already signed
	 * in goes to the choice of account, and the dialog is not shown when the user has one account.
	 * OK once the user is signed in on an account, CANCEL when the dialog was closed.
	 */
	public static ActionStatus signIn(boolean signedIn) {
		ActionStatus[] result = { ActionStatus.CANCEL };
		ThreadUtils.runOnFxThread(true, () -> {
			TypedFocusDialog<LoginDialogPane> dialog = new TypedFocusDialog<LoginDialogPane>() { };
			LoginDialogPane pane = dialog.getTypedDialogPane();
			if (!signedIn || !pane.showAccounts()) {
				dialog.showAndWait();
			}
			result[0] = pane.accountTaken ? ActionStatus.OK : ActionStatus.CANCEL;
		});
		return result[0];
	}

	@Override
	protected VBox createBodyBox() {
		VBox box = super.createBodyBox();
		createTopControls(box);
		VBox.setVgrow(viewArea, Priority.ALWAYS);
		box.getChildren().add(viewArea);
		return box;
	}

	/** The view shown now. */
	public AbstractLoginView getCurrentView() {
		return currentView;
	}

	protected void showView(AbstractLoginView view, OperationParameters params) {
		view.clearFieldError();
		view.setInputState(params);
		view.onShow();
		// Enter in the view's fields fires its button, as a dialog's default button does.
		view.getLoginButton().setDefaultButton(true);
		viewArea.getChildren().setAll(view);
		currentView = view;
	}

	/**
	 * Signs in with the view's e-mail and password (a sign-up also sends the typed name). A server
	 * that can't be reached shows the connection error view; a refusal is shown on the e-mail field.
	 */
	protected void signIn(AbstractLoginPane view) {
		OperationParameters input = view.collectInput();
		if (!showErrors(view, view.validate(input))) {
			return;
		}
		UserLoginAction action = new UserLoginAction(input.get(String.class, ParameterKeyType.EMAIL.name()),
				input.get(String.class, ParameterKeyType.PASSWORD.name()), null);
		if (view == signUpView) {
			action.putParam(ParameterKeyType.NAME.name(), input.get(String.class, ParameterKeyType.NAME.name()));
		}
		view.disableControls();
		view.startAnimation();
		ActionStatus status = action.executeNow();
		view.stopAnimation();
		view.enableControls();
		if (status.isOK()) {
			showAccounts();
		} else if (status instanceof UsernoteStatus
				&& ((UsernoteStatus) status).getErrorCode() == UsernoteClient.ERROR_CONNECTION) {
			showView(connectionErrorView, new OperationParameters());
		} else {
			view.setFieldError(ParameterKeyType.EMAIL, message(status));
		}
	}

	/**
	 * Lists the signed-in user's accounts: the only one is taken at once, several are shown to
	 * choose from. True when an account was taken.
	 */
	protected boolean showAccounts() {
		AccountListAction action = new AccountListAction();
		ActionStatus status = action.executeNow();
		List<UsernoteAccount> accounts = action.getAccounts();
		if (status.isOK() && accounts != null && accounts.size() == 1) {
			return takeAccount(accounts.get(0));
		}
		if (status.isOK() && accounts != null && !accounts.isEmpty()) {
			OperationParameters params = new OperationParameters();
			params.put(ParameterKeyType.USERNOTE_ACCOUNTS.name(), accounts);
			showView(selectAccountView, params);
		} else {
			showView(signInView, new OperationParameters());
			signInView.setFieldError(ParameterKeyType.EMAIL, status.isOK()
					? UsernoteErrorMessages.getMessageForCode(ErrorConstants.ERROR_ACCOUNT_NOT_EXISTS.getErrorCode())
					: message(status));
		}
		return false;
	}

	/** The user works in the account from now on; the dialog closes. */
	protected boolean takeAccount(UsernoteAccount account) {
		TeamworkManager.getInstance().updateAccount(account);
		accountTaken = true;
		if (dialog != null) {
			closeWithoutConfirm(BUTTON_OK);
		}
		return true;
	}

	/**
	 * Checks that the sharing server answers with the view's server and proxy, then stores them,
	 * points the sharing client at the server and goes back to the sign-in view.
	 */
	protected void saveProxySettings() {
		OperationParameters input = proxySettingsView.collectInput();
		proxySettingsView.clearFieldError();
		if (!showErrors(proxySettingsView, proxySettingsView.validate(input))) {
			return;
		}
		LoginOperation check = new LoginOperation();
		check.setParameters(input);
		ActionStatus status = check.executeNow();
		if (status.isOK()) {
			proxySettingsView.savePreferences();
			UsernoteClient.getInstance().setUsernoteRootURL(Preferences2.get(String.class, PreferenceKeyType.SYNEZO_SERVER));
			ProxyManager.reload();
			showView(signInView, new OperationParameters());
		} else {
			proxySettingsView.setFieldError(status == ActionStatus.PROXY_ERROR ? ParameterKeyType.PROXY_HOST
					: ParameterKeyType.LOGIN_SERVER_URL, message(status));
		}
	}

	/** Marks each field the result names with its error; true when there is none. */
	private static boolean showErrors(AbstractLoginView view, ValidationResult result) {
		for (String key : result.keys()) {
			view.setFieldError(ParameterKeyType.valueOf(key), ErrorMessages.getMessage(result.getError(key)));
		}
		return result.isValid();
	}

	private static String message(ActionStatus status) {
		return UsernoteErrorMessages.getMessageForCode(status instanceof UsernoteStatus
				? ((UsernoteStatus) status).getErrorCode() : ErrorConstants.ERROR_USERNOTE.getErrorCode());
	}

	private static <T extends AbstractLoginView> T createView(Class<T> type) {
		return ComponentFactory.create(type);
	}
}
