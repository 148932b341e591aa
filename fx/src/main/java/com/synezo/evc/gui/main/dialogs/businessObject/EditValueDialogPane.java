/*
 * Dialog body with one text field for editing a single value. setData stores the incoming VALUE,
 * postBuild copies it into the field, and createEmptyData returns the field's text trimmed under
 * VALUE; validate marks the field when the result is invalid.
 */
package com.synezo.evc.gui.main.dialogs.businessObject;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.utils.DialogResult;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;

import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

public class EditValueDialogPane extends OperationDialogPane {

    private BaseTextField valueField;

    private String value;

    public EditValueDialogPane() {
        setWidth2(255);
    }

    @Override
    public PGridPane addGridPane(VBox container) {
        PGridPane layout = super.addGridPane(container);
        // Column 0 stretches so the lone field takes the full width.
        layout.setFlexibleColumn(0);

        valueField = ComponentFactory.create(BaseTextField.class);
        layout.add(valueField);
        return layout;
    }

    @Override
    public void setData(OperationParameters parameters) {
        value = parameters.get(String.class, ParameterKeyType.VALUE.name());
    }

    @Override
    public OperationParameters createEmptyData() {
        OperationParameters parameters = super.createEmptyData();
        // Trimmed, so "  red " is returned as "red" and an all-space entry becomes an empty
        // string.
        parameters.put(ParameterKeyType.VALUE.name(), valueField.getText().trim());
        return parameters;
    }

    @Override
    public void addBodyContent() {
        super.setTitleText(Messages.getMessage("EditValueDialogPane.title"));
    }

    @Override
    protected void postBuild() {
        // With no VALUE given the field stays as created.
        if (value != null) {
            valueField.setText(value);
        }
    }

    @Override
    public void validate(ValidationResult validation) {
        super.validate(validation);
        valueField.getStyleClass().remove("error");
        if (!validation.isValid()) {
            valueField.getStyleClass().add("error");
            showError(ErrorMessages.getMessage(validation.getTyped(String.class, ParameterKeyType.VALUE.name())));
        }
    }

    @Override
    protected void closeWithConfirm(Integer result) {
        super.closeWithConfirm(result);
        if (result.equals(DialogResult.OK)) {
            dialog.close();
        }
    }
}
