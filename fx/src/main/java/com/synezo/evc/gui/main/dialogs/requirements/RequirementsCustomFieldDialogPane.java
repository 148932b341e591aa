/*
 * Shows the custom field names as a label and a WidgetListEditor in a two-column grid, and hands
 * the edited list back under REQUIREMENTS_FIELDS. addGridPane must run before postBuild, because
 * postBuild fills the editor that addGridPane creates. createEmptyData copies the editor's items
 * out, and validate marks the editor and lists the names reported under DUPLICATED_FIELD_NAME.
 */
package com.synezo.evc.gui.main.dialogs.requirements;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.controls.WidgetListEditor;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.plabel.PLabel;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

/**
 * Dialog pane of the requirements' custom fields: the list of their names (REQUIREMENTS_FIELDS),
 * which ValidateCustomFieldsAction checks for empty and repeated names.
 */
public class RequirementsCustomFieldDialogPane extends OperationDialogPane {

    private WidgetListEditor fieldsEditor;

    @Override
    public PGridPane addGridPane(VBox body) {
        PGridPane grid = super.addGridPane(body);
        grid.setColumns(2);
        // Column 1 takes the spare width, so the editor grows with the dialog while the label
        // keeps its size.
        grid.setFlexibleColumn(1);

        PLabel fieldsLabel = ComponentFactory.create(PLabel.class);
        fieldsLabel.setText(Messages.getMessage("RequirementsCustomFieldDialogPane.fields"));
        fieldsEditor = ComponentFactory.create(WidgetListEditor.class);

        grid.addAll(fieldsLabel, fieldsEditor);
        return grid;
    }

    @Override
    protected void addBodyContent() {
        setTitleText(Messages.getMessage("RequirementsCustomFieldDialogPane.title"));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void postBuild() {
        // With no data, or no list under the key, the editor starts empty instead of being given
        // null.
        List<String> fields = data != null ? (List<String>) data.get(ParameterKeyType.REQUIREMENTS_FIELDS.name()) : null;
        // The names are copied into a new observable list, so edits in the editor leave the list
        // held in data untouched.
        fieldsEditor.setItems(FXCollections.observableArrayList(fields != null ? fields : new ArrayList<String>()));
    }

    @Override
    public OperationParameters createEmptyData() {
        OperationParameters out = super.createEmptyData();
        // A new ArrayList is stored, so later edits in the editor do not change the parameters
        // already returned.
        out.put(ParameterKeyType.REQUIREMENTS_FIELDS.name(), new ArrayList<>(fieldsEditor.getItems()));
        return out;
    }

    /**
     * The names found empty or repeated are listed after the error's message.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void validate(ValidationResult result) {
        super.validate(result);
        // The error style is cleared first, so a past failure does not leave the editor marked
        // once the names are fixed.
        fieldsEditor.getStyleClass().remove("error");

        Object duplicated = result.find(ErrorKeyType.DUPLICATED_FIELD_NAME.name());
        if (duplicated != null) {
            fieldsEditor.getStyleClass().add("error");
            // A list value is joined with commas, so ["Priority", "Cost"] reads "Priority, Cost";
            // any other value is shown by its toString.
            String names = duplicated instanceof List ? String.join(", ", (List<String>) duplicated) : duplicated.toString();
            showError(ErrorMessages.getMessage(ErrorKeyType.DUPLICATED_FIELD_NAME.name()) + " " + names);
        }
    }
}
