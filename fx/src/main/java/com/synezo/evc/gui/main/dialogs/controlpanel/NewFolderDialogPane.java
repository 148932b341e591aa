/*
 * Asks for a folder name and returns it trimmed under the NAME parameter. addGridPane creates the
 * label and the text field, createEmptyData reads the field, and validate highlights that field
 * and shows the NAME error text whenever the result is invalid. The grid must therefore be built
 * before either of the other two methods runs.
 */
package com.synezo.evc.gui.main.dialogs.controlpanel;

import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;

import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

/**
 * The Class NewFolderDialogPane.
 */
public class NewFolderDialogPane extends OperationDialogPane {

    // The inputs
    /** The name field. */
    private BaseTextField nameField;

    /*
     * (non-Javadoc)
     * @see OperationDialogPane#createPane(VBox)
     */
    @Override
    public PGridPane addGridPane(VBox box) {
            
            // The base grid is reused, and the label and input are appended to it as one row.
            PGridPane dialogPane = super.addGridPane(box);

            PLabel nameLabel;

            // Dialog pane layout
            dialogPane.setColumns(2);
            // Column 1, which holds the text field, is the flexible column.
            dialogPane.setFlexibleColumn(1);

            nameLabel = ComponentFactory.create(PLabel.class);
            nameLabel.setText(Messages.getMessage("UsernoteNewFolderDialogPane.name"));
            nameField = ComponentFactory.create(BaseTextField.class);

            // The label and field are added together so they fill the two columns of one row.
            dialogPane.addAll(nameLabel, nameField);
            return dialogPane;
    }

    /*
     * (non-Javadoc)
     * @see OperationDialogPane#createEmptyData()
     */
    @Override
    public OperationParameters createEmptyData() {
            // Gets data from all widgets
            OperationParameters data = super.createEmptyData();
            // Leading and trailing spaces are dropped, so "  Docs " is sent as "Docs" and input
            // made only of spaces as an empty string.
            data.putParameter(ParameterKeyType.NAME.name(), nameField.getText().trim());

            return data;
    }

    /*
     * (non-Javadoc)
     * @see OperationDialogPane#validate(ValidationResult)
     */
    @Override
    public void validate(ValidationResult result) {
            super.validate(result);

            // The error class is removed first, so a field fixed since the last failed check loses
            // its highlight.
            nameField.getStyleClass().remove("error");

            // Any failure highlights the name field, since it is the only input; the message shown
            // is the one stored under NAME.
            if (result.isValid() == false) {
                    // Override the help text when validation fails.
                    nameField.getStyleClass().add("error");
                    showError(ErrorMessages.getMessage(result.getErrorAs(String.class, ParameterKeyType.NAME.name())));
            }
    }

    /*
     * (non-Javadoc)
     * @see OperationDialogPane#addBodyContent()
     */
    @Override
    public void addBodyContent() {
            super.setTitleText(Messages.getMessage("UsernoteNewFolderDialogPane.title"));
    }
    
}
