/*
 * Message dialog that also shows a checkbox and reports whether the user ticked it. The overridden
 * pane factory makes every instance use a CheckMessageDialogPane, which is what makes the casts in
 * the other methods hold. The static factories create the dialog and fill its pane with icon type,
 * title, message, button list and checkbox text. create takes the buttons that
 * IconMessageDialogPane.buttonsFor gives for the type, and createWithOptions takes a
 * caller-supplied list and passes 0 as the cancel id; setMessageContent lets the caller choose the
 * cancel id.
 */
package com.synezo.pcontrols.pdialog.pcheckmessagedialog;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane;

import java.util.List;

import javafx.scene.control.DialogPane;
import javafx.util.Pair;

public class CheckMessageDialog extends IconMessageDialog {


    @Override
    protected DialogPane getWindow2() {
        // Supplying this pane subclass is what lets the methods below cast getDialogPane() to
        // CheckMessageDialogPane.
        return new CheckMessageDialogPane();
    }

    public void setMessageContent(MessageDialogType type,
                                  String messageTitle,
                                  String message,
                                  List<Pair<Integer, String>> buttonConfig,
                                  int cancel,
                                  String checkBoxMessage) {
        ((CheckMessageDialogPane) getDialogPane()).setMessageWithCheckbox(type, messageTitle, message, buttonConfig, cancel, checkBoxMessage);
    }

    public static CheckMessageDialog create(MessageDialogType type, String messageTitle, String message, String checkBoxMessage) {
        return createWithOptions(type, messageTitle, message, checkBoxMessage, IconMessageDialogPane.buttonsFor(type));
    }

    public static CheckMessageDialog createWithOptions(MessageDialogType type,
                                                       String messageTitle,
                                                       String message,
                                                       String checkBoxMessage,
                                                       List<Pair<Integer, String>> buttonConfig) {
        CheckMessageDialog dialog = ControlFactory.createNode(CheckMessageDialog.class);
        ((CheckMessageDialogPane) dialog.getDialogPane()).setMessageWithCheckbox(type, messageTitle, message, buttonConfig, 0, checkBoxMessage);
        return dialog;
    }

    public boolean isChecked() {
        // Reads the checkbox state from the pane; valid only after the pane has built its grid,
        // since the checkbox is created then.
        return ((CheckMessageDialogPane) this.getDialogPane()).isCheckBoxSelected();
    }

    public void setSize(Integer width, Integer height) {
        ((CheckMessageDialogPane) this.getDialogPane()).setSizeBoxed(width, height);
    }

}
