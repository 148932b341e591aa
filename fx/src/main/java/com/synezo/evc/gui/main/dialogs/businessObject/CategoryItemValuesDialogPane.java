/*
 * Dialog body that lets the user choose where category item values come from: a fixed list, a
 * category attribute of a data master, or a data master itself. setData must run before postBuild,
 * since postBuild fills the three value pages from the project, values and selected element that
 * setData stores. Three radios in one toggle group each carry a CategoryValueType under the "pane"
 * property, and selecting one shows the StackContainer page registered under that type's name.
 * createEmptyData and validate read the same property from the selected toggle to decide which
 * page's value to return or flag.
 */
package com.synezo.evc.gui.main.dialogs.businessObject;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.controls.WidgetListEditor;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.editor.ui.controls.ModelListView;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.utils.DialogResult;
import com.synezo.pcontrols.animatable.StackContainer;
import com.synezo.pcontrols.pradiobutton.RadioButtonControl;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

public class CategoryItemValuesDialogPane extends OperationDialogPane {

    /**
     * The three radios share one toggle group; each radio's "pane" property holds the
     * CategoryValueType it stands for.
     */
    private RadioButtonControl fixedValueRadio, attributeRadio, datamasterRadio;

    private WidgetListEditor fixedValueSelector;

    private ModelListView<ObjectAttribute> attributeSelector;

    private ModelListView<BusinessObject> datamasterSelector;

    /**
     * Stack of three pages keyed by CategoryValueType.toString(), which for this enum is the
     * constant name, e.g. "FIXED".
     */
    private StackContainer valuesPane;

    private EVCProjectModel project;

    private CategoryValueType valueType;

    /**
     * Initial fixed values, copied into the fixed-value editor by populateItems.
     */
    private List values;

    /**
     * Decides which attributes are offered: its isMultiSelect flag picks multi-category or
     * single-category attributes.
     */
    private SelectInput selectedElement;

    public CategoryItemValuesDialogPane() {
        setSize(460, 340);
    }

    @Override
    public PGridPane addGridPane(VBox container) {
        PGridPane layout = super.addGridPane(container);
        layout.setColumns(2);
        layout.setFlexibleColumn(1);
        layout.setFirstColumnWidth(155);

        VBox typeSelectorContainer = ComponentFactory.create(VBox.class);
        valuesPane = ComponentFactory.create(StackContainer.class);
        valuesPane.setPrefHeight(210);

        layout.addAll(typeSelectorContainer, valuesPane);

        buildValueTypeRadios(typeSelectorContainer);

        buildValuePanels(valuesPane);

        return layout;
    }

