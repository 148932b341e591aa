/*
 * Sign-in screen that calls the inherited buildGoogleSection and buildLoginForm in sign-in mode.
 * Its subtitle and SAML link depend on LoginSession.isOnSite: setInputState rewrites the subtitle
 * and shows the SAML link only on site, unless LOGIN_SAML is true. validate adds email and
 * password checks only for fields the superclass result left without an error, and the password
 * check here only requires a value.
 */
package com.synezo.login.dialogs.loginViews;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.login.LoginSession;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.plink.LinkLabel;

import javafx.scene.Node;
import javafx.scene.layout.VBox;

public class SignInLoginView extends AbstractLoginPane {

	private VBox spacer;

	@Override
	protected boolean isSignUpMode() {
		return false;
	}

	@Override
	public void buildContent(final VBox box) {
		// Chosen for the first build; setInputState sets the subtitle again each time input is
		// applied.
		final String subtitle = LoginSession.isOnSite() ? Messages.getMessage("OnSiteLoginView.subtitle")
				: Messages.getMessage("SignInLoginView.subtitle");
		addTitle(contentBox, Messages.getMessage("AbstractSignLoginView.title"), subtitle);
		helpLink = ControlFactory.createNode(LinkLabel.class);
		helpLink.getStyleClass().add("login-label");
		helpLink.setText(Messages.getMessage("LoginDialogPane.signUpLink"));

		spacer = ComponentFactory.create(VBox.class);
		spacer.setMinHeight(8);
		contentBox.getChildren().add(spacer);

		buildGoogleSection(contentBox, false);

		buildLoginForm(contentBox);

		emailErrorLink.setText(Messages.getMessage("SignInLoginView.errorEmailLink"));

		box.getChildren().addAll(contentBox);
	}



	@Override
	public ValidationResult validate(final OperationParameters params) {
		final ValidationResult result = super.validate(params);
		// Each check runs only when the field has no error yet, so a field never collects two
		// errors.
		if (result.getError(ParameterKeyType.EMAIL.name()) == null) {
			result.addAll(validateEmail(params));
		}
		if (result.getError(ParameterKeyType.PASSWORD.name()) == null) {
			result.addAll(validatePassword(params));
		}
		return result;
	}

	@Override
	public ValidationResult validatePassword(final OperationParameters params) {
		final ValidationResult result = new ValidationResult();
		final String password = params.getValue(String.class, ParameterKeyType.PASSWORD.name());
		// Sign-in skips strength rules and the email comparison; a null password counts as empty.
		if (password == null || password.isEmpty()) {
			result.addError(ParameterKeyType.PASSWORD.name(), ErrorKeyType.USER_PASSWORD_EMPTY.name());
		}
		return result;
	}

	@Override
	public void disableControls() {
		super.disableControls();
		if (!LoginSession.isOnSite()) {
			helpLink.setDisable(true);
		}
	}

	@Override
	public void enableControls() {
		super.enableControls();
		if (!LoginSession.isOnSite()) {
			helpLink.setDisable(false);
		}
	}

	@Override
	public LinkLabel getHelpLink() {
		return helpLink;
	}

	@Override
	public void setInputState(final OperationParameters params) {
		super.setInputState(params);

		if (LoginSession.isOnSite()) {
			subtitleLabel.setText(Messages.getMessage("OnSiteLoginView.subtitle"));

			boolean hideSamIsBlock = false;
			// LOGIN_SAML is read only when present, since unboxing a missing value would fail;
			// true hides the SAML link.
			if (params.get(ParameterKeyType.LOGIN_SAML.name()) != null) {
				hideSamIsBlock = params.getValue(Boolean.class, ParameterKeyType.LOGIN_SAML.name());
			}

			NodeThemes.setVisibleManaged(samlLink, !hideSamIsBlock);
		} else {
			subtitleLabel.setText(Messages.getMessage("SignInLoginView.subtitle"));

			NodeThemes.setVisibleManaged(samlLink, false);
		}

	}

	@Override
	public Node getFocusTarget() {
		// Off site, focus goes to helpLink; on site the superclass decides.
		if (LoginSession.isOnSite()) {
			return super.getFocusTarget();
		} else {
			return helpLink;
		}
	}

}
