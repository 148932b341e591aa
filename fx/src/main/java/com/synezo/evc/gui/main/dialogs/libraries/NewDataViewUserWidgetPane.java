/*
 * Dialog pane for creating a user widget from one or more data views, either with a new data
 * master or by mapping onto an existing project business object. setData must run first: it stores
 * the views, sets the title and takes the first view's data master fields, which addGridPane uses
 * to decide whether the existing option is offered. Choosing a source in the combo rebuilds the
 * options area and resizes the window. For an existing data master, a two-column table maps each
 * field to an attribute of the chosen object, and createEmptyData packs either the name or that
 * field map into operation parameters.
 */
package com.synezo.evc.gui.main.dialogs.libraries;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptable.FolderTable;
import com.synezo.pcontrols.ptable.FolderTableCell;
import com.synezo.pcontrols.ptable.FolderTableSelectionModel;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Window;
import javafx.util.Callback;
import javafx.util.StringConverter;

public class NewDataViewUserWidgetPane extends OperationDialogPane {

    /**
     * Views passed in under DATA_VIEWS; only the first one's data master is read for fields, while
     * all of them decide the title and the column label.
     */
    private List<AbstractDataView> dataViews;
    private PComboBox<String> sourceCombo;
    private PGridPane optionsPane;
    private BaseTextField nameField;
    /**
     * True when the first source entry is selected; refreshOptions sets it and createEmptyData
     * uses it to choose which keys to write.
     */
    private boolean newDataMaster;
    /**
     * Field count of the first view's data master; zero until setData runs, which hides the
     * existing-data-master option.
     */
    private int masterFieldCount;
    /**
     * Attributes of the first view's data master, one table row each in createFieldMappings.
     */
    private List<ObjectAttribute> masterFields;
    /**
     * Business object currently chosen in dataMasterCombo; setMasterByName resolves edited names
     * against it.
     */
    private BusinessObject selectedDataMaster;
    private PComboBox<BusinessObject> dataMasterCombo;
    private FolderTable<FieldMapping> fieldMapTable;
    private TableColumn<FieldMapping, String> masterColumn;
    private TableColumn<FieldMapping, String> viewColumn;

    public NewDataViewUserWidgetPane() {
        // Matches the window height that refreshOptions applies for the new-data-master layout.
        setPrefHeight(290);
    }

    @Override
    public PGridPane addGridPane(VBox dialogPane) {
        PGridPane pane = super.addGridPane(dialogPane);
        pane.setColumns(1);

        PLabel title = ComponentFactory.create(PLabel.class);
        title.setText(Messages.getMessage("NewDataViewUserWidgetPane.options"));

        sourceCombo = ComponentFactory.create(PComboBox.class);
        sourceCombo.getItems().add(Messages.getMessage("NewDataViewUserWidgetPane.newDataMaster"));
        // The second choice needs at least one business object in the project to map onto, and
        // fields on the first view's data master.
        if (EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getBusinessObjects().size() > 0 && masterFieldCount > 0) {
            sourceCombo.getItems().add(Messages.getMessage("NewDataViewUserWidgetPane.useDataMaster"));
        }

        optionsPane = ControlFactory.createNode(PGridPane.class);
        optionsPane.setColumns(1);
        optionsPane.setFlexibleColumn(1);
        optionsPane.setVgap(10);



        pane.addAll(title, sourceCombo, optionsPane);
        PGridPane.setHgrow(sourceCombo, Priority.ALWAYS);

        // Registered before select(0), so the initial selection already fills optionsPane; the
        // pane must be in a scene with a window by then, since refreshOptions reads it.
        sourceCombo.getSelectionModel().selectedItemProperty().addListener((observable)->{
            refreshOptions(pane, dialogPane);
        });

        sourceCombo.getSelectionModel().select(0);


        return pane;
    }

