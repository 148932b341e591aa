/*
 * Base for the login dialog's screens: a StackPane that holds one content panel and supplies
 * layout helpers, default validation and hooks that do nothing. buildLayout adds the panel,
 * creates the centred contentBox and then calls buildContent, which subclasses override to fill
 * contentBox and attach it to the panel. addTitle keeps titleBox and subtitleLabel in fields so
 * subclasses can restyle or relabel them after building. getLoginButton is abstract, so every
 * concrete view must supply it.
 */
package com.synezo.login.dialogs.loginViews;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.login.LoginSession;
import com.synezo.pcontrols.animatable.StackContainer;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pbutton.StyledButton;
import com.synezo.pcontrols.picon.Icon;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.util.datamanage.DataMasterUtils;

import java.util.Arrays;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public abstract class AbstractLoginView extends StackPane implements Attachable {

	private static final String ID = "AbstractPreferenceSectionPane";

	protected PLabel subtitleLabel;

	protected VBox contentBox;

	protected HBox titleBox;

	/**
	 * Makes this view grow both ways inside a PGridPane, then adds a new VBox as its child; each
	 * call adds another one.
	 */
	protected VBox createContentBox() {
		final VBox panel = ComponentFactory.create(VBox.class);
		PGridPane.setHgrow(this, Priority.ALWAYS);
		PGridPane.setVgrow(this, Priority.ALWAYS);
		getChildren().add(panel);
		return panel;
	}

	/**
	 * contentBox must exist before buildContent runs, because subclasses add to it and then put it
	 * into the panel.
	 */
	public void buildLayout() {
		final VBox panel = createContentBox();
		contentBox = ControlFactory.createNode(VBox.class);
		StackContainer.setAlignment(contentBox, Pos.CENTER);
		contentBox.setAlignment(Pos.CENTER);
		buildContent(panel);
	}

	/**
	 * The logo is 220x45 inside a centred HBox appended to the container; the icon is returned for
	 * further styling.
	 */
	protected Icon addLogo(final VBox container) {
		final HBox logoBox = ControlFactory.createNode(HBox.class);
		logoBox.setAlignment(Pos.CENTER);
		final Icon logo = ControlFactory.createNode(Icon.class);
		logo.setIcon(ImageResources.SYNEZO_SIGN_IN_LOGO.getResourceName());
		logo.setIconSize(220, 45);
		logoBox.getChildren().add(logo);
		container.getChildren().add(logoBox);
		return logo;
	}

	/**
	 * Stacks the logo above a centred row of title and subtitle labels, 6px apart, with a 14px top
	 * and 12px bottom margin. Each call overwrites titleBox and subtitleLabel, so they refer to
	 * the latest title.
	 */
	protected void addTitle(final VBox container, final String title, final String subtitle) {
		final VBox logoBox = ControlFactory.createNode(VBox.class);
		logoBox.setSpacing(0);
		addLogo(logoBox);

		titleBox = ControlFactory.createNode(HBox.class);
		titleBox.setAlignment(Pos.CENTER);
		titleBox.setSpacing(6);

		VBox.setMargin(titleBox, new Insets(14, 0, 12, 0));
		final PLabel titleLabel = ControlFactory.createNode(PLabel.class);
		titleLabel.getStyleClass().add("login-title-label");

		subtitleLabel = ControlFactory.createNode(PLabel.class);
		subtitleLabel.getStyleClass().add("login-title-label");

		titleBox.getChildren().addAll(titleLabel, subtitleLabel);

		titleLabel.setText(title);
		subtitleLabel.setText(subtitle);

		logoBox.getChildren().add(titleBox);

		container.getChildren().add(logoBox);
	}

	/**
	 * Clearing is a null error key, so any override of setFieldError must accept null.
	 */
	public void clearFieldError(final ParameterKeyType field) {
		setFieldError(field, null);
	}

	public void setFieldError(final ParameterKeyType field, final String errorKey) {

	}

	/**
	 * Clears the errors of all the view's fields.
	 */
	public void clearFieldError() {

	}

	public void onShow() {}

	protected void buildContent(final VBox box) {

	}

	public void startAnimation() {}

	public void stopAnimation() {}

	public void disableControls() {}

	public void enableControls() {}

	public ValidationResult validate(final OperationParameters params) {
		return new ValidationResult();
	}

	/**
	 * EMAIL must be non-null, as isEmpty is called on it. An empty value gets the username-empty
	 * error on site and the email-empty error otherwise, and returns at once. The DataMasterUtils
	 * format check applies only off site, so on site any non-empty text passes.
	 */
	public ValidationResult validateEmail(final OperationParameters params) {
		final ValidationResult result = new ValidationResult();
		final String email = params.getValue(String.class, ParameterKeyType.EMAIL.name());
		if (email.isEmpty()) {
			if (LoginSession.isOnSite()) {
				result.addError(ParameterKeyType.EMAIL.name(), ErrorKeyType.USER_USERNAME_EMPTY.name());
			} else {
				result.addError(ParameterKeyType.EMAIL.name(), ErrorKeyType.USER_EMAIL_EMPTY.name());
			}
			return result;
		}
		if (!DataMasterUtils.isValidValue(ObjectAttributeType.EMAIL, email) && !LoginSession.isOnSite()) {
			result.addError(ParameterKeyType.EMAIL.name(), ErrorKeyType.INVALID_EMAIL.name());
		}
		return result;
	}

	public ValidationResult validatePassword(final OperationParameters params) {
		final ValidationResult result = new ValidationResult();
		final String email = params.getValue(String.class, ParameterKeyType.EMAIL.name());
		final String password = params.getValue(String.class, ParameterKeyType.PASSWORD.name());

		if (password.isEmpty()) {
			result.addError(ParameterKeyType.PASSWORD.name(), ErrorKeyType.USER_PASSWORD_EMPTY.name());
		} else if (!LoginSession.isOnSite()) {
			final List<Boolean> passwordValues = checkPasswordStrength(password);
			final boolean isValidPassword = passwordValues.stream().anyMatch(e -> e.booleanValue() == false);
			if (isValidPassword) {
				result.addError(ParameterKeyType.PASSWORD.name(), ErrorKeyType.USER_PASSWORD_STRENGTH.name());
			} else if (email.trim().equals(password)) {
				result.addError(ParameterKeyType.PASSWORD.name(), ErrorKeyType.USER_PASSWORD_NOT_EMAIL.name());
			}
		}
		return result;
	}

	/**
	 * Five passing checks, so validatePassword reports no strength error unless this is
	 * overridden.
	 */
	protected List<Boolean> checkPasswordStrength(final String password) {
		return Arrays.asList(true, true, true, true, true);
	}

	public void setInputState(final OperationParameters params) {
	}

	public OperationParameters collectInput() {
		return new OperationParameters();
	}

	public abstract StyledButton getLoginButton();

	public Node getFocusTarget() {
		return null;
	}

}
