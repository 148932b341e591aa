/*
 * Shows the canceled-subscription message with a title, the canceled subtitle and a
 * cancellation-warning overlay filling the content grid. It offers contact-owner plus either
 * sign-in-other or close, depending on isOffline.
 */
package com.synezo.login.dialogs.licenses;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.plabel.PLabel;

import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;

/**
 * Shows when the current subscription for the account have expired.<br><br>
 */
public class SubscriptionExpiredDialog extends LicenseMessageDialog {

    @Override
    protected String getTitle() {
        return Messages.getMessage("SubscriptionExpiredUserDialogPane.title");
    }

    @Override
    protected void addExpiredOverlay(PGridPane contentPane) {
        // Uses the cancellation-warning style instead of computer-expired; the overlay's preferred
        // size is bound to the grid, so it keeps covering the grid when the grid resizes.
        PLabel cancelledOverlay = ComponentFactory.create(PLabel.class);
        cancelledOverlay.getStyleClass().add("cancellation-warning");
        cancelledOverlay.prefWidthProperty().bind(contentPane.widthProperty());
        cancelledOverlay.prefHeightProperty().bind(contentPane.heightProperty());
        contentPane.getChildren().add(cancelledOverlay);
    }

    @Override
    protected String getSubtitle() {
        return Messages.getMessage("SubscriptionExpiredDialogPane.subtitle.canceled");
    }

    public void addDefaultButtons(HBox buttonParent) {
        addButton(buttonParent, 5, Messages.getMessage("SubscriptionExpiredDialogPane.contactOwner"), true).setButtonStyle(ButtonStyleClass.HIGH);

        // When offline, the secondary choice is signing in with another account (6); online, it is
        // the close button (1).
        if (isOffline()) {
            addButton(buttonParent, 6, Messages.getMessage("SubscriptionExpiredDialogPane.signInOther"), false).setButtonStyle(ButtonStyleClass.TRANSPARENT);
        } else {
            addButton(buttonParent, 1, Messages.getMessage("UsernoteErrorDialogPane.closeSynezo"), false).setButtonStyle(ButtonStyleClass.LOW);
        }
    }

}
