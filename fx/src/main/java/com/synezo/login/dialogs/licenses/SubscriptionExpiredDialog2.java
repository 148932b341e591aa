/*
 * Shows the subscription-expired notice with fixed title and free-plan subtitle keys and three
 * buttons: upgrade, already bought and use free. It extends LicenseDialogBase directly and never
 * reads owner, so every user sees the same texts and buttons.
 */
package com.synezo.login.dialogs.licenses;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;

import javafx.scene.layout.HBox;

public class SubscriptionExpiredDialog2 extends LicenseDialogBase {

    @Override
    protected String getTitle() {
        return Messages.getMessage("SubscriptionExpiredDialogPane.title");
    }

    @Override
    protected String getSubtitle() {
        return Messages.getMessage("SubscriptionExpiredDialogPane.subtitle.free");
    }

    public void addDefaultButtons(HBox buttonBar) {
        // Only the upgrade button is added with closes set to true; the other two pass false.
        addButton(buttonBar, BUTTON_PRIMARY, Messages.getMessage("SubscriptionExpiredDialogPane.upgrade"), true)
                .applyStyleClass(ButtonStyleClass.HIGH);
        addButton(buttonBar, BUTTON_ALREADY_BOUGHT, Messages.getMessage("UsernoteErrorDialogPane.alreadyBought"), false)
                .applyStyleClass(ButtonStyleClass.LOW);
        addButton(buttonBar, BUTTON_USE_FREE, Messages.getMessage("SubscriptionExpiredDialogPane.useFree"), false)
                .applyStyleClass(ButtonStyleClass.LOW);
    }
}
