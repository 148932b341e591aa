/*
 * Warns that a trial is about to expire, choosing the title from the number of days left and
 * offering buy, already-upgraded and use-trial buttons.
 */
package com.synezo.login.dialogs.licenses;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.utils.DialogResult;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;

import java.text.MessageFormat;

import javafx.scene.layout.HBox;

public class TrialExpiredDialog extends LicenseDialogBase {
    /**
     * Defaults to 0, which selects the 24-hour title, so it must be set before the body is built
     * for any other title to appear.
     */
    private int daysLeft;

    public void setDaysLeft(int daysLeft) {
        this.daysLeft = daysLeft;
    }

    @Override
    protected String getTitle() {
        if (daysLeft == 0) {
            return Messages.getMessage("TrialExpiredDialogPane.title.24h");
        }
        if (daysLeft == 1) {
            return Messages.getMessage("TrialExpiredDialogPane.title.day");
        }
        // Any value other than 0 or 1, negatives included, takes this path. MessageFormat fills
        // the message's {0} argument with daysLeft, so 5 appears as 5, and large values get locale
        // grouping, such as 1,000 in English locales.
        String message = Messages.getMessage("TrialExpiredDialogPane.title.days");
        return new MessageFormat(message).format(new Object[] { daysLeft });
    }

    @Override
    protected String getSubtitle() {
        return Messages.getMessage("TrialExpiredDialogPane.subtitle.aboutToExpire");
    }

    public void addDefaultButtons(HBox buttonBar) {
        addButton(buttonBar, BUTTON_PRIMARY, Messages.getMessage("TrialExpiredDialogPane.buy"), false)
                .applyStyleClass(ButtonStyleClass.HIGH);
        addButton(buttonBar, BUTTON_ALREADY_BOUGHT, Messages.getMessage("TrialExpiredDialogPane.alreadyUpgrade"), false)
                .applyStyleClass(ButtonStyleClass.LOW);
        // This result id comes from DialogResult rather than from the constants of
        // LicenseDialogBase.
        addButton(buttonBar, DialogResult.BUTTON_USE_TRIAL, Messages.getMessage("SubscriptionExpiredDialogPane.useTrial"), false)
                .applyStyleClass(ButtonStyleClass.LOW);
    }
}
