/*
 * Builds the shared email/password form for the sign-in and sign-up login views, plus the Google
 * section, and keeps the fields' error state in step with validation. buildLoginForm creates the
 * fields, error labels and sign-in button that most later methods touch, so it must run before
 * them. isSignUpMode picks the extras: a name field and password-strength popup, or a
 * forgot-password link and a SAML link. Focus and text listeners read the form through
 * collectInput, validate it, and pass the error key through ErrorMessages to setFieldError or to
 * the reset methods. Both the forgot-password and SAML links open a browser page and then exit the
 * application.
 */
package com.synezo.login.dialogs.loginViews;

import com.synezo.AppPaths;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.ApplicationLifeCycle;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.messages.UsernoteErrorMessages;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.util.BrowserUtils;
import com.synezo.login.LoginSession;
import com.synezo.metrics.MetricsReporter;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.animatable.animatedelements.AnimatedPasswordElement;
import com.synezo.pcontrols.animatable.animatedelements.AnimatedTextElement;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.StyledButton;
import com.synezo.pcontrols.pbutton.PXButtonAnimated;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.server.model.ErrorConstants;
import com.synezo.server.model.user.SocialType;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.utils.ThemeColors;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ContentDisplay;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Line;
import javafx.scene.text.TextAlignment;
import javafx.stage.Popup;

import org.eclipse.fx.core.app.ExitStatus;

/**
 * Abstract login SignIn pane, containing common elements to login and sign up panes
 */
public abstract class AbstractLoginPane extends AbstractLoginView {

	/**
	 * HelpLinkButtom
	 */
	protected LinkLabel helpLink;
	/**
	 * Email field
	 */
	protected AnimatedTextElement emailField;
	/**
	 * Name field
	 */
	protected AnimatedTextElement nameField;
	/**
	 * Password field
	 */
	protected AnimatedPasswordElement passwordField;
	/**
	 * Box to wrap error elements
	 */
	protected HBox errorBox;
	/**
	 * Forget password link
	 */
	protected LinkLabel forgotPasswordLink;
	/**
	 * email error link
	 */
	protected LinkLabel emailErrorLink;
	/**
	 * Sign in button
	 */
	protected PXButtonAnimated signInButton;
	/**
	 * google button
	 */
	protected PButton googleButton;
	/**
	 * Box to wrap google elements
	 */
	protected VBox googleBox;
	/**
	 * Policy Label
	 */
	protected PLabel policyLabel;
	/**
	 * Email error label
	 */
	protected PLabel emailErrorLabel;
	/**
	 * Password error label
	 */
	protected PLabel passwordErrorLabel;
	/**
	 * Created only when isSignUpMode is false, so it stays null in sign-up mode; disableControls
	 * and enableControls check for that.
	 */
	protected LinkLabel samlLink;

