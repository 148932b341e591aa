package com.synezo.evc.gui.main.actions.welcome;

import com.synezo.evc.gui.main.dialogs.about.LicenseTextDialogPane;
import com.synezo.evc.gui.main.messages.Messages;

import javafx.scene.layout.HBox;

/**
 * License text dialog with Accept (result 0) and Decline (result 1) buttons.
 */
public class LicenseAgreementDialogPane extends LicenseTextDialogPane {

    private int defaultResult = BUTTON_CANCEL;

    public LicenseAgreementDialogPane() {
        // Default result 1 is the Decline button's id.
        setDefaultResult(1);
    }

    /**
     * Sets the result the dialog closes with when it is closed by its close control.
     * @param defaultResult the button id
     */
    public void setDefaultResult(int defaultResult) {
        this.defaultResult = defaultResult;
    }

    /**
     * Add the buttons to the dialog
     * @param box Button box where the buttons are added
     */
    @Override
    public void addDefaultButtons(HBox box) {
        addButton(box, 0, Messages.getMessage("LicenseAgreement.Accept"), true);
        addButton(box, 1, Messages.getMessage("LicenseAgreement.Decline"), false);
    }

    /**
     * Add the body content to the dialog
     */
    @Override
    protected void addBodyContent() {
        super.setTitleText(Messages.getMessage("LicenseTextDialogPane.title"));
    }

    /**
     * Manage the button events
     * @param buttonType Result of the pressed button
     */
    @Override
    protected void closeWithConfirm(Integer buttonType) {
        // The result is the pressed button's id: 0 to accept, 1 to decline.
        // The close control reports BUTTON_CANCEL and gives the default result.
        dialog.setResultAndClose(buttonType.equals(BUTTON_CANCEL) ? defaultResult : buttonType, true);
    }
}
