/*
 * Shows local recent projects and teamwork prototypes in one filterable, sortable table and
 * returns the chosen ones as operation parameters. setData stores the two incoming lists.
 * addGridPane then builds the header, the table and an empty-state banner, and while doing so
 * configureTable turns those lists into entries through addEntries. The entries list is the master
 * copy that filtering copies from; postBuild and addDefaultButtons read its size to pick between
 * table and banner and to decide whether a confirm button exists. Subclasses supply the texts, the
 * selection mode and which optional columns appear, and createEmptyData splits the selection back
 * into local and teamwork lists under the same keys.
 */
package com.synezo.evc.gui.main.dialogs.project;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.dialogs.controlpanel.ControlPanelBannerDialog;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.TextTableColumn;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.project.AbstractCloudEntry;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.project.TeamworkProjectEntry;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.project.LocalProjectEntry;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.persistence.recent.RecentEntry;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pfilter.SearchFilterBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptable.FilteredSelectionModel;
import com.synezo.pcontrols.ptable.sortable.ItemAction;
import com.synezo.pcontrols.ptable.sortable.RowItem;
import com.synezo.pcontrols.ptable.sortable.SortableColumn;
import com.synezo.pcontrols.ptable.sortable.LongColumn;
import com.synezo.pcontrols.ptable.sortable.SortableTable;
import com.synezo.teamwork.model.TeamworkPrototype;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleStringProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Skin;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public abstract class ProjectListDialog extends OperationDialogPane {

    /**
     * Input list read in setData; when it is null, addEntries skips it.
     */
    private List<RecentEntry> localProjects;
    private List<TeamworkPrototype> teamworkProjects;
    /**
     * Master list of every entry built from the inputs plus any added later through addLocalEntry
     * or addTeamworkEntry; the table shows a filtered copy of it.
     */
    private List<AbstractCloudEntry> entries;
    /**
     * Holds the entry chosen by double-click; if it is still empty at confirm time,
     * createEmptyData replaces it with the table's current selection.
     */
    private List<AbstractCloudEntry> selectedEntries;
    protected SortableTable table;
    private VBox tableBox;
    /**
     * Banner shown instead of the table when no entries exist.
     */
    private ControlPanelBannerDialog emptyPane;

    public ProjectListDialog() {
        super();
        this.setPrefWidth(733);
        this.getStyleClass().add("list-projects-dialog");
        // Starts empty so a plain confirm falls back to the table selection.
        this.selectedEntries = new ArrayList<>();
    }

    @Override
    public void setData(OperationParameters parameters) {
        super.setData(parameters);
        // Both lists must be in place before addGridPane runs, because building the table reads
        // them to create the entries.
        this.localProjects = parameters.get(List.class, ParameterKeyType.LOCAL_PROTOTYPES.name());
        this.teamworkProjects = parameters.get(List.class, ParameterKeyType.TEAMWORK_PROTOTYPES.name());
    }

    @Override
    public PGridPane addGridPane(final VBox parent) {
        PGridPane content = super.addGridPane(parent);
        content.setColumns(1);
        content.setVgap(5);
        VBox.setMargin(content, new Insets(10, 20, 0, 20));

        // Building the table box also fills entries and calls getDescription, so setData and any
        // subclass state used for the description must already be set.
        this.tableBox = createTableBox();
        this.emptyPane = ComponentFactory.create(ControlPanelBannerDialog.class);
        this.emptyPane.setMaxHeight(278);
        this.emptyPane.setMinHeight(278);
        this.emptyPane.setNormalContent(Messages.getMessage("ControlPanel.empty.projects.title"), "", ImageResources.CONTROL_PANEL_EMPTY_DOCUMENTS);

        // Both panes are added here; postBuild then hides whichever one does not match the entry
        // count.
        content.addAll(tableBox, emptyPane);
        return content;
    }

    /**
     * Called once while the header is built, so the label text is fixed from then on.
     */
    protected abstract String getDescription();

    private VBox createTableBox() {
        VBox box = ComponentFactory.create(VBox.class);
        box.setFillWidth(true);
        box.setSpacing(5);
        PGridPane.setHgrow(box, Priority.ALWAYS);

        HBox tableHeader = ComponentFactory.create(HBox.class);
        tableHeader.setAlignment(Pos.CENTER_LEFT);
        tableHeader.setMinHeight(27);

        PLabel projectsLabel = ComponentFactory.create(PLabel.class);
        projectsLabel.setText(getDescription());

        HBox searchArea = ComponentFactory.create(HBox.class);
        searchArea.setAlignment(Pos.CENTER_RIGHT);
        HBox.setHgrow(searchArea, Priority.ALWAYS);

        SearchFilterBox filterField = ComponentFactory.create(SearchFilterBox.class);
        filterField.setPlaceholder(Messages.getMessage("ControlPanel.searchByProject"));
        // Each text change refilters from the full entry list, not from what is currently shown.
        filterField.textProperty().addListener((observable, oldText, newText) ->
                filterEntries(newText)
        );
        searchArea.getChildren().add(filterField);

        tableHeader.getChildren().addAll(projectsLabel, searchArea);

        this.table = ComponentFactory.create(ProjectTable.class);
        // The mode is only switched when the subclass asks for multiple selection; otherwise it is
        // left as the selection model sets it.
        if (this.isMultipleSelection()) {
            this.table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        }
        PGridPane.setHgrow(this.table, Priority.ALWAYS);
        configureTable();

        box.getChildren().addAll(tableHeader, table);

        return box;
    }

    /**
     * Keeps entries whose item text contains the filter, ignoring case; for example, "PRO" keeps
     * "My project". An empty filter matches every entry and so restores the full list. The table
     * items are replaced wholesale from entries.
     */
    private void filterEntries(String filter) {
        List<AbstractCloudEntry> filteredEntries = this.entries.stream()
                .filter(entry -> {
                    String entryText = entry.getItemTextProperty().get().toLowerCase();
                    return entryText.contains(filter.toLowerCase());
                })
                .collect(Collectors.toList());
        this.table.getItems().clear();
        this.table.getItems().addAll(filteredEntries);
    }

    protected abstract boolean isMultipleSelection();

    protected abstract boolean isOwnerColumnVisible();

    protected abstract boolean isTypeColumnVisible();

    private void configureTable() {
        // Height is fixed at 241 in both directions, and the width is capped at 644.
        this.table.setMaxHeight(241);
        this.table.setMinHeight(241);
        this.table.setMaxWidth(644);
        SortableColumn projectColumn = new SortableColumn(Messages.getMessage("ListProjectsDialogPane.project"));
        SortableColumn ownerColumn = new SortableColumn(Messages.getMessage("ListProjectsDialogPane.owner"));
        SortableColumn typeColumn = new TextTableColumn(Messages.getMessage("ListProjectsDialogPane.type"));
        LongColumn createdDateColumn = new LongColumn(Messages.getMessage("ListProjectsDialogPane.created"));
        LongColumn modifiedDateColumn = new LongColumn(Messages.getMessage("ListProjectsDialogPane.updateDate"));

        this.table.getColumns().add(projectColumn);
        // The owner and type columns are added only when the subclass enables them, but their
        // width bindings and value factories below are set either way.
        if (this.isOwnerColumnVisible()) {
            this.table.getColumns().add(ownerColumn);
        }
        if (this.isTypeColumnVisible()) {
            this.table.getColumns().add(typeColumn);
        }
        this.table.getColumns().addAll(createdDateColumn, modifiedDateColumn);

        // Double-click makes exactly that row the selection and closes with 0, the same value
        // addDefaultButtons gives the confirm button; a double-click that hits no item does
        // nothing.
        this.table.setDoubleClickHandler(new ItemAction<AbstractCloudEntry>() {
            @Override
            public void run() {
                if (getItem() != null) {
                    selectedEntries.clear();
                    selectedEntries.add(getItem());
                    closeWithConfirm(0);
                }
            }
        });

        //set up bindings for column width
        projectColumn.prefWidthProperty().bind(table.widthProperty().divide(100).multiply(46));
        // Widths are percentages of the table width: 46 for the project column and 16 for each
        // other column. With one of owner or type shown, the visible columns add up to 94; at a
        // width of 644 the project column gets 296.24 and each other column gets 103.04.
        ownerColumn.prefWidthProperty().bind(table.widthProperty().divide(100).multiply(16));
        typeColumn.prefWidthProperty().bind(table.widthProperty().divide(100).multiply(16));
        createdDateColumn.prefWidthProperty().bind(table.widthProperty().divide(100).multiply(16));
        modifiedDateColumn.prefWidthProperty().bind(table.widthProperty().divide(100).multiply(16));

        //set up property values for columns
        projectColumn.setCellValueFactory(param -> ((AbstractCloudEntry) ((TableColumn.CellDataFeatures) param).getValue()).getItemTextProperty());
        ownerColumn.setCellValueFactory(param -> ((AbstractCloudEntry) ((TableColumn.CellDataFeatures) param).getValue()).getName());
        // getTabTitle yields a plain string, so it is wrapped in a new property that does not
        // follow later changes to the entry.
        typeColumn.setCellValueFactory(param -> new SimpleStringProperty(((AbstractCloudEntry) ((TableColumn.CellDataFeatures) param).getValue()).getTabTitle()));
        createdDateColumn.setCellValueFactory(param -> ((AbstractCloudEntry) ((TableColumn.CellDataFeatures) param).getValue()).getCreatedElapsed());
        modifiedDateColumn.setCellValueFactory(param -> ((AbstractCloudEntry) ((TableColumn.CellDataFeatures) param).getValue()).getModifiedElapsed());
        // entries is only created here, so it stays null until the table has been configured.
        entries = new ArrayList();
        addEntries();
        // The table receives a copy of the entries, leaving entries itself as the unfiltered
        // master list.
        this.table.getItems().addAll(entries);
        // The initial sort is by the modified-date column, ascending on its getModifiedElapsed
        // value.
        this.table.getSortOrder().add(modifiedDateColumn);
        modifiedDateColumn.setSortType(TableColumn.SortType.ASCENDING);
    }

    /**
     * Local entries are added before teamwork entries; subclasses can override this to change what
     * is listed.
     */
    protected void addEntries() {
        if (this.localProjects != null) {
            for (RecentEntry project : this.localProjects) {
                addLocalEntry(project);
            }
        }
        if (this.teamworkProjects != null) {
            for (TeamworkPrototype project : this.teamworkProjects) {
                addTeamworkEntry(project);
            }
        }
    }

    /**
     * A recent entry flagged as teamwork is skipped and yields null, so teamwork projects are
     * listed only through the teamwork list. Any other entry is appended to entries and is
     * therefore kept when the filter changes.
     */
    protected AbstractCloudEntry addLocalEntry(RecentEntry project) {
        if (project.isTeamwork()) {
            return null;
        }
        LocalProjectEntry entry = new LocalProjectEntry(project, false, ActionOriginEnum.EDITING);
        entries.add(entry);
        return entry;
    }

    protected AbstractCloudEntry addTeamworkEntry(TeamworkPrototype project) {
        TeamworkProjectEntry entry = new TeamworkProjectEntry(project, ActionOriginEnum.EDITING);
        entries.add(entry);
        return entry;
    }

    /**
     * The selection is read at call time: the double-click choice if there is one, otherwise the
     * table's selected items. Both keys are always written, possibly with empty lists.
     */
    @Override
    public OperationParameters createEmptyData() {
        OperationParameters data = super.createEmptyData();
        List<RecentEntry> selectedRecentProjects = new ArrayList();
        List<TeamworkPrototype> selectedTeamworkPrototypes = new ArrayList();
        //get selected elements if no previous selection done
        if (selectedEntries.isEmpty()) {
            selectedEntries = this.table.getSelectionModel().getSelectedItems();
        }

        // The map step is used only to fill the two lists by entry type; entries of any other type
        // are left out, and the collected list is discarded.
        selectedEntries.stream().map((entry) -> {
            if (entry instanceof TeamworkProjectEntry) {
                selectedTeamworkPrototypes.add(((TeamworkProjectEntry) entry).getPrototype());
            } else if (entry instanceof LocalProjectEntry) {
                selectedRecentProjects.add(((LocalProjectEntry) entry).getProject());
            }
            return entry;
        }).collect(Collectors.toList());
        data.put(ParameterKeyType.LOCAL_PROTOTYPES.name(), selectedRecentProjects);
        data.put(ParameterKeyType.TEAMWORK_PROTOTYPES.name(), selectedTeamworkPrototypes);
        return data;
    }

    /**
     * Exactly one of the table box and the banner stays visible and managed, depending on whether
     * any entries exist; this reads entries, so addGridPane must already have run.
     */
    @Override
    protected void postBuild() {
        super.postBuild();
        NodeThemes.setVisibleManaged(tableBox, this.entries.size() > 0);
        NodeThemes.setVisibleManaged(emptyPane, this.entries.size() == 0);
    }

    protected abstract String getConfirmButtonText();

    /**
     * With no entries only Cancel is offered. Otherwise the confirm button, added with 0, stays
     * disabled while no item is selected, and Cancel is added with 1.
     */
    @Override
    public void addDefaultButtons(HBox parent) {
        if (this.entries.size() > 0) {
            addButton(parent, 0, getConfirmButtonText(), true)
                    .disableProperty().bind(this.table.getSelectionModel().selectedItemProperty().isNull());
        }
        addButton(parent, 1, Messages.getMessage("GenericButton.CANCEL"), false);
    }

    /**
     * Sortable table that uses a FilteredSelectionModel as its selection model.
     */
    public static class ProjectTable<T extends RowItem> extends SortableTable<T> {

        protected void onSkinChanged(final Skin<?> oldSkin) {

        }

        public ProjectTable() {
            super();
            setSelectionModel(new FilteredSelectionModel(this));
        }

    }
}