    private void buildValueTypeRadios(VBox container) {
        ToggleGroup typeGroup = new ToggleGroup();
        fixedValueRadio = ComponentFactory.create(RadioButtonControl.class);
        fixedValueRadio.setText(Messages.getMessage("CategoryItemValuesDialogPane.fixedValue"));
        fixedValueRadio.getProperties().put("pane", CategoryValueType.FIXED);
        fixedValueRadio.setToggleGroup(typeGroup);

        attributeRadio = ComponentFactory.create(RadioButtonControl.class);
        attributeRadio.setText(Messages.getMessage("CategoryItemValuesDialogPane.datafieldValue"));
        attributeRadio.getProperties().put("pane", CategoryValueType.ATTRIBUTE);
        attributeRadio.setToggleGroup(typeGroup);

        datamasterRadio = ComponentFactory.create(RadioButtonControl.class);
        datamasterRadio.setText(Messages.getMessage("CategoryItemValuesDialogPane.datamasterValue"));
        datamasterRadio.getProperties().put("pane", CategoryValueType.DATAMASTER);
        datamasterRadio.setToggleGroup(typeGroup);

        container.getChildren().addAll(fixedValueRadio, attributeRadio, datamasterRadio);

        // Switching radios swaps the visible page; the toggle's "pane" value names the page, e.g.
        // the attribute radio shows page "ATTRIBUTE".
        typeGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
            @Override
            public void changed(ObservableValue<? extends Toggle> observable, Toggle oldValue, Toggle newValue) {
                CategoryValueType selected = (CategoryValueType) newValue.getProperties().get("pane");
                valuesPane.showPage(selected.toString());
            }
        });
    }

    private void buildValuePanels(StackContainer pane) {
        buildFixedValue(pane);
        buildAttributeValue(pane);
        buildDatamasterValue(pane);
    }

    private void buildFixedValue(StackContainer container) {
        fixedValueSelector = ComponentFactory.create(WidgetListEditor.class);
        StackContainer.setMargin(fixedValueSelector, new Insets(0, 5, 0, 0));
        container.addPage(CategoryValueType.FIXED.toString(), fixedValueSelector);
    }

    private void buildAttributeValue(StackContainer container) {
        attributeSelector = ComponentFactory.create(ModelListView.class);
        container.addPage(CategoryValueType.ATTRIBUTE.toString(), attributeSelector);
    }

    private void buildDatamasterValue(StackContainer container) {
        datamasterSelector = ComponentFactory.create(ModelListView.class);
        container.addPage(CategoryValueType.DATAMASTER.toString(), datamasterSelector);
    }

    @Override
    public void setData(OperationParameters parameters) {
        this.project = Application.instance.getEditorManager().getProject();

        this.valueType = parameters.get(CategoryValueType.class, ParameterKeyType.TYPE.name());
        this.values = parameters.get(List.class, ParameterKeyType.VALUE.name());
        this.selectedElement = parameters.get(SelectInput.class, ParameterKeyType.SELECTED.name());
    }

    @Override
    public OperationParameters createEmptyData() {
        OperationParameters parameters = super.createEmptyData();
        CategoryValueType type = (CategoryValueType) fixedValueRadio.getToggleGroup().getSelectedToggle().getProperties().get("pane");
        parameters.put(ParameterKeyType.TYPE.name(), type);
        switch (type) {
            case FIXED:
                parameters.put(ParameterKeyType.VALUE.name(), fixedValueSelector.getItems());
                break;
            case ATTRIBUTE:
                parameters.put(ParameterKeyType.VALUE.name(), attributeSelector.getSelectionModel().getSelectedItem());
                break;
            case DATAMASTER:
                parameters.put(ParameterKeyType.VALUE.name(), datamasterSelector.getSelectionModel().getSelectedItem());
                break;
        }
        return parameters;
    }

    @Override
    public void validate(ValidationResult validation) {
        super.validate(validation);
        attributeSelector.getStyleClass().remove("error");
        datamasterSelector.getStyleClass().remove("error");
        if (validation.get(ParameterKeyType.VALUE.name()) != null) {
            CategoryValueType type = (CategoryValueType) fixedValueRadio.getToggleGroup().getSelectedToggle().getProperties().get("pane");
            switch (type) {
                case ATTRIBUTE:
                    showError(ErrorMessages.getMessage(ErrorKeyType.SELECT_DATAFIELD.name()));
                    attributeSelector.getStyleClass().add("error");
                    break;
                case DATAMASTER:
                    showError(ErrorMessages.getMessage(ErrorKeyType.SELECT_DATAMASTER.name()));
                    datamasterSelector.getStyleClass().add("error");
                    break;

            }
        }
    }

    @Override
    public void addBodyContent() {
        super.setTitleText(Messages.getMessage("CategoryItemValuesDialogPane.title"));
    }

    @Override
    protected void postBuild() {
        populateItems(values);
        if (attributeSelector.getItems().isEmpty()) {
            attributeRadio.setDisable(true);
        }
        if (datamasterSelector.getItems().isEmpty()) {
            datamasterRadio.setDisable(true);
        }
        setupCellFactories();

        if (valueType != null) {
            switch (valueType) {
                case FIXED:
                    fixedValueRadio.setSelected(true);
                    break;
                case ATTRIBUTE:
                    attributeRadio.setSelected(true);
                    break;
                case DATAMASTER:
                    datamasterRadio.setSelected(true);
                    break;
            }
        } else {
            fixedValueRadio.setSelected(true);
        }
    }

    private void populateItems(List values) {
        // The given list is copied into a new observable list, so editing the fixed values does
        // not change the values list itself.
        fixedValueSelector.setItems(FXCollections.observableArrayList(values));

        List<BusinessObject> dataMasters = new ArrayList<>(project.getBusinessObjects());
        // Sorted by name with String.compareTo, which is case-sensitive: "Zeta" comes before
        // "alpha".
        dataMasters.sort((a, b) -> a.getName().compareTo(b.getName()));

        ObservableList<BusinessObject> datamasterItems = FXCollections.observableArrayList(dataMasters);
        datamasterSelector.setItems(datamasterItems);

        // Only attributes whose category kind matches the selected element are offered
        List<ObjectAttribute> attributes = new ArrayList<>();
        for (BusinessObject dataMaster : dataMasters) {
            for (ObjectAttribute attribute : dataMaster.getAttributes()) {
                // A multi-select element gets only multi-category attributes and a single-select
                // one only category attributes; attributes keep the data masters' sorted order,
                // then each master's own attribute order.
                if ((attribute.getType().isMultiCategory() && selectedElement.isMultiSelect()) ||
                    (attribute.getType().isCategory() && !selectedElement.isMultiSelect())) {
                    attributes.add(attribute);
                }
            }
        }

        attributeSelector.setItems(FXCollections.observableArrayList(attributes));
    }

    private void setupCellFactories() {
        // Cells keep a reference to this pane; attributes display as master.attribute and data
        // masters by name.
        attributeSelector.setCellFactory(view -> new CategoryItemCell(this));
        datamasterSelector.setCellFactory(view -> new CategoryCell(this));
    }

    @Override
    protected void closeWithConfirm(Integer result) {
        super.closeWithConfirm(result);
        if (result.equals(DialogResult.OK)) {
            dialog.close();
        }
    }

    /**
     * Constant names double as the page keys in valuesPane and as the values stored under TYPE.
     */
    public enum CategoryValueType {
        FIXED,
        ATTRIBUTE,
        DATAMASTER
    }
}