    private void refreshOptions(PGridPane pane, VBox dialogPane) {
        optionsPane.getChildren().clear();
        // The choice is identified by comparing against the localized message text, not by index.
        newDataMaster = sourceCombo.getSelectionModel().getSelectedItem().equals(Messages.getMessage("NewDataViewUserWidgetPane.newDataMaster"));
        final Window window = getScene().getWindow();

        if (newDataMaster) {
            showNewDataMasterFields();
            // The name layout gets a window height of 290, and the mapping layout with its table
            // gets 580.
            window.setHeight(290);

        } else {
            showExistingDataMasterFields();
            window.setHeight(580);
        }
    }

    private void showNewDataMasterFields() {

        PLabel nameLabel = ComponentFactory.create(PLabel.class);
        nameLabel.setText(Messages.getMessage("NewDataViewUserWidgetPane.name"));

        nameField = ComponentFactory.create(BaseTextField.class);
        optionsPane.addAll(nameLabel, nameField);
        PGridPane.setHgrow(nameField, Priority.ALWAYS);

    }

    private void showExistingDataMasterFields() {

        // Copies the project's business objects so that sorting by name leaves the project list's
        // order alone; for example Order, Customer becomes Customer, Order.
        ArrayList<BusinessObject> dataMasterList = new ArrayList<>(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getBusinessObjects());
        dataMasterList.sort((o1, o2)->{
            return o1.getName().compareTo(o2.getName());
        });

        PLabel selectLabel = ComponentFactory.create(PLabel.class);
        selectLabel.setText(Messages.getMessage("NewDataViewUserWidgetPane.select"));

        dataMasterCombo = ComponentFactory.create(PComboBox.class);

        PLabel mapLabel = ComponentFactory.create(PLabel.class);
        mapLabel.setText(Messages.getMessage("NewDataViewUserWidgetPane.mapFields"));

        fieldMapTable = ComponentFactory.create(FolderTable.class);

        optionsPane.addAll(selectLabel, dataMasterCombo, mapLabel, fieldMapTable);
        dataMasterCombo.setItems(FXCollections.observableArrayList(dataMasterList));
        // The list is non-empty here, because this option is only offered when the project has
        // business objects, so index 0 selects the alphabetically first one.
        dataMasterCombo.getSelectionModel().select(0);

        dataMasterCombo.setConverter(new StringConverter<BusinessObject>(){
            @Override
            public String toString(BusinessObject dataMaster) {
                return dataMaster.getName();
            }

            @Override
            public BusinessObject fromString(String s) {
                return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getBusiness_objects_manager().getBusinessObject(s);
            }
        });
        PGridPane.setHgrow(dataMasterCombo, Priority.ALWAYS);

        // Builds the table once for the initial choice, then again each time another business
        // object is chosen.
        selectedDataMaster = dataMasterCombo.getSelectionModel().getSelectedItem();
        buildFieldMap(optionsPane, selectedDataMaster);

        dataMasterCombo.getSelectionModel().selectedItemProperty().addListener(observable->{
            selectedDataMaster = dataMasterCombo.getSelectionModel().getSelectedItem();
            buildFieldMap(optionsPane, selectedDataMaster);
        });



    }

