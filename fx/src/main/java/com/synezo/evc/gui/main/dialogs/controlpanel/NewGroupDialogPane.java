/*
 * Collects a group name and a role in a two-row dialog. addGridPane builds the name field and a
 * combo box holding two localized role captions, with the first one preselected. createEmptyData
 * returns the trimmed name as NAME and the selected caption as ROLE, and validate highlights the
 * name field and shows the NAME error text whenever the result is invalid.
 */
package com.synezo.evc.gui.main.dialogs.controlpanel;

import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

/**
 * The Class NewGroupDialogPane.
 */
public class NewGroupDialogPane extends OperationDialogPane {
    
    // The text fields 
    
    /** The name field. */
    private BaseTextField nameField;
    
    /** The type text. */
    private PLabel typeLabel;
    
    /** The role choice. */
    private PComboBox<String> roleChoice;
    
    /**
     * Instantiates a new new group dialog pane.
     */
    public NewGroupDialogPane() {
            super();
            this.setPrefWidth(401.0);
    }
    
    /*
     * (non-Javadoc)
     * @see OperationDialogPane#createPane(VBox)
     */
    @Override
    public PGridPane addGridPane(VBox box) {
            PGridPane dialogPane = super.addGridPane(box);
            PLabel nameLabel;

            // Dialog pane layout
            dialogPane.setColumns(2);
            dialogPane.setFlexibleColumn(1);
            // Puts 15 pixels between the name row and the type row.
            dialogPane.setVgap(15.0);

            nameLabel = ComponentFactory.create(PLabel.class);
            nameLabel.setText(Messages.getMessage("UsernoteNewGroupDialogPane.name"));
            nameField = ComponentFactory.create(BaseTextField.class);

            dialogPane.addAll(nameLabel, nameField);

            // Type
            typeLabel = ComponentFactory.create(PLabel.class);
            typeLabel.setText(Messages.getMessage("UsernoteNewGroupDialogPane.type"));
            // The factory returns a raw PComboBox, assigned here to a PComboBox of strings; its
            // items are plain caption strings.
            roleChoice = ComponentFactory.create(PComboBox.class);
            List<String> items = new ArrayList<String>();
            items.add(Messages.getMessage("UsernoteNewGroupDialogPane.roleEditor"));
            items.add(Messages.getMessage("UsernoteNewGroupDialogPane.roleViewer"));
            roleChoice.setItemList(items);
            // Selecting index 0, the editor caption, up front gives createEmptyData a selection to
            // read and trim.
            roleChoice.getSelectionModel().select(0);

            dialogPane.addAll(typeLabel, roleChoice);

            return dialogPane;
    }

    /*
     * (non-Javadoc)
     * @see OperationDialogPane#createEmptyData()
     */
    @Override
    public OperationParameters createEmptyData() {
        OperationParameters data = super.createEmptyData();
        data.putParameter(ParameterKeyType.NAME.name(), nameField.getText().trim());
        // ROLE carries the displayed caption itself, not a key, so its value depends on the active
        // message bundle; the first item sends whatever text the roleEditor message resolves to.
        data.putParameter(ParameterKeyType.ROLE.name(), roleChoice.getSelectionModel().getSelectedItem().trim());

        return data;
    }

    /*
     * (non-Javadoc)
     * @see OperationDialogPane#validate(ValidationResult)
     */
    @Override
    public void validate(ValidationResult result) {
            super.validate(result);

            // Clearing first keeps an old highlight from surviving a later successful check.
            nameField.getStyleClass().remove("error");

            // Only the name field is marked, and the message comes from the NAME entry of the
            // result.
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
            super.setTitleText(Messages.getMessage("UsernoteNewGroupDialogPane.title"));
    }
}