	/**
	 * The popup gets a light-themed strength checklist and two listeners on the anchor's inner
	 * password field. Those listeners hold the popup and show it or hide it as focus changes.
	 */
	protected Popup createPasswordPopup (AnimatedPasswordElement popupAnchor) {
		Popup popup = ComponentFactory.create(Popup.class);
		PasswordPopupContent popupContent = ComponentFactory
			.create(PasswordPopupContent.class, ThemeType.LIGHT);

		popupContent.getStylesheets().add(AppPaths.getCssUrl("dialog/login-dialog.css"));
		popup.getContent().add(popupContent);

		// Runs on every text change, not only on focus loss. It refreshes the checklist and then
		// validates the whole collected input, so the password error label updates while the user
		// types.
		popupAnchor.getPasswordField().textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
			if (newValue != null) {
				List<Boolean> conditionsStatus = checkPasswordStrength(newValue);
				// The values are passed by position, so they follow checkPasswordStrength's order:
				// lowercase, uppercase, digit, length.
				popupContent.updateConditions(conditionsStatus.get(0), conditionsStatus.get(1), conditionsStatus.get(2), conditionsStatus.get(3));
				ValidationResult result = validatePassword(collectInput());

				if (result.getError(String.class, ParameterKeyType.PASSWORD.name()) != null) {
					setFieldError(ParameterKeyType.PASSWORD, ErrorMessages.getMessage(result.getError(String.class, ParameterKeyType.PASSWORD.name())));
				} else {
					resetPasswordError();
				}
			}
		});

		popupAnchor.getPasswordField().focusedProperty().addListener((javafx.beans.value.ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
			if (newValue != null && newValue) {
				// Anchor bounds are turned into screen coordinates. The popup goes 10 left of the
				// anchor and 167.5 above its top edge. For example, an anchor whose top is at
				// y=400 gives a popup at y=232.5.
				Bounds bounds = popupAnchor.localToScreen(popupAnchor.getBoundsInLocal());
				popup.show(popupAnchor.getScene().getWindow(), bounds.getMinX() - 10, bounds.getMinY() - 157.5 - 10);
			} else {
				popup.hide();
			}
		});

		return popup;
	}

	/**
	 * Queried several times while buildLoginForm runs. The result should stay the same for a given
	 * pane, or the layout would mix sign-in and sign-up parts.
	 */
	protected abstract boolean isSignUpMode ();

	/**
	 * Check satisfied conditions for password security
	 * @param password String
	 * @return List of booleans
	 * index 0 --> has lowercase letter
	 * index 1	 --> has uppercase letter
	 * index 2	 --> has number
	 * index 3	 --> has 8 or more characters
	 */
	@Override
	protected List<Boolean> checkPasswordStrength (String password) {
		// Each pattern is wrapped in ".*" and checked with matches(), so one matching character
		// anywhere in the password is enough. The patterns are compiled again on every call.
		Matcher m1 = Pattern.compile(".*[A-Z].*").matcher(password);
		Matcher m2 = Pattern.compile(".*[a-z].*").matcher(password);
		Matcher m3 = Pattern.compile(".*[0-9].*").matcher(password);

		// m2 (lowercase) goes first and m1 (uppercase) second, matching the documented index
		// order. For example, "abc12345" gives [true, false, true, true].
		boolean one = m2.matches();
		boolean two = m1.matches();
		boolean three = m3.matches();
		// Counts UTF-16 chars, so "Passw0rd" (8 chars) passes and "Pass0rd" (7) fails.
		boolean four = password.length() >= 8;
		return Arrays.asList(one, two, three, four);
	}

	/**
	 * Build the login form inputs
	 * @param parent Node
	 */
	protected void buildLoginForm (VBox parent) {
		// formBox holds only the input rows. The sign-in button, policy row and SAML row are added
		// to parent after it, so they sit below the form.
		VBox formBox = ControlFactory.createNode(VBox.class);
		parent.getChildren().add(formBox);
		formBox.setSpacing(0);
		formBox.setMaxWidth(340);

		//name

		nameField = ComponentFactory.create(AnimatedTextElement.class);
		nameField.setLabelText(Messages.getMessage("LoginDialogPane.nameInputText"));
		nameField.setSize(340, 47);
		nameField.getTextField().setPrefHeight(47);
		VBox.setMargin(nameField, new Insets(0, 0, 15.5, 0));

		// email
		VBox emailBox = ComponentFactory.create(VBox.class);
		emailBox.setAlignment(Pos.CENTER);

		emailField = ControlFactory.createNode(AnimatedTextElement.class);
		emailField.setLabelText(Messages.getMessage("LoginDialogPane.emailInputText"));
		emailField.setSize(340, 47);
		emailField.getTextField().setPrefHeight(47);

		// Validation runs only when focus is lost and the field either has text or is already
		// marked as an error. Tabbing past an empty, untouched field flags nothing. Clearing a
		// field that was already flagged gets checked again.
		emailField.getTextField().focusedProperty().addListener((javafx.beans.value.ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
			if (newValue != null && !newValue && (!emailField.getTextField().getText().isEmpty() || emailField.getStyleClass().contains("error"))) {
				ValidationResult result = validateEmail(collectInput());

				if (result.getError(String.class, ParameterKeyType.EMAIL.name()) != null) {
					setFieldError(ParameterKeyType.EMAIL, ErrorMessages.getMessage(result.getError(String.class, ParameterKeyType.EMAIL.name())));
				} else {
					resetEmailError();
				}
			}
		});

		// errorBox pairs the email message with a link. It stays hidden until setFieldError
		// receives a non-null email message.
		errorBox = ComponentFactory.create(HBox.class);
		errorBox.setSpacing(3.50);

		emailErrorLabel = ComponentFactory.create(PLabel.class);
		emailErrorLabel.getStyleClass().add("error");

		emailErrorLink = ComponentFactory.create(LinkLabel.class);
		emailErrorLink.getStyleClass().add("error");

		errorBox.getChildren().addAll(emailErrorLabel, emailErrorLink);
		emailBox.getChildren().addAll(emailField, errorBox);

		//password
		VBox passwordBox = ComponentFactory.create(VBox.class);
		passwordBox.setAlignment(Pos.CENTER);
		passwordField = ControlFactory.createNode(AnimatedPasswordElement.class);
		passwordField.setLabelText(Messages.getMessage("LoginDialogPane.passwordInputText"));
		passwordField.setSize(340, 47);
		VBox.setMargin(passwordField, new Insets(0, 0, 2.5, 0));
		passwordField.getPasswordField().setPrefHeight(47);

		// Same focus-loss rule as the email field. In sign-up mode the text listener from
		// createPasswordPopup also validates this field.
		passwordField.getPasswordField().focusedProperty().addListener((javafx.beans.value.ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
			if (newValue != null && !newValue && (!passwordField.getPasswordField().getText().isEmpty() || passwordField.getStyleClass().contains("error"))) {
				ValidationResult result = validatePassword(collectInput());

				if (result.getError(String.class, ParameterKeyType.PASSWORD.name()) != null) {
					setFieldError(ParameterKeyType.PASSWORD, ErrorMessages.getMessage(result.getError(String.class, ParameterKeyType.PASSWORD.name())));
				} else {
					resetPasswordError();
				}
			}
		});

		passwordErrorLabel = ComponentFactory.create(PLabel.class);
		HBox.setMargin(passwordErrorLabel, new Insets(3, 0, 0, 0));
		passwordErrorLabel.getStyleClass().add("error");
		HBox passwordRow = ComponentFactory.create(HBox.class);

		passwordRow.getChildren().addAll(passwordErrorLabel);
		passwordBox.getChildren().addAll(passwordField, passwordRow);

		formBox.getChildren().addAll(emailBox, passwordBox);

		// Sign-up adds the name field and strength popup. Sign-in instead puts a forgot-password
		// link on the password error row.
		if (isSignUpMode()) {
			// Index 0 places the name field above the email box.
			formBox.getChildren().add(0, nameField);
			createPasswordPopup(passwordField);
			VBox spacer = ControlFactory.createNode(VBox.class);
			spacer.setMinHeight(4);
			formBox.getChildren().addAll(spacer);
		} else {
			// forget password
			HBox forgotRow = ControlFactory.createNode(HBox.class);
			forgotRow.setAlignment(Pos.TOP_RIGHT);
			HBox.setHgrow(forgotRow, Priority.ALWAYS);

			forgotPasswordLink = ControlFactory.createNode(LinkLabel.class);
			HBox.setMargin(forgotPasswordLink, new Insets(1, 2.5, 0, 0));
			forgotPasswordLink.getStyleClass().addAll("login-label", "forgot-link");
			forgotPasswordLink.setText(Messages.getMessage("LoginDialogPane.forgotPasswordLink"));

			forgotPasswordLink.setOnMouseClicked(event -> {
				// Appends a fixed path and query to the root URL, passes it through buildUrl with
				// the dialog and action tags, opens it in the browser and then exits the
				// application with OK.
				String passReqUrl = UsernoteClient.getInstance().getUsernoteRootURL() + "newPass.action?desktop=true";
				BrowserUtils.openUrl(UsernoteClient.getInstance().buildUrl(passReqUrl, "logindialog", "forgotpassword"));
				ApplicationLifeCycle.exit(ExitStatus.OK);
			});

			forgotRow.getChildren().add(forgotPasswordLink);
			passwordRow.getChildren().add(forgotRow);
		}

		// sign in
		signInButton = ComponentFactory.create(PXButtonAnimated.class);
		// The top margin is 11 in sign-up mode and 13 in sign-in mode.
		VBox.setMargin(signInButton, new Insets(isSignUpMode() ? 11 : 13, 0, 0, 0));
		signInButton.setText(Messages.getMessage("LoginDialogPane.signInButton"));
		signInButton.getStyleClass().add("login-button");
		signInButton.setSizeWithImage(338, 48.5, 100, 10);
		signInButton.setColorType(PXButtonAnimated.ColorType.BLACK_WHITE);
		parent.getChildren().add(signInButton);

		if (isSignUpMode()) {
			signInButton.setText(Messages.getMessage("LoginDialogPane.signUpButton"));
			HBox policyRow = ComponentFactory.create(HBox.class);
			policyRow.setAlignment(Pos.CENTER);
			policyLabel = ComponentFactory.create(PLabel.class);
			policyLabel.getStyleClass().add("login-label-policy");
			policyLabel.setWrapText(true);
			policyLabel.setMaxWidth(215);
			policyLabel.setMinHeight(35);
			policyLabel.setTextAlignment(TextAlignment.CENTER);
			policyLabel.setText(Messages.getMessage("LoginDialogPane.policyText"));
			policyRow.getChildren().add(policyLabel);
			VBox.setMargin(policyRow, new Insets(13.5, 0, 0, 0));
			parent.getChildren().add(policyRow);
		}

		// The SAML link exists only in sign-in mode, which is why samlLink can be null elsewhere.
		if (!isSignUpMode()) {
			HBox samlRow = ComponentFactory.create(HBox.class);
			samlRow.setAlignment(Pos.CENTER);
			samlLink = ComponentFactory.create(LinkLabel.class);
			samlLink.getStyleClass().add("login-label");
			samlLink.setText(Messages.getMessage("LoginDialogPane.signInWithSAML"));

			samlLink.setOnMouseClicked(event -> {
				MetricsReporter.getInstance().logSignInClick(SocialType.SAML, false);

				// Strips the forceLogin and offline flags and the root URL prefix, leaving a
				// relative path to pass as the url parameter. For example, with root "R",
				// "Rlogin.action?a=1&forceLogin=true" becomes "login.action?a=1" and then
				// "login.action%3Fa%3D1" after encoding.
				String loginUrl = LoginSession.getLoginUrl(false);
				String urlEnd = loginUrl.replace("&forceLogin=true", "")
					.replace("&offline=true", "")
					.replace(UsernoteClient.getInstance().getUsernoteRootURL(), "");

				String end = "";
				// UTF-8 is a charset every Java platform must support. If encoding did fail, end
				// would stay "" and the SSO URL would carry an empty url parameter.
				try {
					end = URLEncoder.encode(urlEnd, StandardCharsets.UTF_8.toString());
				} catch (UnsupportedEncodingException ignored) {
				}

				String ssoUrl = UsernoteClient.getInstance().getUsernoteRootURL() + "sso.action?desktop=true&url=" + end;
				BrowserUtils.openUrl(UsernoteClient.getInstance().buildUrl(ssoUrl, "logindialog", "sso"));
				ApplicationLifeCycle.exit(ExitStatus.OK);
			});
			samlRow.getChildren().add(samlLink);
			VBox.setMargin(samlRow, new Insets(12, 0, 0, 0));
			parent.getChildren().add(samlRow);
		}

		// The form starts with no error marks, hidden error widgets and the default email margins.
		resetEmailError();
		resetPasswordError();
	}

	/**
	 * Build google button section
	 * @param parent Node
	 */
	protected void buildGoogleSection (VBox parent, boolean isSignUp) {
		//google button
		googleBox = ControlFactory.createNode(VBox.class);
		// googleBox is the node that setInputState shows or hides. googleButton must exist before
		// disableControls or enableControls runs, because they use it without a null check.
		googleBox.setSpacing(20);
		googleBox.setAlignment(Pos.CENTER);
		parent.getChildren().add(googleBox);
		VBox.setMargin(googleBox, new Insets(0, 0, 12, 0));

		googleButton = ComponentFactory.create(PButton.class);
		googleButton.setText(isSignUp ? Messages.getMessage("LoginDialogPane.signUpButtonGoogle") : Messages.getMessage("LoginDialogPane.signInButtonGoogle"));
		googleButton.getStyleClass().addAll("login-button", "social-signin");
		googleButton.setMinSize(340, 43);
		googleButton.setIcon("login-google-icon");
		googleButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

		HBox orRow = ComponentFactory.create(HBox.class);
		orRow.setAlignment(Pos.CENTER);
		orRow.setSpacing(15);
		PLabel orLabel = ComponentFactory.create(PLabel.class);
		orLabel.setText("or");

		// Two separator lines of length 149 on either side of "or", with 15 spacing, make the
		// divider under the Google button.
		final Line leftLine = new Line(0, 0, 149, 0);
		leftLine.setStroke(ThemeColors.separator);
		final Line rightLine = new Line(0, 0, 149, 0);
		rightLine.setStroke(ThemeColors.separator);
		orRow.getChildren().addAll(leftLine, orLabel, rightLine);

		googleBox.getChildren().addAll(googleButton, orRow);
	}

	/**
	 * Return the sign in button
	 * @return StyledButton
	 */
	public StyledButton getSignInButton () {
		// Returns the inner button of the animated sign-in button. getLoginButton returns the
		// same object.
		return signInButton.getButton();
	}

	/**
	 * Return the google button
	 * @return PButton
	 */
	public PButton getGoogleButton () {
		return googleButton;
	}

	/**
	 * Return help link
	 * @return link button
	 */
	public LinkLabel getHelpLink () {
		return helpLink;
	}

	/**
	 * Return emailErrorLink
	 * @return LinkLabel
	 */
	public LinkLabel getEmailErrorLink () {
		return emailErrorLink;
	}

	/**
	 * Collect input data for further validations and operations
	 *
	 * @return data
	 */
	@Override
	public OperationParameters collectInput () {
		// All three values are trimmed, including the password, so leading and trailing spaces
		// never reach validation. Needs buildLoginForm to have run first, because it reads all
		// three fields.
		OperationParameters data = new OperationParameters();
		data.put(ParameterKeyType.NAME.name(), nameField.getText().trim());
		data.put(ParameterKeyType.EMAIL.name(), emailField.getText().trim());
		data.put(ParameterKeyType.PASSWORD.name(), passwordField.getText().trim());

		return data;
	}

	/**
	 * Verify email and password input data from user; skipped for username login.
	 */
	public ValidationResult validateCredentials (OperationParameters data) {
		// Username login skips both checks. Otherwise email is checked before password, and the
		// first failing result is returned, so at most one field's failure comes back.
		if (!LoginSession.isUsernameLogin()) {
			ValidationResult result;
			result = validateEmail(data);

			if (!result.isValid()) {
				return result;
			}

			result = validatePassword(data);

			if (!result.isValid()) {
				return result;
			}
		}

		return new ValidationResult();
	}
	/**
	 * Set field as error marked
	 * @param param field
	 * @param message String
	 */
	@Override
	public void setFieldError (ParameterKeyType param, String message) {
		switch (param) {
			case EMAIL:
				// Guarded because reset removes "error" with a single remove call. A duplicate
				// class entry would leave the field still marked after a reset.
				if (!emailField.getStyleClass().contains("error")) {
					emailField.getStyleClass().add("error");
				}
				// A null message only marks the field; the label, error box and margins stay as
				// they were.
				if (message != null) {
					emailErrorLabel.setText(message);
					NodeThemes.setVisibleManaged(errorBox, true);
					// The field's bottom margin shrinks from the reset value of 16 to 4.5 so the
					// visible error box takes up that space.
					VBox.setMargin(emailField, new Insets(0, 0, 4.5, 0));
					VBox.setMargin(errorBox, new Insets(1, 0, 4, 0));
					// The link's visibility is decided by comparing the displayed text with the
					// account-exists and account-not-exists messages. Any other message hides the
					// link.
					emailErrorLink
						.setVisible(message.equals(ErrorMessages.getMessage(ErrorKeyType.ACCOUNT_ALREADY_EXISTS.name()))
							|| message.equals(UsernoteErrorMessages.getMessageForCode(ErrorConstants.ERROR_ACCOUNT_NOT_EXISTS.getErrorCode())));
				}
				break;
			case PASSWORD:
				if (!passwordField.getStyleClass().contains("error")) {
					passwordField.getStyleClass().add("error");
				}

				if (message != null) {
					passwordErrorLabel.setText(message);
					passwordErrorLabel.setVisible(true);
				}

				break;
			default:
				break;
		}
	}

	/**
	 * Resets email and password error states
	 */
	@Override
	public void onShow () {
		// reset the error box size
		resetEmailError();
		resetPasswordError();
	}

	/**
	 * Restores the email layout that setFieldError changes: a 16 bottom margin on the field, a
	 * hidden error box and a hidden link.
	 */
	protected void resetEmailError () {
		emailField.getStyleClass().remove("error");
		NodeThemes.setVisibleManaged(errorBox, false);
		emailErrorLink.setVisible(false);
		VBox.setMargin(emailField, new Insets(0, 0, 16, 0));
		VBox.setMargin(errorBox, new Insets(1, 0, 0, 0));
	}

	/**
	 * Only hides the label; its old text stays until the next setFieldError.
	 */
	protected void resetPasswordError () {
		passwordField.getStyleClass().remove("error");
		passwordErrorLabel.setVisible(false);
	}

	@Override
	public void startAnimation () {
		signInButton.startAnimation();
	}

	@Override
	public void stopAnimation () {
		signInButton.stopAnimation();
	}

	@Override
	public void disableControls () {
		// forgotPasswordLink and samlLink are null in sign-up mode, so they are checked.
		// enableControls below mirrors this list.
		emailField.setDisable(true);
		passwordField.setDisable(true);
		if(forgotPasswordLink != null) {
			forgotPasswordLink.setDisable(true);
		}
		signInButton.setDisable(true);
		googleButton.setDisable(true);
		if (nameField != null) {
			nameField.setDisable(true);
		}
		emailErrorLabel.setDisable(true);
		emailErrorLink.setDisable(true);
		passwordErrorLabel.setDisable(true);
		if (samlLink != null) {
			samlLink.setDisable(true);
		}
	}

	@Override
	public void enableControls () {
		emailField.setDisable(false);
		passwordField.setDisable(false);
		if(forgotPasswordLink != null) {
			forgotPasswordLink.setDisable(false);
		}
		signInButton.setDisable(false);
		googleButton.setDisable(false);
		if (nameField != null) {
			nameField.setDisable(false);
		}
		emailErrorLabel.setDisable(false);
		emailErrorLink.setDisable(false);
		passwordErrorLabel.setDisable(false);
		if (samlLink != null) {
			samlLink.setDisable(false);
		}
	}

	@Override
	public void setInputState (OperationParameters data) {
		// The Google section is hidden during username login, and the first field's label switches
		// between username and email.
		NodeThemes.setVisibleManaged(googleBox, !LoginSession.isUsernameLogin());

		if (LoginSession.isUsernameLogin()) {
			emailField.setLabelText(Messages.getMessage("LoginDialogPane.usernameInputText"));
		} else {
			emailField.setLabelText(Messages.getMessage("LoginDialogPane.emailInputText"));
		}
		// The USER key, not EMAIL, fills the email field. Null values leave whatever text the
		// field already holds.
		String username = data.get(String.class, ParameterKeyType.USER.name());
		String password = data.get(String.class, ParameterKeyType.PASSWORD.name());

		if (username != null) {
			emailField.setText(username);
		}

		if (password != null) {
			passwordField.setText(password);
		}
	}

	@Override
	public StyledButton getLoginButton () {
		// Returns the same inner button as getSignInButton.
		return getSignInButton();
	}

}
