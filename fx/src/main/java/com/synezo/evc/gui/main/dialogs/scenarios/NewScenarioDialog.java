/*
 * Lets the user pick one screen of the open project from a filterable, name-sorted, single-column
 * table and hands it back as the SCREEN entry of the dialog's operation data. addGridPane builds a
 * description row, with a search box on its right, above the table. Every change of the search
 * text rebuilds the table rows through findScenarios. Selecting a row only enables OK, while
 * clicking a row stores its scenario in selectedScenario and closes the dialog at once as OK, and
 * createEmptyData prefers that clicked scenario over the table's current selection.
 */
package com.synezo.evc.gui.main.dialogs.scenarios;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.ControlPanelTableEntry;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pfilter.SearchFilterBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptable.FilteredSelectionModel;
import com.synezo.pcontrols.ptable.sortable.DecoratedTextColumnItem;
import com.synezo.pcontrols.ptable.sortable.ItemAction;
import com.synezo.pcontrols.ptable.sortable.RowItem;
import com.synezo.pcontrols.ptable.sortable.SortableColumn;
import com.synezo.pcontrols.ptable.sortable.SortableTable;

import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Skin;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * Dialog for selecting a scenario from a list.
 */
public class NewScenarioDialog extends OperationDialogPane {

    /**
     * Created in addGridPane and read afterwards by setupTable, filterScenarios and
     * createEmptyData.
     */
    private ScenarioTable<ScenarioItem> scenarioTable;
    /**
     * Set only by the row click handler; once set it wins over the table selection in
     * createEmptyData, even if a later filter removes that row.
     */
    private ScreenAction selectedScenario;
    /**
     * Created in addDefaultButtons; the selection listener enables it only while a row is
     * selected.
     */
    private PButton okButton;


    public NewScenarioDialog() {
        getStyleClass().add("open-cloud-project-dialog");
        this.setSize(390, 400);
    }


    @Override
    protected void addBodyContent() {
        super.setTitleText(Messages.getMessage("NewScenarioScreenAction.title"));
    }

    @Override
    public PGridPane addGridPane(VBox container) {

        PGridPane content = super.addGridPane(container);
        content.setColumns(1);
        content.setVgap(5);
        VBox.setMargin(content, new Insets(10, 20, 0, 20));

        HBox boxDescription = ComponentFactory.create(HBox.class);
        boxDescription.setAlignment(Pos.CENTER_LEFT);
        boxDescription.setMinHeight(27);
        PGridPane.setHgrow(boxDescription, Priority.ALWAYS);
        PLabel description = ComponentFactory.create(PLabel.class);
        description.setText(Messages.getMessage("NewScenarioScreenAction.description"));

        boxDescription.getChildren().addAll(description);
        // The growing empty region pushes the filter box to the right edge of the row and keeps
        // the description on the left.
        Region paddingRegion = new Region();
        HBox.setHgrow(paddingRegion, Priority.ALWAYS);
        boxDescription.getChildren().add(paddingRegion);

        HBox boxFilter = ComponentFactory.create(HBox.class);
        boxFilter.setAlignment(Pos.CENTER_RIGHT);
        SearchFilterBox filterField = ComponentFactory.create(SearchFilterBox.class);
        filterField.setMaxWidth(170);
        filterField.setPrefWidth(170);
        filterField.setPlaceholder(Messages.getMessage("NewScenarioScreenAction.filter"));
        // Each edit of the search text replaces every row with a freshly built filtered list, so
        // row objects are not kept across edits.
        filterField.textProperty().addListener((o, oldValue, newValue) -> filterScenarios(newValue));
        boxFilter.getChildren().add(filterField);
        boxDescription.getChildren().add(boxFilter);

        scenarioTable = ComponentFactory.create(ScenarioTable.class);
        PGridPane.setHgrow(scenarioTable, Priority.ALWAYS);
        // Keeps OK enabled exactly while a row is selected; it reads okButton when the selection
        // changes, so addDefaultButtons must have created the button by then.
        scenarioTable.getSelectionModel().selectedItemProperty().addListener(
                (ObservableValue<? extends ScenarioItem> observable, ScenarioItem oldValue, ScenarioItem newValue) -> {
                    okButton.setDisable(scenarioTable.getSelectionModel().selectedItemProperty().get() == null);
                }
        );
        setupTable();

        content.addAll(boxDescription, scenarioTable);
        return content;
    }

    /**
     * Replaces the table contents rather than hiding rows; an empty or null filter brings back
     * every screen.
     */
    private void filterScenarios(String filter) {
        scenarioTable.getItems().clear();
        scenarioTable.getItems().addAll(findScenarios(filter));
    }

