package com.synezo.pcontrols.pdialog.pdeletemessagedialog;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;

import javafx.scene.control.DialogPane;

public class DeleteMessageDialog extends IconMessageDialog {


    /**
     * Returns the DeleteMessageDialogPane object.
     * <p>
     * It allow to see the user input and insert input in a custom manner.
     *
     * @return the pane to configure.
     */
    @Override
    protected DialogPane getWindow2() {
        return new DeleteMessageDialogPane();
    }

    /**
     * Creates a WARNING dialog with confirm buttons for deleting an element.
     * The dialog is not shown.
     *
     * @param title   the dialog title text
     * @param message the dialog message
     * @return A Dialog with customized styles.
     */
    public static DeleteMessageDialog create(String title, String message) {
        DeleteMessageDialog dialog = ControlFactory.createNode(DeleteMessageDialog.class);
        // The cast holds because setDialogPane installs only panes from getWindow.
        DeleteMessageDialogPane pane = (DeleteMessageDialogPane) dialog.getDialogPane();
        // WARNING icon with CONFIRM buttons: OK returns 0 and Cancel returns 1.
        pane.setWarningContent(title, message);
        return dialog;
    }

    /**
     * Returns true if the delete text has been correctly typed.
     *
     * @return true if the user typed "DELETE" text.
     */
    public boolean isDeleteConfirmed() {
        DeleteMessageDialogPane pane = (DeleteMessageDialogPane) getDialogPane();
        // Only an exact, case-sensitive match counts.
        return pane.isDeleteTyped();
    }
}
