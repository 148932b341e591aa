/*
 * Shows the on-site licence-expired notice with a fixed title, an owner or non-owner subtitle, and
 * a feature grid covered by a warning icon in place of the inherited overlay.
 */
package com.synezo.login.dialogs.licenses;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.plabel.PLabel;

import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;

public class OnSiteExpiredDialog extends LicenseMessageDialog {

    @Override
    protected String getTitle() {
        return Messages.getMessage("RenewLicenseAction.title.onsite");
    }

    @Override
    protected String getSubtitle() {
        if (owner) {
            return Messages.getMessage("OnSiteExpiredDialogPane.subtitle.owner");
        }
        return Messages.getMessage("OnSiteExpiredDialogPane.subtitle");
    }

    public void addDefaultButtons(HBox buttonBar) {
        // Owners get contact-us and others get contact-admin, each under its own result id and
        // both styled HIGH. The sign-in button is then added for everyone, and it is the only one
        // added with closes set to true.
        if (owner) {
            addButton(buttonBar, BUTTON_PRIMARY,
                    Messages.getMessage("SubscriptionExpiredDialogPane.contactUs"), false)
                    .applyStyleClass(ButtonStyleClass.HIGH);
        } else {
            addButton(buttonBar, BUTTON_CONTACT,
                    Messages.getMessage("SubscriptionExpiredDialogPane.contactAdmin"), false)
                    .applyStyleClass(ButtonStyleClass.HIGH);
        }
        addButton(buttonBar, BUTTON_SIGN_IN,
                Messages.getMessage("SubscriptionExpiredDialogPane.signIn"), true)
                .applyStyleClass(ButtonStyleClass.TRANSPARENT);
    }

    @Override
    protected void addExpiredOverlay(PGridPane feature) {
        // The inherited version is not called. Binding both width and height to the grid makes
        // this label span the whole grid.
        PLabel icon = ComponentFactory.create(PLabel.class);
        icon.getStyleClass().add("computer-warning");
        icon.prefWidthProperty().bind(feature.widthProperty());
        icon.prefHeightProperty().bind(feature.heightProperty());
        feature.getChildren().add(icon);
    }
}