    private void buildFieldMap(PGridPane pane, BusinessObject dataMaster) {
        // Columns are set up only while the table has no rows; each call of
        // showExistingDataMasterFields creates a fresh empty table, and later rebuilds for another
        // business object keep the existing columns.
        if (fieldMapTable.getItems().isEmpty()) {

            fieldMapTable.setPrefHeight(250);
            fieldMapTable.setPrefWidth(200);
            fieldMapTable.setCompactMode(true);
            fieldMapTable.setEditable(true);
            fieldMapTable.setSelectionModel(new FolderTableSelectionModel(fieldMapTable));
            fieldMapTable.setIndentation(0);

            viewColumn = ComponentFactory.create(TableColumn.class);
            String columnLabel = Messages.getMessage("NewDataViewUserWidgetPane.dataViewColumn");
            // The column title names the view kind only when every view is a DataList, or every
            // one is a DataGridComponent; mixed sets keep the generic label.
            if (dataViews.stream().allMatch(DataList.class::isInstance)) {
                columnLabel = Messages.getMessage("NewDataViewUserWidgetPane.dataListColumn");
            } else if (dataViews.stream().allMatch(DataGridComponent.class::isInstance)) {
                columnLabel = Messages.getMessage("NewDataViewUserWidgetPane.dataGridColumn");
            }

            viewColumn.setText(columnLabel);

            masterColumn = ComponentFactory.create(TableColumn.class);
            masterColumn.setText(Messages.getMessage("NewDataViewUserWidgetPane.dataMasterColumn"));
            masterColumn.setEditable(true);
            fieldMapTable.setFocusTraversable(false);

            viewColumn.setCellValueFactory(entry -> entry.getValue().displayTextProperty());
            viewColumn.setResizable(false);
            viewColumn.setReorderable(false);
            masterColumn.setResizable(false);
            masterColumn.setReorderable(false);


            // Each column takes half the table width, with the view column 5 less; a table 400
            // wide gives 195 and 200.
            viewColumn.prefWidthProperty().bind((fieldMapTable.widthProperty().divide(2)).subtract(5));
            masterColumn.prefWidthProperty().bind((fieldMapTable.widthProperty().divide(2)));
            fieldMapTable.getColumns().addAll(viewColumn, masterColumn);
        }


        // Rows of a previous business object are dropped before the new ones are added.
        fieldMapTable.getItems().clear();


        // Attribute names of the chosen business object become the edit choices of every master
        // cell.
        ArrayList<String> dataMasterColumnValues = new ArrayList<>();
        for(ObjectAttribute attribute : dataMaster.getAttributes()) {
            dataMasterColumnValues.add(attribute.getName());
        }

        // The cell factory is replaced on every rebuild so that the choices follow the current
        // business object.
        masterColumn.setCellFactory(new Callback<TableColumn<FieldMapping, String>, TableCell<FieldMapping, String>>() {
            @Override public TableCell<FieldMapping, String> call(TableColumn<FieldMapping, String> column) {
                FolderTableCell cell =  new FolderTableCell(null, FXCollections.observableArrayList(dataMasterColumnValues));
                cell.setAlignment(Pos.CENTER_LEFT);
                return (TableCell<FieldMapping, String>) cell;
            }
        });

        masterColumn.setCellValueFactory(entry -> entry.getValue().masterTextProperty());
        // A committed edit replaces the row's mapped attribute by looking the new name up on
        // selectedDataMaster.
        masterColumn.setOnEditCommit(event-> {
            event.getRowValue().setMasterByName(event.getNewValue());
        });

        ArrayList<FieldMapping> fieldMappingList = createFieldMappings(dataMaster);
        fieldMapTable.getItems().addAll(fieldMappingList);
    }

    /**
     * Produces one row per field of the first view's data master, numbered 0, 1, 2 and so on, so
     * each row starts mapped to the attribute at the same position.
     */
    private ArrayList<FieldMapping> createFieldMappings(BusinessObject dataMaster) {
        ArrayList<FieldMapping> mappings = new ArrayList<>();
        int counter = 0;
        for (ObjectAttribute attribute: masterFields) {
            mappings.add(new FieldMapping(attribute, dataMaster, counter++));
        }
        return mappings;
    }

    @Override
    protected void addBodyContent() {
        // Same rule as the column label: a specific title only when all views share one kind, and
        // the data view title otherwise or when no views are set yet.
        if (dataViews == null) {
            setTitleText(Messages.getMessage("NewDataViewDialogPane.title.dataView"));
        } else if (dataViews.stream().allMatch(DataList.class::isInstance)) {
            setTitleText(Messages.getMessage("NewDataViewDialogPane.title.dataList"));
        } else if (dataViews.stream().allMatch(DataGridComponent.class::isInstance)) {
            setTitleText(Messages.getMessage("NewDataViewDialogPane.title.dataGrid"));
        } else {
            setTitleText(Messages.getMessage("NewDataViewDialogPane.title.dataView"));
        }
    }

    @Override
    public void setData(OperationParameters data) {
        // The first view must exist, since its data master supplies the field count and
        // attributes.
        dataViews = data.get(List.class, ParameterKeyType.DATA_VIEWS.name());
        addBodyContent();
        masterFieldCount = dataViews.get(0).getDataMaster().getFields().size();
        masterFields = new ArrayList<>(dataViews.get(0).getDataMaster().getAttributes());
    }

