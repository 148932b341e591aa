/*
 * Shows a failed subscription payment with the title, a subtitle chosen by the inherited owner
 * flag, and a computer-expired overlay over the content grid. Its buttons let an owner fix or
 * confirm the payment, or let a user contact the owner.
 */
package com.synezo.login.dialogs.licenses;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.plabel.PLabel;

import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;

/**
 * Shows when the payment have failed for a subscription
 */
public class SubscriptionPaymentFailDialog extends LicenseMessageDialog {

    @Override
    protected String getTitle() {
        return Messages.getMessage("SubscriptionPaymentFailDialogPane.title");
    }

    @Override
    protected String getSubtitle() {
        if (owner) {
            return Messages.getMessage("SubscriptionPaymentFailDialogPane.subtitle.owner");
        } else {
            return Messages.getMessage("SubscriptionPaymentFailDialogPane.subtitle.user");
        }
    }

    @Override
    protected void addExpiredOverlay(PGridPane contentPane) {
        // Same overlay as the inherited one, with its preferred size bound to the grid's size.
        PLabel cancelledOverlay = ComponentFactory.create(PLabel.class);
        cancelledOverlay.getStyleClass().add("computer-expired");
        cancelledOverlay.prefWidthProperty().bind(contentPane.widthProperty());
        cancelledOverlay.prefHeightProperty().bind(contentPane.heightProperty());
        contentPane.getChildren().add(cancelledOverlay);
    }

    public void addDefaultButtons(HBox buttonParent) {
	   // Owners get fix-payment (4) and already-fixed (12); other users get only contact-owner
	   // (5), with the same ids and labels as the expired branch of RenewLicenseDialog.
	   if (owner) {
	       addButton(buttonParent, 4, Messages.getMessage("RenewLicenseAction.fixPayment"), true).setButtonStyle(ButtonStyleClass.HIGH);

	       addButton(buttonParent, 12, Messages.getMessage("RenewLicenseAction.alreadyFixed"), false).setButtonStyle(ButtonStyleClass.LOW);
	   } else {
	       addButton(buttonParent, 5, Messages.getMessage("SubscriptionExpiredDialogPane.contactOwner"), true).setButtonStyle(ButtonStyleClass.HIGH);
	   }

        // Whatever the role, one more button follows from isOffline: sign-in-other (6) when
        // offline, close (1) when online.
        if (isOffline()) {
            addButton(buttonParent, 6, Messages.getMessage("SubscriptionExpiredDialogPane.signInOther"), false).setButtonStyle(ButtonStyleClass.TRANSPARENT);
        } else {
            addButton(buttonParent, 1, Messages.getMessage("UsernoteErrorDialogPane.closeSynezo"), false).setButtonStyle(ButtonStyleClass.LOW);
        }
    }


}
