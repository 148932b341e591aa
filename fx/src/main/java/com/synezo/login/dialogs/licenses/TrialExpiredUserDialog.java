/*
 * Tells a user whose trial has run out what applies to them. The title depends only on ownership,
 * while the subtitle and buttons depend on three flags: owner, trialEnded and active. All three
 * are read when the body is built, so their setters must be called before then. With the defaults
 * (not ended, active), a non-owner sees the 1c subtitle.
 */
package com.synezo.login.dialogs.licenses;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;

import javafx.scene.layout.HBox;

public class TrialExpiredUserDialog extends LicenseDialogBase {

    /**
     * Package-private and false by default, so the not-ended subtitles are used unless
     * setTrialEnded(true) is called.
     */
    boolean trialEnded;
    private boolean active = true;

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setTrialEnded(boolean trialEnded) {
        this.trialEnded = trialEnded;
    }

    @Override
    protected String getTitle() {
        if (owner) {
            return Messages.getMessage("TrialExpiredDialogPane.title.owner");
        }
        return Messages.getMessage("TrialExpiredDialogPane.title.user");
    }

    @Override
    protected String getSubtitle() {
        // Before the trial ends, only active decides (1c if active, 1d if not) and ownership is
        // ignored. After it ends, owners get 1b if inactive or 1a if active, and non-owners always
        // get 2.
        if (!trialEnded) {
            if (active) {
                return Messages.getMessage("TrialExpiredDialogPane.subtitle.1c");
            }
            return Messages.getMessage("TrialExpiredDialogPane.subtitle.1d");
        } else {
            if (owner) {
                if (!active) {
                    return Messages.getMessage("TrialExpiredDialogPane.subtitle.1b");
                }
                return Messages.getMessage("TrialExpiredDialogPane.subtitle.1a");
            }
            return Messages.getMessage("TrialExpiredDialogPane.subtitle.2");
        }
    }

    public void addDefaultButtons(HBox buttonBar) {
        String msg = Messages.getMessage("TrialExpiredDialogPane.upgrade");
        if (!owner) {
            msg = Messages.getMessage("SubscriptionExpiredDialogPane.contactOwner");
        }
        String signStr = Messages.getMessage("SubscriptionExpiredDialogPane.signInOther");
        // Only an inactive owner gets the plain sign-in label; every other user who reaches the
        // sign-in button sees the sign-in-other label.
        if (!active && owner) {
            signStr = Messages.getMessage("Usernote.signIn");
        }
        // An active owner gets three buttons, all added with closes false. Everyone else gets the
        // primary button with closes true, plus sign-in when offline or a LOW-styled id 1 button
        // when online. For example, an active non-owner who is online sees contact-owner and the
        // id 1 button.
        if (active && owner) {
            addButton(buttonBar, BUTTON_PRIMARY, msg, false).applyStyleClass(ButtonStyleClass.HIGH);
            addButton(buttonBar, BUTTON_ALREADY_BOUGHT, Messages.getMessage("UsernoteErrorDialogPane.alreadyBought"), false).applyStyleClass(ButtonStyleClass.LOW);
            addButton(buttonBar, BUTTON_USE_FREE, Messages.getMessage("SubscriptionExpiredDialogPane.useFree"), false).applyStyleClass(ButtonStyleClass.LOW);
        } else {
            addButton(buttonBar, BUTTON_PRIMARY, msg, true).applyStyleClass(ButtonStyleClass.HIGH);
            if (isOffline()) {
                addButton(buttonBar, BUTTON_SIGN_IN, signStr, false).applyStyleClass(ButtonStyleClass.TRANSPARENT);
            } else {
                addButton(buttonBar, 1, Messages.getMessage("UsernoteErrorDialogPane.closeSynezo"), false).applyStyleClass(ButtonStyleClass.LOW);
            }
        }
    }
}
