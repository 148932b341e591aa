package com.synezo.pcontrols.pdialog.pdeletemessagedialog;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class DeleteMessageDialogPane extends IconMessageDialogPane {

    private BaseTextField confirmationField;

    public DeleteMessageDialogPane() {
        setSize(550, 300);
    }

    /**
     * Shows in the POPUP dialog an input text field to
     * confirm the delete action of items.
     *
     */
    @Override
    public PGridPane addGridPane(VBox container) {
        PGridPane pane = super.addGridPane(container);
        // The input is added after the message grid, so it sits below the message. createBodyBox
        // builds the button bar afterwards, so the input also sits above the buttons.
        addConfirmationInput(container);

        return pane;
    }

    private void addConfirmationInput(VBox container) {
        HBox confirmationInputBox = ControlFactory.createNode(HBox.class);
        container.getChildren().add(confirmationInputBox);
        // Assigned only when the body is built. isDeleteTyped and closeWithConfirm throw
        // NullPointerException if called before that.
        confirmationField = ControlFactory.createNode(BaseTextField.class);
        confirmationField.setMaxWidth(200);
        confirmationField.setAlignment(Pos.BASELINE_CENTER);
        confirmationInputBox.getChildren().add(confirmationField);
        HBox.setHgrow(confirmationField, Priority.ALWAYS);
        HBox.setMargin(confirmationField, new Insets(20, 0, 5, 0));
        confirmationInputBox.setAlignment(Pos.CENTER);
    }

    /**
     * Gets a Boolean value indicating if the inserted text that want to confirm
     * the delete action is correct.
     *
     * @return true if the inserted text is correct.
     */
    public boolean isDeleteTyped() {
        // "delete", or "DELETE " with a trailing space, does not match.
        return this.confirmationField.getText().equals("DELETE");
    }

    /**
     * Set the message dialog pane content for a Warning dialog type (icon used in the dialog).
     *
     * @param title   the message dialog text.
     * @param message the text that ask to confirm the action.
     */
    public void setWarningContent(String title, String message) {
        super.setContent(MessageDialogType.WARNING, title, message,
                buttonsFor(MessageDialogType.CONFIRM),
                0);
    }

    /**
     * Checks the confirmation field result and if the
     * input text is correct, close the dialog.
     * <p>
     * In other case, highlight the input text with
     * the error style.
     *
     * @param result the result of closing the dialog.
     */
    @Override
    protected void closeWithConfirm(Integer result) {
        // Cleared first so a corrected entry loses the error style, and repeated failures never
        // stack duplicate "error" classes.
        confirmationField.getStyleClass().remove("error");
        // Only result 0 (OK) needs the typed word; Cancel (1) always closes. With "delete" typed,
        // OK keeps the dialog open.
        if (!result.equals(0) || isDeleteTyped()) {
            dialog.setResultAndClose(result, true);
        } else {
            confirmationField.getStyleClass().add("error");
        }
    }
}
