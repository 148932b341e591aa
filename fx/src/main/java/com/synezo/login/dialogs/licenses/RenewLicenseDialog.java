/*
 * One dialog covers two cases chosen by the expired flag. An expired license is shown with the
 * expired overlay and owner- or user-specific text and buttons. A license verification error is
 * shown with a black connection error icon above the title, a second subtitle line, and
 * work-offline and configure-proxy buttons. setExpired(false) sets the icon style class and the
 * 660 by 370 size, so it has to run before the titles are built; daysLeft only feeds the subtitle
 * text.
 */
package com.synezo.login.dialogs.licenses;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.plabel.PLabel;

import java.text.MessageFormat;

import javafx.geometry.Insets;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

/**
 * Shows the renew license dialog. <br> <br> It can show these variants.<br>  Expired licenses for the owner of the account<br>  Expired licenses for a user of the account<br>  Connection errors while verifying the license<br> <br>
 */
public class RenewLicenseDialog extends LicenseMessageDialog {

	private int daysLeft;
	private boolean expired;

	public void setDaysLeft(int daysLeft) {
		this.daysLeft = daysLeft;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;

		// Only the non-expired case changes style and size; a later setExpired(true) does not undo
		// an earlier setExpired(false).
		if (!expired) {
			setTitleStyleClass("connection-error-black-icon");
			setSize(660, 370);
		}
	}

	@Override
	protected String getTitle() {
		if (expired) {
			return Messages.getMessage("RenewLicenseAction.title.expired");
		} else {
			return Messages.getMessage("RenewLicenseAction.title.verificationError");
		}
	}

	/**
	 * Creates the titles area
	 * @param parent the containing box
	 */
	@Override
	protected void addTitles(VBox parent) {
		super.addTitles(parent);

		// For the verification error, the superclass margin of 12 above and below the title is
		// replaced by a top margin of -2 and a bottom margin of 25.
		if (!expired) {
			VBox.setMargin(titleArea, new Insets(-2, 0, 25, 0));
		}
	}

	@Override
	protected void addSubtitle(VBox box) {
		PLabel connectionVerifyText = ComponentFactory.create(PLabel.class);
		connectionVerifyText.setTextAlignment(TextAlignment.CENTER);

		connectionVerifyText.getStyleClass().add("subtitle");
		box.getChildren().add(connectionVerifyText);

		// In the expired case the first label alone carries getSubtitle. Otherwise it carries the
		// connection verify error text, and a second label 10 pixels lower carries getSubtitle.
		if (!expired) {
			connectionVerifyText.setText(Messages.getMessage("UsernoteSignInDialogPane.connectionVerifyError"));

			PLabel subTitle2Area = ComponentFactory.create(PLabel.class);
			subTitle2Area.setTextAlignment(TextAlignment.CENTER);
			VBox.setMargin(subTitle2Area, new Insets(10, 0, 0, 0));

			subTitle2Area.getStyleClass().add("subtitle");
			subTitle2Area.setText(getSubtitle());

			box.getChildren().add(subTitle2Area);
		} else {
			connectionVerifyText.setText(getSubtitle());
		}
	}

	@Override
	protected String getSubtitle() {
		String daysText = "";
		// Examples: 3 gives "3 days", 1 gives "1 day", and 0 or any negative value gives "less
		// than one day".
		daysText = String.valueOf(daysLeft) + (daysLeft > 1 ? " days": " day");

		if (daysLeft <= 0) {
			daysText = "less than one day";
		}

		String messageKey = "";
		if (!expired) {
			messageKey = Messages.getMessage("RenewLicenseAction.subtitle.continue");
		} else {
			// The key suffix follows the inherited owner flag, giving
			// RenewLicenseAction.subtitle.overdue.owner or
			// RenewLicenseAction.subtitle.overdue.user.
			messageKey = Messages.getMessage("RenewLicenseAction.subtitle.overdue" + (owner ? ".owner" : ".user"));
		}
		MessageFormat form = new MessageFormat(messageKey);
		return form.format(new Object[] {daysText});
	}

	@Override
	protected void addExpiredOverlay(PGridPane contentPane) {
		// The overlay is added only for an expired license, so the verification error grid stays
		// empty.
		if (expired) {
			PLabel cancelledOverlay = ComponentFactory.create(PLabel.class);
			cancelledOverlay.getStyleClass().add("computer-expired");
			cancelledOverlay.prefWidthProperty().bind(contentPane.widthProperty());
			cancelledOverlay.prefHeightProperty().bind(contentPane.heightProperty());
			contentPane.getChildren().add(cancelledOverlay);
		}
	}

	public void addDefaultButtons(HBox buttonParent) {
		// Primary buttons: an expired owner gets fix-payment (4) and already-fixed (12), an
		// expired user gets contact-owner (5), and a verification error gets work-offline (7) and
		// configure-proxy (9). A last button then follows from isOffline: sign-in-other (6) or
		// verify-by-browser (13) when offline, close (1) otherwise.
		if (expired) {
			if (owner) {
				addButton(buttonParent, 4, Messages.getMessage("RenewLicenseAction.fixPayment"), true).setButtonStyle(ButtonStyleClass.HIGH);

				addButton(buttonParent, 12, Messages.getMessage("RenewLicenseAction.alreadyFixed"), false).setButtonStyle(ButtonStyleClass.LOW);
			} else {
				addButton(buttonParent, 5, Messages.getMessage("SubscriptionExpiredDialogPane.contactOwner"), true).setButtonStyle(ButtonStyleClass.HIGH);
			}

		} else {
			addButton(buttonParent, 7, Messages.getMessage("SubscriptionExpiredDialogPane.workOffline"), true).setButtonStyle(ButtonStyleClass.HIGH);

			addButton(buttonParent, 9, Messages.getMessage("UsernoteErrorDialogPane.configureProxy"), true).setButtonStyle(ButtonStyleClass.LOW);
		}

		Object retryConnection = null;
		if (expired) {
			if (isOffline()) {
				addButton(buttonParent, 6, Messages.getMessage("SubscriptionExpiredDialogPane.signInOther"), false).setButtonStyle(ButtonStyleClass.TRANSPARENT);
			} else {
				addButton(buttonParent, 1, Messages.getMessage("UsernoteErrorDialogPane.closeSynezo"), false).setButtonStyle(ButtonStyleClass.LOW);
			}
		} else {

			if (isOffline()) {
				addButton(buttonParent, 13, Messages.getMessage("SubscriptionExpiredDialogPane.verifyBrowser"), false).setButtonStyle(ButtonStyleClass.LOW);
			} else {
				addButton(buttonParent, 1, Messages.getMessage("UsernoteErrorDialogPane.closeSynezo"), false).setButtonStyle(ButtonStyleClass.LOW);
			}
		}
	}

}
