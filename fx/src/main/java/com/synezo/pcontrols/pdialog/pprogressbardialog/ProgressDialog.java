/*
 * Icon message dialog whose pane is a ProgressDialogPane: showTask hands a task to the pane,
 * showMessage fills in its message and cancel button, and hiding the dialog cancels that task.
 */
package com.synezo.pcontrols.pdialog.pprogressbardialog;

import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;

import javafx.concurrent.Task;
import javafx.scene.control.DialogPane;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class ProgressDialog extends IconMessageDialog{

    @Override
    protected DialogPane getWindow2() {
        return new ProgressDialogPane();
    }

    /**
     * Both methods throw ClassCastException unless the dialog's current pane is a
     * ProgressDialogPane.
     */
    public void showMessage(MessageDialogType type, String message) {
        ((ProgressDialogPane) getDialogPane()).showMessage(type, message);
    }

    public void showTask(Task<?> task) {
        ((ProgressDialogPane) getDialogPane()).setTask(task);
    }

    {
        // Dialog.close is final: closing the dialog cancels the task as it hides.
        addEventHandler(javafx.scene.control.DialogEvent.DIALOG_HIDING,
                event -> ((ProgressDialogPane) getDialogPane()).cancelTask());
    }

    @Override
    protected void handleKeyPressed(KeyEvent event) {
        // An Escape press that nothing has consumed stops here; other keys, and an Escape that is
        // already consumed, go on to the base handler.
        if(event.isConsumed() || event.getCode() != KeyCode.ESCAPE) {
            super.handleKeyPressed(event);
        }
    }

}
