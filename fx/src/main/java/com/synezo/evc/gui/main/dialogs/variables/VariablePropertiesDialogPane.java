/*
 * A dialog to create or edit a variable's name and default value. setData stores the incoming
 * name, default value and dialog type. addBodyContent picks the title from that type, and
 * addGridPane builds two label and field rows. postBuild then copies the stored values into the
 * fields, so it needs both setData and addGridPane to have run. createEmptyData returns the
 * trimmed field text, and validate shows any failure on the name field.
 */
package com.synezo.evc.gui.main.dialogs.variables;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;

import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

public class VariablePropertiesDialogPane extends OperationDialogPane {
    
    private BaseTextField nameField;
    private BaseTextField defaultValueField;
    
    private String name;
    private String defaultValue;
    private VariablesDialogType type;
    
    @Override
    public PGridPane addGridPane(VBox container) {
        PGridPane content = super.addGridPane(container);
        
        // Two columns, labels in column 0 and fields in the flexible column 1, so each addAll call
        // fills one row.
        content.setColumns(2);
        content.setFlexibleColumn(1);
        
        PLabel nameLabel = ComponentFactory.create(PLabel.class);
        nameLabel.setText(Messages.getMessage("VariablePropertiesDialogPane.name"));
        nameField = ComponentFactory.create(BaseTextField.class);
        
        content.addAll(nameLabel, nameField);
        
        PLabel defaultValueLabel = ComponentFactory.create(PLabel.class);
        defaultValueLabel.setText(Messages.getMessage("VariablePropertiesDialogPane.defaultValue"));
        defaultValueField = ComponentFactory.create(BaseTextField.class);
        
        content.addAll(defaultValueLabel, defaultValueField);
        
        return content;
    }
    
    @Override
    public void setData(OperationParameters data) {
        // Values are only stored here, because the fields may not exist yet; postBuild copies them
        // in.
        name = data.get(String.class, ParameterKeyType.NAME.name());
        defaultValue = data.get(String.class, ParameterKeyType.DEFAULT_VALUE.name());
        // type must be set before addBodyContent runs, since a switch on a null enum throws
        // NullPointerException.
        type = data.get(VariablesDialogType.class, ParameterKeyType.TYPE.name());
        
    }
    
    @Override
    public OperationParameters createEmptyData() {
        OperationParameters data = super.createEmptyData();
        
        // Whitespace is trimmed, so "  count " is returned as "count" and a blank entry as an
        // empty string.
        data.put(ParameterKeyType.NAME.name(), nameField.getText().trim());
        data.put(ParameterKeyType.DEFAULT_VALUE.name(), defaultValueField.getText().trim());
        
        return data;
    }
    
    @Override
    public void validate(ValidationResult result) {
        super.validate(result);
        
        // The error style is cleared first so a field that passes after an earlier failure does
        // not keep it.
        nameField.getStyleClass().remove("error");
        
        // Every invalid result marks the name field and shows the message whose key is stored
        // under NAME.
        if (!result.isValid()) {
            nameField.getStyleClass().add("error");
            showError(ErrorMessages.getMessage(
                    result.getTyped(String.class, ParameterKeyType.NAME.name()))
            );
        }
    }
    
    @Override
    public void addBodyContent() {
        switch (type) {
            case NEW:
                super.setTitleText(Messages.getMessage("NewVariableAction.name"));
                break;
            case EDIT:
                super.setTitleText(Messages.getMessage("ModifyDialog.title"));
                break;
        }
    }
    
    @Override
    protected void postBuild() {
        // The null checks leave a field empty when no stored value was given, as for a new
        // variable.
        if (name != null) {
            nameField.setText(name);
        }
        
        if (defaultValue != null) {
            defaultValueField.setText(defaultValue);
        }
    }
    
    public enum VariablesDialogType {
        NEW,
        EDIT
    }
}
