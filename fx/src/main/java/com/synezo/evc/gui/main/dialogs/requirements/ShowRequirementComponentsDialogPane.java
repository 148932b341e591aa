/*
 * Shows, in a dialog table, the elements that requirement links point to, and lets the user delete
 * rows. setData must run first, because createTable builds one RequirementRow per RequirementStore
 * from the list it stores. addGridPane then lays out the label and table. Selecting a row selects
 * its element in the editor and the current viewer. The store of each deleted row is collected in
 * selectedComponents, which createEmptyData returns under the ELEMENTS key.
 */
package com.synezo.evc.gui.main.dialogs.requirements;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptable.DeleteColumn;
import com.synezo.pcontrols.ptable.FolderTable;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.RequirementStore;

import java.util.ArrayList;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class ShowRequirementComponentsDialogPane extends OperationDialogPane {
    /**
     * Filled by setData and read once, when createTable builds the rows.
     */
    private ArrayList<RequirementStore> requirementComponents;
    private FolderTable<RequirementRow> table;

    /**
     * Collects the store behind each row deleted through the delete column, in deletion order. It
     * starts empty for each new pane.
     */
    private ArrayList<RequirementStore> selectedComponents = new ArrayList<RequirementStore>();

    /**
     * Table row for one RequirementStore. All three strings are computed once, in the constructor,
     * and are not refreshed if the element changes afterwards.
     */
    private class RequirementRow {

        private final SimpleStringProperty typeProperty;
        private final SimpleStringProperty idProperty;
        private final SimpleStringProperty valueProperty;
        /**
         * The store this row was built from. Its owner supplies all three column values.
         */
        private RequirementStore component;

        public RequirementRow(RequirementStore component) {
            this.component = component;
            this.valueProperty = new SimpleStringProperty(
                    component.getOwner().getDisplayName());

            String type = resolveType();
            this.typeProperty = new SimpleStringProperty(type);

            String id = buildIdLabel();
            this.idProperty = new SimpleStringProperty(id);

        }

        public RequirementStore getComponent() {
            return component;
        }

        public SimpleStringProperty idProperty() {
            return idProperty;
        }

        public SimpleStringProperty typeProperty() {
            return typeProperty;
        }

        public SimpleStringProperty valueProperty() {
            return valueProperty;
        }

        // Maps the related element to the label of its component type
        private String resolveType() {
            // The first matching branch wins. Once a branch matches, later branches are never
            // tried. So a CanvasComponentModel in an unused template or custom component ends up with
            // null, not a later label.
            ModelElement eventSource = component.getOwner();
            String type = null;
            // Example: an owner that is itself a ScreenAction gives "Screen" here, and no later
            // branch is checked.
            if (eventSource instanceof ScreenAction){
                type = ComponentType.SCREEN.getName();
            } else if (eventSource instanceof ModelElement
                    && eventSource.getCanvas() instanceof Scenario) {
                // Any owner whose canvas is a Scenario is labelled a user flow component, whether
                // or not it is a CanvasComponentModel.
                type = ComponentType.SCENARIO_COMPONENT.getName();
            } else if (eventSource instanceof CanvasComponentModel
                    && ((CanvasComponentModel)eventSource).getCanvas() instanceof ScreenAction) {
                type = ComponentType.SCREEN_COMPONENT.getName();
            } else if (eventSource instanceof CanvasComponentModel
                    && ((CanvasComponentModel)eventSource).getCanvas() instanceof TemplateAction) {
                TemplateAction templateComponent = (TemplateAction)((CanvasComponentModel)eventSource).getCanvas();
                // A component on a template is labelled only while that template has at least one
                // screen. With no screens, type stays null.
                if (! templateComponent.getScreens().isEmpty())
                    type = ComponentType.TEMPLATE_COMPONENT.getName();
            } else if (eventSource instanceof CanvasComponentModel
                    && ((CanvasComponentModel)eventSource).getCanvas() instanceof CustomComponent) {
                CustomComponent customComp = (CustomComponent) (((CanvasComponentModel)eventSource).getCanvas());
                // Likewise, a component inside a custom component is labelled only when the custom
                // component has instances. A null or empty instance list leaves null.
                if (customComp.getInstances()!=null && ! customComp.getInstances().isEmpty())
                    type = ComponentType.SCREEN_CUSTOM_COMPONENT.getName();
            } else if ((eventSource instanceof CanvasComponentModel && ((CanvasComponentModel)eventSource).getCanvas() instanceof TemplateAction)
                    || eventSource instanceof TemplateAction) {
                // Example: an owner that is itself a TemplateAction gives "Template".
                type = ComponentType.TEMPLATE.getName();
            } else if ((eventSource instanceof CanvasComponentModel && ((CanvasComponentModel)eventSource).getCanvas() instanceof CustomComponent)
                    || eventSource instanceof CustomComponent) {
                type = ComponentType.CUSTOM_COMPONENT.getName();
            } else if ((eventSource instanceof CanvasComponentModel
                    && ((CanvasComponentModel)eventSource).getCanvas() instanceof Scenario)
                    || eventSource instanceof Scenario) {
                type = ComponentType.SCENARIO.getName();
            }

            // A null result shows as an empty cell in the type column.
            return type;
        }

        private String buildIdLabel() {
            // Only owners on a canvas get an id, built as canvas name, a colon and space, then
            // display name. Example: canvas Login and element OK give "Login: OK". Other owners
            // get null and an empty id cell.
            if (component.getOwner() instanceof CanvasComponentModel)
                return ((CanvasComponentModel)component.getOwner()).getCanvas().getName()+ ": " + component.getOwner().getDisplayName();
            return null;
        }

        public ModelElement getRequirement() {
            return component.getOwner();
        }
    }

    public ShowRequirementComponentsDialogPane() {
        super.setSize(650,450);
    }

    @Override
    protected void addBodyContent() {
        // Only the title is set here. The label and table are added to the box in addGridPane.
        super.setTitleText(Messages.getMessage("ShowRequirementComponentsDialogPane.title"));
    }

    @Override
    public PGridPane addGridPane(VBox vBox) {
        PLabel infoLabel = ComponentFactory.create(PLabel.class);
        infoLabel.setText(Messages.getMessage("ShowRequirementComponentsDialogPane.infoLabel"));
        VBox.setMargin(infoLabel, new Insets(20, 0, 20, 20));

        // setData must already have been called, since createTable iterates the stored list of
        // components.
        table = createTable();
        VBox.setMargin(table, new Insets(0, 20, 0, 20));

        // Mirrors a newly selected row into the editor and the current viewer.
        table.getSelectionModel().getSelectedItems().addListener(new ListChangeListener<RequirementRow>() {
            @Override
            public void onChanged(Change<? extends RequirementRow> c) {
                // Only the first change is read, and only the first of its added rows. When
                // several rows are selected at once, only that one element is selected in the
                // editor.
                c.next();
                if (!c.getAddedSubList().isEmpty()) {
                    ModelElement eventSource = c.getAddedSubList().get(0).getRequirement();
                    // In flow mode, children of a Scenario are only selected in the table, not in
                    // the editor.
                    if (eventSource instanceof ModelElement
                            &&eventSource.getCanvas() instanceof Scenario
                            && Application.instance.getEditorManager().getCurrentEditor() == Application.instance.getEditorManager().getEditor(EditorManager.EDITORS.SCENARIOS)){
                        return;
                    }
                    // The selection goes to the editor first, then to the viewer's
                    // ElementSelectionModel.
                    Application.instance.getEditorManager().selectItem(eventSource);
                    EditorContext.getInstance().getCurrentViewer().getAdapter(ElementSelectionModel.class)
                            .setSelected(eventSource);
                }

            }
        });

        vBox.getChildren().addAll(infoLabel, table);

        // The label and table are added to vBox directly, so no grid pane is returned.
        return null;
    }

    private FolderTable<RequirementRow> createTable() {
        FolderTable<RequirementRow> table = ComponentFactory.create(FolderTable.class);
        table.setEditable(true);
        table.setButtonsEnabled(true);

        TableColumn<RequirementRow, String> typeCol = new TableColumn<RequirementRow, String>(Messages.getMessage("ShowRequirementComponentsDialogPane.typeColumn"));
        // Each cell value factory hands back the row's own property, so the cell shows whatever
        // that property holds.
        typeCol.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<RequirementRow, String>, ObservableValue<String>>() {
                    @Override
                    public ObservableValue<String> call(TableColumn.CellDataFeatures<RequirementRow, String> p) {
                        return p.getValue().typeProperty();
                    }
                }
        );
        typeCol.setPrefWidth(150);

        TableColumn<RequirementRow, String> idCol = new TableColumn<RequirementRow, String>(Messages.getMessage("ShowRequirementComponentsDialogPane.idColumn"));
        idCol.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<RequirementRow, String>, ObservableValue<String>>() {
                    @Override
                    public ObservableValue<String> call(TableColumn.CellDataFeatures<RequirementRow, String> p) {
                        return p.getValue().idProperty();
                    }
                }
        );
        idCol.setPrefWidth(240);

        TableColumn<RequirementRow, String> valCol = new TableColumn<RequirementRow, String>(Messages.getMessage("ShowRequirementComponentsDialogPane.valueColumn"));
        valCol.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<RequirementRow, String>, ObservableValue<String>>() {
                    @Override
                    public ObservableValue<String> call(TableColumn.CellDataFeatures<RequirementRow, String> p) {
                        return p.getValue().valueProperty();
                    }
                }
        );
        valCol.setPrefWidth(185);


        DeleteColumn<RequirementRow> btnsCol = new DeleteColumn<RequirementRow>() {
            @Override
            protected void removeRow(ObservableList items, int rowIndex) {
                // The store is recorded before the row is removed, because the row is read from
                // the list by index. Reading after removal would pick up the next row.
                selectedComponents.add(((RequirementRow) items.get(rowIndex)).getComponent());
                // Only the table's items change. requirementComponents still holds every store.
                items.remove(items.get(rowIndex));

            }
        };

        ArrayList<RequirementRow> data = new ArrayList<RequirementRow>();

        for (RequirementStore comp: requirementComponents) {
            data.add(new RequirementRow(comp));
        }

        // The table gets its own observable list built from data, so deletions change that list
        // only.
        table.setItems(FXCollections.observableArrayList(data));
        table.getColumns().addAll(typeCol, idCol, valCol, btnsCol);

        return table;
    }

    @Override
    public OperationParameters createEmptyData() {
        OperationParameters param = new OperationParameters();
        // Puts the stores of the rows deleted so far under ELEMENTS. With no deletions, the list
        // is empty.
        param.put(ParameterKeyType.ELEMENTS.name(), selectedComponents);

        return param;
    }

    @Override
    public void setData(OperationParameters data) {
        // The value under REQUIREMENT_COMPONENTS must be an ArrayList for this cast. This must run
        // before addGridPane.
        requirementComponents = (ArrayList<RequirementStore>)data.get(ParameterKeyType.REQUIREMENT_COMPONENTS.name());
    }

    /**
     * Labels shown in the type column. resolveType picks one through getName.
     */
    public enum ComponentType {
        SCREEN ("Screen"),
        SCREEN_CUSTOM_COMPONENT ("Screen Custom Component"),
        SCREEN_TEMPLATE_COMPONENT ("Screen Template Component"),
        CUSTOM_COMPONENT ("Custom Component"),
        SCREEN_COMPONENT ("Screen Component"),
        SCENARIO_COMPONENT ("User Flow Component"),
        TEMPLATE ("Template"),
        TEMPLATE_COMPONENT ("Template Component"),
        SCENARIO ("Board"),
        MASTER ("Master"),
        MASTER_ELEMENT ("Master Elelement");

        private String label;

        ComponentType(String label) {
            this.label = label;
        }

        public String getName() {
            return label;
        }
    }
}
