/*
 * Shows the maintenance-expired notice with the same title and subtitle keys as the installed-copy
 * variant: ".onsite" is appended for on-site logins, and owners get the owner subtitle. The button
 * bar first adds the contact or renew action that fits ownership and on-site state. It then adds a
 * sign-in button when the connection is down, or a button with result id 1 when it is up.
 */
package com.synezo.login.dialogs.licenses;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.login.LoginSession;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;

import javafx.scene.layout.HBox;

public class MaintenanceExpiredDialog extends LicenseMessageDialog {

    @Override
    protected String getTitle() {
        return Messages.getMessage("InstalledAndMaintenanceExpiredDialogPane.title"
                        + (LoginSession.isOnSite() ? ".onsite" : ""));
    }

    @Override
    protected String getSubtitle() {
        if (owner) {
            return Messages.getMessage("InstalledAndMaintenanceExpiredDialogPane.subtitle.owner"
                            + (LoginSession.isOnSite() ? ".onsite" : ""));
        }
        return Messages.getMessage("InstalledAndMaintenanceExpiredDialogPane.subtitle"
                        + (LoginSession.isOnSite() ? ".onsite" : ""));
    }

    public void addDefaultButtons(HBox buttonBar) {
        PButton primaryButton = null;
        // Non-owners get a contact button for the admin (on-site) or the owner. Owners get
        // contact-us on-site or a price button off-site, and here already-renewed is added for
        // owners in both cases. Either branch assigns primaryButton, so it is set when the HIGH
        // style is applied.
        if (!owner) {
            String label = LoginSession.isOnSite() ?
                    Messages.getMessage("SubscriptionExpiredDialogPane.contactAdmin")
                    : Messages.getMessage("SubscriptionExpiredDialogPane.contactOwner");
            primaryButton = addButton(this.buttonBar, BUTTON_CONTACT,
                    label, true);
        } else {
            String label = LoginSession.isOnSite() ?
                    Messages.getMessage("SubscriptionExpiredDialogPane.contactUs")
                    : Messages.getMessage("MaintenanceExpiredDialogPane.calculatePrice");
            primaryButton = addButton(this.buttonBar, BUTTON_PRIMARY, label, true);
            addButton(buttonBar, BUTTON_ALREADY_BOUGHT,
                    Messages.getMessage("MaintenanceExpiredDialogPane.alreadyRenewed"), false)
                    .applyStyleClass(ButtonStyleClass.LOW);
        }
        primaryButton.applyStyleClass(ButtonStyleClass.HIGH);


        // Offline, the sign-in label depends on on-site state; online, a LOW-styled button with id
        // 1 takes its place.
        if (isOffline()) {
            String label = LoginSession.isOnSite() ?
                    Messages.getMessage("SubscriptionExpiredDialogPane.signIn")
                    : Messages.getMessage("MaintenanceExpiredDialogPane.signInOther");
            addButton(this.buttonBar, BUTTON_SIGN_IN, label, false)
                    .applyStyleClass(ButtonStyleClass.TRANSPARENT);
        } else {
            addButton(buttonBar, 1,
                    Messages.getMessage("UsernoteErrorDialogPane.closeSynezo"), false)
                    .applyStyleClass(ButtonStyleClass.LOW);
        }
    }
}
