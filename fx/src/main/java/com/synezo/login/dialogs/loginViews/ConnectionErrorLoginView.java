/*
 * Connection-failure login screen: the logo, an error icon with a title and explanatory text, and
 * one wide button to configure a proxy. buildContent fills contentBox and adds it to the given
 * panel, relying on buildErrorLayout to create proxyButton first. getLoginButton returns the proxy
 * button, so code that wires a view's main action gets the proxy button here.
 */
package com.synezo.login.dialogs.loginViews;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pbutton.PXButtonAnimated;
import com.synezo.pcontrols.pbutton.StyledButton;
import com.synezo.pcontrols.picon.Icon;
import com.synezo.pcontrols.plabel.PLabel;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.scene.text.TextFlow;

public class ConnectionErrorLoginView extends AbstractLoginView {

	/**
	 * Creates proxyButton as a side effect, which buildContent needs before it sizes the button.
	 * The error block is capped at 340 wide so the text flows wrap within it.
	 */
	protected void buildErrorLayout(final VBox box) {
		proxyButton = ControlFactory.createNode(PXButtonAnimated.class);
		proxyButton.getStyleClass().add("login-button");
		proxyButton.setText(Messages.getMessage("AbstractConnectionErrorLoginView.configureProxyButton"));
		proxyButton.setColorType(PXButtonAnimated.ColorType.BLACK_WHITE);

		final VBox errorLayout = ControlFactory.createNode(VBox.class);
		errorLayout.setAlignment(Pos.CENTER);
		errorLayout.setSpacing(2);
		errorLayout.setMaxWidth(340);
		VBox.setMargin(errorLayout, new Insets(35, 0, 0, 0));

		final Icon errorIcon = ControlFactory.createNode(Icon.class);
		errorIcon.setIcon("connection-error-black-icon");
		errorIcon.setIconSize(43, 43);

		final VBox messagePanes = ControlFactory.createNode(VBox.class);
		messagePanes.setAlignment(Pos.CENTER);
		messagePanes.setSpacing(15);
		VBox.setMargin(messagePanes, new Insets(7.5, 0, 0, 0));

		final PLabel title = ControlFactory.createNode(PLabel.class);
		title.getStyleClass().add("error-title-label");
		title.setText(Messages.getMessage("AbstractConnectionErrorLoginView.title"));
		VBox.setMargin(title, new Insets(0, 0, 5, 0));

		// Each TextFlow mixes PLabels with regular and medium style classes, so parts of one
		// centred sentence can differ in weight.
		final TextFlow message1 = ControlFactory.createNode(TextFlow.class);
		message1.setTextAlignment(TextAlignment.CENTER);
		message1.setLineSpacing(3);
		final PLabel message1part1 = ControlFactory.createNode(PLabel.class);
		message1part1.setText(Messages.getMessage("AbstractConnectionErrorLoginView.message1"));
		message1part1.getStyleClass().add("login-text-regular");
		final PLabel message1part2 = ControlFactory.createNode(PLabel.class);
		message1part2.setText(Messages.getMessage("AbstractConnectionErrorLoginView.message2"));
		message1part2.getStyleClass().add("login-text-medium");
		message1.getChildren().addAll(message1part1, message1part2);

		final TextFlow message2 = ControlFactory.createNode(TextFlow.class);
		message2.setTextAlignment(TextAlignment.CENTER);
		message2.setLineSpacing(3);
		final PLabel message2part1 = ControlFactory.createNode(PLabel.class);
		message2part1.setText(Messages.getMessage("AbstractConnectionErrorLoginView.message3"));
		message2part1.getStyleClass().add("login-text-regular");
		final PLabel message2part2 = ControlFactory.createNode(PLabel.class);
		// The trailing space on this part and the next keeps a gap before the following label in
		// the flow.
		message2part2.setText(Messages.getMessage("AbstractConnectionErrorLoginView.message4") + " ");
		message2part2.getStyleClass().add("login-text-regular");
		final PLabel message2part3 = ControlFactory.createNode(PLabel.class);
		message2part3.setText(Messages.getMessage("AbstractConnectionErrorLoginView.message5") + " ");
		message2part3.getStyleClass().add("login-text-medium");
		final PLabel message2part4 = ControlFactory.createNode(PLabel.class);
		message2part4.setText(Messages.getMessage("AbstractConnectionErrorLoginView.message6"));
		message2part4.getStyleClass().add("login-text-regular");
		message2.getChildren().addAll(message2part1, message2part2, message2part3, message2part4);
		VBox.setMargin(message2, new Insets(5, 0, 0, 0));

		messagePanes.getChildren().addAll(title, message1, message2);

		errorLayout.getChildren().addAll(errorIcon, messagePanes);
		box.getChildren().add(errorLayout);
	}

	protected PXButtonAnimated proxyButton;

	@Override
	public void buildContent(final VBox box) {
		// The logo and error block go straight into contentBox; the box parameter only receives
		// contentBox at the end.
		addLogo(contentBox);

		buildErrorLayout(contentBox);

		final HBox buttons = ControlFactory.createNode(HBox.class);
		VBox.setMargin(buttons, new Insets(50, 0, 0, 0));

		// proxyButton is non-null here only because buildErrorLayout ran above; reordering these
		// calls would break this line.
		proxyButton.setSize(338, 48.5);
		buttons.getChildren().addAll(proxyButton);

		buttons.setAlignment(Pos.CENTER);
		contentBox.getChildren().add(buttons);

		box.getChildren().add(contentBox);
	}

	/**
	 * Valid only after buildContent has created proxyButton; returns the StyledButton inside the
	 * animated button.
	 */
	public StyledButton getProxyButton() {
		return proxyButton.getButton();
	}

	@Override
	public StyledButton getLoginButton() {
		return getProxyButton();
	}

}