    /**
     * Setup the table for scenario list.
     */
    private void setupTable() {
        // Fixed-size table with one headerless, unnamed column, 328 wide inside the 348 table
        // width.
        scenarioTable.setMaxHeight(241);
        scenarioTable.setMinHeight(241);
        scenarioTable.setMaxWidth(348);
        scenarioTable.setHeaderVisible(false);
        SortableColumn<ScenarioItem, String> nameColumn = new SortableColumn<>("");
        nameColumn.setPrefWidth(328);
        scenarioTable.getColumns().add(nameColumn);

        // A click on a row both records its scenario and answers the dialog as OK (button 0), so
        // the OK button is not needed; a click that hits no row gives a null item and does
        // nothing.
        scenarioTable.setClickHandler(new ItemAction<ScenarioItem>() {
            @Override
            public void run() {
                if (getItem() != null) {
                    selectedScenario = getItem().getScenario();
                    updateSelection(0);
                }
            }
        });

        // Each cell shows the wrapped screen's name, which is why ScenarioItem needs nothing
        // beyond getScenario.
        nameColumn.setCellValueFactory((TableColumn.CellDataFeatures<ScenarioItem, String> p) ->
                new SimpleStringProperty(p.getValue().getScenario().getName()));

        // Starts with all screens, since an empty filter matches every name.
        scenarioTable.getItems().addAll(findScenarios(""));
    }

    /**
     * Answers the dialog with the clicked scenario, as the given button (0: OK) does.
     */
    private void updateSelection(int buttonType) {
        closeWithConfirm(buttonType);
    }

    /**
     * Sorts all screens of the current project by lower-cased name, then keeps those whose
     * lower-cased name contains the filter; for example screens Menu, home and Login with filter
     * "o" give home, then Login.
     */
    private List<ScenarioItem> findScenarios(String filter) {

        // A null filter becomes empty so the contains check below matches every name instead of
        // failing.
        if (filter == null || filter.isEmpty()) {
            filter = "";
        }
        // Copied into a new variable because filter is reassigned above, and the lambdas below
        // need an effectively final value.
        String search = filter;
        return Application.instance.getEditorManager().getProject().getScreens().stream()
                .sorted((sb1, sb2) -> sb1.getName().toLowerCase().compareTo(sb2.getName().toLowerCase()))
                .filter(p -> p.getName().toLowerCase().contains(search.toLowerCase()))
                .map(p -> new ScenarioItem(p))
                .collect(Collectors.toList());
    }

    @Override
    public OperationParameters createEmptyData() {
        OperationParameters data = super.createEmptyData();
        // Falls back to the currently selected row when no row was clicked; the instanceof test
        // also rules out a null selection.
        if (selectedScenario == null && scenarioTable.getSelectionModel().getSelectedItem()
                instanceof ScenarioItem) {
            selectedScenario = scenarioTable.getSelectionModel().getSelectedItem().getScenario();
        }
        // With neither a click nor a selection, the SCREEN key is left out rather than stored as
        // null.
        if (selectedScenario != null) {
            data.put(ParameterKeyType.SCREEN.name(), selectedScenario);
        }
        return data;
    }

    @Override
    public void addDefaultButtons(HBox buttonsPane) {
        // OK takes result index 0, the same index the row click passes to closeWithConfirm, and
        // starts disabled until a row is selected.
        okButton = addButton(buttonsPane, 0, Messages.getMessage("GenericButton.OK"), true, PButton.class);
        okButton.setDisable(true);
        addButton(buttonsPane, 1, Messages.getMessage("GenericButton.CANCEL"), false);
    }

    /**
     * Defines each item (scenario) for the list
     */
    public static class ScenarioItem extends ControlPanelTableEntry {

        /**
         * The screen this row stands for; it is the only state the row carries.
         */
        private ScreenAction scenario;

        public ScenarioItem(ScreenAction scenario) {
            // No source object is given to the base entry; the overrides below make its refresh,
            // delete, value, text and key hooks no-ops or null results.
            super(null);
            this.scenario = scenario;
        }

        @Override
        public boolean isRefreshEvent(String s) {return false;}

        @Override
        public boolean isDeleteEvent(String s) {return false;}

        @Override
        public void updateFromSource() {}

        @Override
        protected void buildActions() {}

        @Override
        public void applyValue(String s) {}

        @Override
        protected SimpleObjectProperty<DecoratedTextColumnItem> getTextItemProperty() {return null;}

        @Override
        public String getKey() {return null;}

        public ScreenAction getScenario() {
            return scenario;
        }

    }

    /**
     * Sortable table using its own selection model.
     */
    public static class ScenarioTable<T extends RowItem> extends SortableTable<T> {

        public ScenarioTable() {
            // Replaces the default selection model with FilteredSelectionModel.
            this.setSelectionModel(new FilteredSelectionModel(this));
        }

        protected void onSkinChanged(Skin<?> skin){

        }

    }

}
