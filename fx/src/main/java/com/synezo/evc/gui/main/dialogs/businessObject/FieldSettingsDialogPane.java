package com.synezo.evc.gui.main.dialogs.businessObject;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.controls.WidgetListEditor;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

/**
 * Dialog for the settings of one data master field: its attribute type, chosen among the types of
 * the field's group, and for category fields the list of category values. setData supplies the
 * types, the current type and the values; getSelectedType and getCategoryValues give the chosen
 * ones.
 */
public class FieldSettingsDialogPane extends OperationDialogPane {

    private PComboBox<ObjectAttributeType> typeCombo;

    private PLabel valuesLabel;

    private WidgetListEditor valuesEditor;

    public FieldSettingsDialogPane() {
        setSize(460, 340);
    }

    @Override
    @SuppressWarnings("unchecked")
    public PGridPane addGridPane(VBox container) {
        PGridPane layout = super.addGridPane(container);
        layout.setColumns(2);
        layout.setFlexibleColumn(1);
        layout.setFirstColumnWidth(155);

        PLabel typeLabel = ComponentFactory.create(PLabel.class);
        typeLabel.setText(Messages.getMessage("FieldSettingsDialogPane.type"));
        typeCombo = ComponentFactory.create(PComboBox.class);

        valuesLabel = ComponentFactory.create(PLabel.class);
        valuesLabel.setText(Messages.getMessage("FieldSettingsDialogPane.values"));
        valuesEditor = ComponentFactory.create(WidgetListEditor.class);

        layout.addAll(typeLabel, typeCombo, valuesLabel, valuesEditor);
        return layout;
    }

    @Override
    public void addBodyContent() {
        super.setTitleText(Messages.getMessage("FieldSettingsDialogPane.title"));
    }

    /**
     * Fills the type combo with the group's types and selects the field's type. The values editor
     * is shown only when values are given, that is for category fields.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setData(OperationParameters parameters) {
        super.setData(parameters);
        List<ObjectAttributeType> types = parameters.get(List.class, ParameterKeyType.DATAMASTER_FIELD_STYLE.name());
        typeCombo.setItems(FXCollections.observableArrayList(types));
        typeCombo.setValue(parameters.get(ObjectAttributeType.class, ParameterKeyType.DATAMASTER_DEFAULT_FIELD_STYLE.name()));

        List<String> values = parameters.get(List.class, ParameterKeyType.DATAMASTER_FIELD_VALUES.name());
        valuesEditor.setItems(FXCollections.observableArrayList(values != null ? values : new ArrayList<String>()));
        NodeThemes.setVisibleManaged(valuesLabel, values != null);
        NodeThemes.setVisibleManaged(valuesEditor, values != null);
    }

    public ObjectAttributeType getSelectedType() {
        return typeCombo.getValue();
    }

    /**
     * A copy of the edited values, empty for fields without categories.
     */
    public List<String> getCategoryValues() {
        return new ArrayList<>(valuesEditor.getItems());
    }
}
