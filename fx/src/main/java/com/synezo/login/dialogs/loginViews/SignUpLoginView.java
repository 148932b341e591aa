/*
 * Sign-up screen that calls the inherited buildGoogleSection and buildLoginForm in sign-up mode,
 * with sign-up title, subtitle and error link text and a help link showing the signInLink message.
 * validate adds email and password checks only for fields the superclass result left without an
 * error, and focus goes to the help link.
 */
package com.synezo.login.dialogs.loginViews;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.plink.LinkLabel;

import javafx.scene.Node;
import javafx.scene.layout.VBox;

public class SignUpLoginView extends AbstractLoginPane {

	@Override
	protected boolean isSignUpMode() {
		return true;
	}

	@Override
	public void buildContent(final VBox box) {
		addTitle(contentBox, Messages.getMessage("SignUpLoginView.title"), Messages.getMessage("SignUpLoginView.subtitle"));
		helpLink = ControlFactory.createNode(LinkLabel.class);
		helpLink.getStyleClass().add("login-label");
		helpLink.setText(Messages.getMessage("LoginDialogPane.signInLink"));

		final VBox spacer = ControlFactory.createNode(VBox.class);
		spacer.setMinHeight(8);
		contentBox.getChildren().add(spacer);

		buildGoogleSection(contentBox, true);

		buildLoginForm(contentBox);

		emailErrorLink.setText(Messages.getMessage("SignUpLoginView.errorEmailLink"));

		box.getChildren().addAll(contentBox);
	}

	@Override
	public ValidationResult validate(final OperationParameters params) {
		final ValidationResult result = super.validate(params);
		// Skipped when a field already has an error, so each field reports at most one.
		if (result.getError(ParameterKeyType.EMAIL.name()) == null) {
			result.addAll(validateEmail(params));
		}
		if (result.getError(ParameterKeyType.PASSWORD.name()) == null) {
			result.addAll(validatePassword(params));
		}
		return result;
	}

	@Override
	public Node getFocusTarget() {
		return helpLink;
	}

}
