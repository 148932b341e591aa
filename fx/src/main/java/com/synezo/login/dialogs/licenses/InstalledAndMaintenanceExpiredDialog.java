/*
 * Shows the maintenance-expired notice for an installed copy, with wording and buttons set by two
 * switches: whether the signed-in user owns the licence (set through setLicense) and whether
 * LoginSession reports an on-site login. Title and subtitle keys get ".onsite" appended in the
 * on-site case. The button bar puts a release-notes button at the far left, then a growing spacer,
 * then the contact or renew buttons. The release-notes result opens a web page and leaves the
 * dialog open; every other result goes to the inherited close handling.
 */
package com.synezo.login.dialogs.licenses;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.util.BrowserUtils;
import com.synezo.login.LoginSession;
import com.synezo.usernote.UserSession;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class InstalledAndMaintenanceExpiredDialog extends LicenseMessageDialog {

    public InstalledAndMaintenanceExpiredDialog() {
        // Runs after the superclass constructors, so this fixed value replaces any control flags
        // they set.
        setControlFlags(2);
    }

    /**
     * The account whose licence the dialog shows: its owner gets the renew buttons.
     */
    public void setLicense(UsernoteAccount license) {
        // Owner is true only when a licence is given, a user is signed in, and the licence matches
        // that user; a null licence or no session user gives the non-owner texts and buttons. The
        // flag is read when texts and buttons are built, so it only affects what is built after
        // this call.
        UsernoteUser user = UserSession.getInstance().getUser();
        setOwner(license != null && user != null && license.matchesUser(user));
    }

    @Override
    protected String getTitle() {
        return Messages.getMessage("InstalledAndMaintenanceExpiredDialogPane.title" + (LoginSession.isOnSite() ? ".onsite" : ""));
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

    @Override
    public HBox createButtonBar(VBox pane) {
        HBox bar = super.createButtonBar(pane);
        // Fill-width on the pane stretches the bar across the dialog, which leaves room for the
        // spacer added in addDefaultButtons to grow.
        buttonBar.setAlignment(Pos.CENTER);
        pane.setFillWidth(true);
        return bar;
    }

    public void addDefaultButtons(HBox buttonBar) {
        PButton updatesButton = addButton(this.buttonBar, BUTTON_RELEASE_NOTES,
                Messages.getMessage("MaintenanceExpiredDialogPane.updates"), false);
        updatesButton.applyStyleClass(ButtonStyleClass.TRANSPARENT);
        updatesButton.setAlignment(Pos.CENTER_LEFT);

        // With an unbounded max width and ALWAYS growth, this empty label takes all spare width.
        // That pushes the release-notes button to the left edge and the later buttons to the
        // right.
        PLabel spacer = ComponentFactory.create(PLabel.class);
        this.buttonBar.getChildren().add(spacer);
        spacer.setMaxWidth(Integer.MAX_VALUE);
        HBox.setHgrow(spacer, Priority.ALWAYS);

        PButton primaryButton = null;
        // Non-owners get only a contact button (admin on-site, owner otherwise). Owners get
        // contact-us on-site or a price button off-site, plus already-renewed off-site only. Both
        // branches assign primaryButton, so it is set when the HIGH style is applied.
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
            if (!LoginSession.isOnSite()) {
                addButton(buttonBar, BUTTON_ALREADY_BOUGHT,
                        Messages.getMessage("MaintenanceExpiredDialogPane.alreadyRenewed"), false)
                        .applyStyleClass(ButtonStyleClass.LOW);
            }
        }
        primaryButton.applyStyleClass(ButtonStyleClass.HIGH);
    }

    @Override
    protected void closeWithConfirm(Integer result) {
        // The Integer is unboxed and compared by value; for the release-notes id the dialog stays
        // open, so the user can still pick another button.
        if (result == BUTTON_RELEASE_NOTES) {
            BrowserUtils.openUrl("https://www.product.example/release-notes?utm_source=prototyper&utm_medium=updatewindow&utm_campaign=releasenotes");
        } else {
            super.closeWithConfirm(result);
        }
    }
}