    @Override
    public OperationParameters createEmptyData() {
        OperationParameters data = new OperationParameters();
        // The first view's data master is passed whichever source was chosen.
        data.put(ParameterKeyType.DATAMASTER_WIDGET.name(), dataViews.get(0).getDataMaster());
        data.put(ParameterKeyType.NEW_DATAMASTER.name(), newDataMaster);

        // The existing case sends pairs of view field and mapped business object attribute, plus
        // the chosen object; the new case sends the typed name and the field count.
        if (!newDataMaster) {
            List<Pair<ObjectAttribute, ObjectAttribute>> fieldMapList = new ArrayList<>();
            for (FieldMapping mapping: fieldMapTable.getItems()) {
                fieldMapList.add(new Pair<>(mapping.getDataView(), mapping.getDataMaster()));
            }
            data.put(ParameterKeyType.FIELD_MAP.name(), fieldMapList);
            data.put(ParameterKeyType.DATAMASTER.name(), selectedDataMaster);
        } else {

            data.put(ParameterKeyType.NAME.name(), nameField.getText());
            data.put(ParameterKeyType.DATA_FIELD.name(), masterFieldCount);
        }
        return data;
    }

    @Override
    public void validate(ValidationResult validationResult) {
        super.validate(validationResult);

        // Only the first matching key is shown: a NAME error marks the name field, and otherwise a
        // BO_ATTRIBUTE_VALUE error marks the mapping table.
        if (!validationResult.isValid()) {
            if (validationResult.get(ParameterKeyType.NAME.name()) != null) {
                showError(ErrorMessages.getMessage(
                    validationResult.getTyped(String.class, ParameterKeyType.NAME.name())));
                nameField.getStyleClass().add("error");
            } else if (validationResult.get(ParameterKeyType.BO_ATTRIBUTE_VALUE.name()) != null) {
                showError(ErrorMessages.getMessage(
                    validationResult.getTyped(String.class, ParameterKeyType.BO_ATTRIBUTE_VALUE.name())));
                fieldMapTable.getStyleClass().add("error");
            }
        }
    }

    /**
     * One table row: a view field shown as its name and type, and the business object attribute it
     * maps to, kept both as an attribute and as the text the editable cell shows.
     */
    private class FieldMapping {
        private final SimpleStringProperty displayText = new SimpleStringProperty("");
        private final SimpleStringProperty masterText = new SimpleStringProperty("");
        private ObjectAttribute dataView;
        private ObjectAttribute dataMaster;

        public FieldMapping(ObjectAttribute dataView, BusinessObject dataMaster, Integer masterIndex) {

            this.displayText.set(formatLabel(dataView));
            this.dataView = dataView;

            // Uses the attribute at the same position, or the first one when the data master has fewer attributes
            Integer mappedMasterIndex = dataMaster.getAttributes().size() == 0 ? null : dataMaster.getAttributes().size() <= masterIndex ? 0 : masterIndex;

            // Example: with three attributes, masterIndex 1 maps to attribute 1 and masterIndex 4
            // to attribute 0; with none, the row keeps empty text and no mapped attribute.
            if (mappedMasterIndex != null) {
                this.masterText.set(dataMaster.getAttributes().get(mappedMasterIndex).getName());
                this.dataMaster = dataMaster.getAttributes().get(mappedMasterIndex);
            }


        }

        private String formatLabel(ObjectAttribute attribute) {
            // Gives for example price (Decimal) from the attribute name and the name of its type.
            return attribute.getName() + " (" + attribute.getType().getName() + ")";
        }

        public void setMasterByName(String attributeName) {
            // Resolves against selectedDataMaster, the object chosen in the combo when the edit
            // commits.
            dataMaster = selectedDataMaster.getFieldByName(attributeName);
            masterText.set(attributeName);
        }

        public ObjectAttribute getDataView() {
            return dataView;
        }

        public ObjectAttribute getDataMaster() {
            return dataMaster;
        }

        public SimpleStringProperty displayTextProperty() {
            return displayText;
        }

        public SimpleStringProperty masterTextProperty() {
            return masterText;
        }
    }
}
