/*
 * Adds a centered checkbox under the message grid of an IconMessageDialogPane and reports its
 * state. setMessageWithCheckbox passes the message, buttons and cancel id to the parent pane and
 * stores the checkbox text. When the grid is built, addGridPane adds the checkbox below it with
 * that text, so the text must be stored before that happens. isCheckBoxSelected reads the checkbox
 * and needs that build to have run first.
 */
package com.synezo.pcontrols.pdialog.pcheckmessagedialog;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane;

import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.Pair;

/**
 * Displays a message and a checkbox below it.
 * Gets its messaging/sizing capabilities from the IconMessageDialogPane
 */
public class CheckMessageDialogPane extends IconMessageDialogPane {

    private TypedCheckBox checkBox;
    /**
     * Stored until addCheckBox reads it; changing it afterwards does not update the checkbox.
     */
    private String checkBoxText;

    public void setSizeBoxed(Integer width, Integer height) {
        // Only forwards the boxed width and height to setSize.
        this.setSize(width, height);
    }
    /**
     * Adds a checkbox below the grid pane
     */
    @Override
    public PGridPane addGridPane(VBox vBox) {
        PGridPane gridPane = super.addGridPane(vBox);
        // The checkbox goes after the grid in the same box, so it appears directly below the
        // message.
        addCheckBox(vBox);
        return gridPane;
    }

    private void addCheckBox(VBox vBox) {
        HBox checkBoxBox = ControlFactory.createNode(HBox.class);
        vBox.getChildren().add(checkBoxBox);
        checkBox = ControlFactory.createNode(TypedCheckBox.class);
        checkBoxBox.getChildren().add(checkBox);
        // Copies the text stored by setMessageWithCheckbox; if that has not been called yet, the
        // field is still null.
        checkBox.setText(checkBoxText);
        HBox.setHgrow(checkBox, Priority.ALWAYS);
        // A 15-pixel top margin separates the checkbox from the message above it.
        HBox.setMargin(checkBox, new Insets(15,0,0,0));
        checkBoxBox.setAlignment(Pos.CENTER);
    }

    public void setMessageWithCheckbox(
            MessageDialogType type,
            String messageTitle,
            String message,
            List<Pair<Integer, String>> buttonConfig,
            int cancelId,
            String checkMessage) {
        super.setContent(type, messageTitle, message, buttonConfig, cancelId);
        this.checkBoxText = checkMessage;
    }

    public boolean isCheckBoxSelected() {
        return checkBox.isSelected();
    }

}
