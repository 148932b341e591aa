/*
 * Builds the onsite connection error dialog at 660 by 340. A black connection error icon, a
 * centered title, a verify-connection message and a grace subtitle are stacked in one box, with an
 * empty grid below taking the remaining height. It offers a configure-proxy button, plus a
 * work-offline button while the grace days are not negative. graceDays drives both the subtitle
 * and that second button, so setGraceDays only has effect if called before addTitles and
 * addDefaultButtons run.
 */
package com.synezo.login.dialogs.licenses;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.plabel.PLabel;

import java.text.MessageFormat;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

/**
 * Shows an error connecting to the onsite server, with the remaining grace days if there are some.
 */
public class OnsiteConnectionErrorDialog extends LicenseDialogBase {

	/**
	 * Remaining grace days; it starts at 0, which the checks below treat as grace still available.
	 */
	private int graceDays;

	public OnsiteConnectionErrorDialog() {
		setSize(660, 340);
	}

	public void setGraceDays(int graceDays) {
		this.graceDays = graceDays;
	}

	@Override
	protected void addTitles(VBox contentBox) {

		VBox box = ComponentFactory.create(VBox.class);
		box.setSpacing(0);
		box.setFillWidth(true);
		box.setAlignment(Pos.CENTER);
		contentBox.getChildren().add(box);

		PLabel mainLabel = ComponentFactory.create(PLabel.class);
		mainLabel.getStyleClass().add("connection-error-black-icon");
		box.getChildren().add(mainLabel);

		PLabel titleLabel = ComponentFactory.create(PLabel.class);
		titleLabel.getStyleClass().add("title");
		titleLabel.setText(getTitle());
		titleLabel.setTextAlignment(TextAlignment.CENTER);
		VBox.setMargin(titleLabel, new Insets(0, 0, 10, 0));
		box.getChildren().add(titleLabel);

		addMessages(box);
	}

	@Override
	public PGridPane addGridPane(VBox contentBox) {
		PGridPane contentPane = ComponentFactory.create(PGridPane.class);
		contentBox.getChildren().add(contentPane);
		VBox.setVgrow(contentPane, Priority.ALWAYS);

		return contentPane;
	}

	@Override
	protected String getTitle() {
		return Messages.getMessage("OnsiteConnectionErrorDialogPane.errorConnectionTitle");
	}

	protected void addMessages(VBox parent) {
		PLabel connectionVerifyText = ComponentFactory.create(PLabel.class);
		connectionVerifyText.setText(Messages.getMessage("UsernoteSignInDialogPane.connectionVerifyError.onsite"));
		connectionVerifyText.setTextAlignment(TextAlignment.CENTER);

		connectionVerifyText.getStyleClass().add("subtitle");
		VBox.setMargin(connectionVerifyText, new Insets(10, 0, 0, 0));

		PLabel subTitle2Area = ComponentFactory.create(PLabel.class);
		subTitle2Area.setTextAlignment(TextAlignment.CENTER);
		VBox.setMargin(subTitle2Area, new Insets(30, 0, 0, 0));

		subTitle2Area.getStyleClass().add("subtitle");
		subTitle2Area.setText(getSubtitle());

		parent.getChildren().addAll(connectionVerifyText, subTitle2Area);

	}

	@Override
	protected String getSubtitle() {
		String daysText = "";
		// Examples: 5 gives "5 more days", 1 gives "less than 1 day", and 0 gives "0 more days"; a
		// negative count skips the grace message and uses the plain connection error text instead.
		daysText = String.valueOf(graceDays) + " more days";

		if (graceDays == 1) {
			daysText = "less than 1 day";
		}

		if (graceDays >= 0) {
			String messageKey = Messages.getMessage("UsernoteSignInDialogPane.connectionErrorSubGrace.onsite");
			// The days text is inserted with MessageFormat into the first placeholder of the
			// localized grace message.
			MessageFormat form = new MessageFormat(messageKey);

			return form.format(new Object[] {daysText});
		} else {
			return Messages.getMessage("UsernoteSignInDialogPane.connectionErrorSub.onsite");
		}
	}

	public void addDefaultButtons(HBox buttonParent) {
		// Id 9 goes with the configure-proxy label and id 7 with work-offline, the same pairing
		// RenewLicenseDialog uses.
		addButton(buttonParent, 9, Messages.getMessage("UsernoteErrorDialogPane.configureProxy"), true).setButtonStyle(ButtonStyleClass.HIGH);

		if (graceDays >= 0) {
			addButton(buttonParent, 7, Messages.getMessage("SubscriptionExpiredDialogPane.workOffline"), false).setButtonStyle(ButtonStyleClass.TRANSPARENT);
		}
	}

}
