/*
 * Extends the icon message pane so that buttons of type 0 and 1 take a label and an action set
 * beforehand. Clicking such a button closes the dialog with that button's type and then runs its
 * action.
 */
package com.synezo.evc.gui.main.dialogs.connectionerror;

import com.synezo.evc.gui.main.actions.Action;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane;

import javafx.application.Platform;
import javafx.scene.layout.HBox;

public class ConnectionErrorDialogPane extends IconMessageDialogPane {

    private Action firstAction;
    private Action secondAction;
    private String firstLabel;
    private String secondLabel;

    /**
     * Must be called before the buttons are created, because addButton reads these fields only
     * at creation time.
     */
    public void setFirstButton(Action firstAction, String firstLabel) {
        this.firstAction = firstAction;
        this.firstLabel = firstLabel;
    }

    public void setSecondButton(Action secondAction, String secondLabel) {
        this.secondAction = secondAction;
        this.secondLabel = secondLabel;
    }

    /**
     * Other button types are created unchanged by the base class.
     */
    @Override
    public PButton addButton(HBox buttonArea, Integer buttonType, String buttonText, boolean defaultButton) {
        PButton bt = super.addButton(buttonArea, buttonType, buttonText, defaultButton, PButton.class);

        if (buttonType.intValue() == 0) {
            // A null or empty label keeps the text given by the caller of addButton.
            if (firstLabel != null && !firstLabel.isEmpty()) {
                bt.setText(firstLabel);
            }
            if (firstAction != null) {
                bt.setOnAction(event -> {
                    // The dialog is closed first, and the action is queued with runLater, so it
                    // runs on the FX thread after this click handler has returned and the dialog
                    // is gone.
                    closeWithConfirm(Integer.valueOf(0));
                    Platform.runLater(() -> firstAction.executeNow());
                });
            }

        } else if (buttonType.intValue() == 1) {
            if (secondLabel != null && !secondLabel.isEmpty()) {
                bt.setText(secondLabel);
            }
            // Without a second action the button keeps whatever handler the base class gave it.
            if (secondAction != null) {
                bt.setOnAction(event -> {
                    closeWithConfirm(Integer.valueOf(1));
                    Platform.runLater(() -> secondAction.executeNow());
                });
            }
        }

        return bt;
    }
}
