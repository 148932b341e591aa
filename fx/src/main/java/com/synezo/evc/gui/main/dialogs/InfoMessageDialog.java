package com.synezo.evc.gui.main.dialogs;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane;

import java.util.Optional;

/**
 * A message dialog (icon, title, message and the buttons of its type) that the action and
 * operation wrappers show as a data dialog. A message takes no input, so the parameters handed in
 * are the ones given back.
 */
public class InfoMessageDialog extends IconMessageDialog implements DataDialog {

    private OperationParameters data;

    /**
     * Creates, without showing it, a dialog of the given type with the buttons of that type.
     */
    public static InfoMessageDialog create(MessageDialogType type, String title, String message) {
        InfoMessageDialog dialog = ComponentFactory.create(InfoMessageDialog.class);
        dialog.setContent(type, title, message, IconMessageDialogPane.buttonsFor(type), 0);
        return dialog;
    }

    /**
     * Shows a dialog of the given type and waits for the key of the button pressed.
     */
    @SuppressWarnings("unchecked")
    public static Optional<Integer> askUser(MessageDialogType type, String title, String message) {
        return create(type, title, message).showAndWait();
    }

    /**
     * Shows an error dialog and waits for it to close.
     */
    public static Optional<Integer> showError(String title, String message) {
        return askUser(MessageDialogType.ERROR, title, message);
    }

    @Override
    public void setData(OperationParameters data) {
        this.data = data;
    }

    @Override
    public void setInitialData(OperationParameters data) {
        this.data = data;
    }

    @Override
    public OperationParameters getData() {
        return data;
    }

    @Override
    public void validate(ValidationResult result) {
        // A message has no fields to mark
    }
}
