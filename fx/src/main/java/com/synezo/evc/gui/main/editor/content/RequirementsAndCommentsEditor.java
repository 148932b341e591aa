/*
 * Builds the requirements and comments editor: a scrollable filter form with Search and Clear
 * buttons above a multi-select tree table whose hidden root is a RequirementsTreeModel. The filter
 * form inserts itself at the top of a shared VBox and the table pane is appended below it, so
 * either part can be torn down and rebuilt without moving the other. Searching builds a
 * FilteredList of requirement versions whose predicate reads the form's controls, hands it to the
 * tree model and sets the model's filterActive flag; Clear drops the flag so the model lists every
 * requirement again. Model events received through EditorContext refresh the rows, rebuild the
 * columns when field visibility changes, or rebuild only the filter form.
 */
package com.synezo.evc.gui.main.editor.content;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.controls.ColorColumn;
import com.synezo.evc.gui.controls.RequirementsCheckCombo;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.ColumnType;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuManager;
import com.synezo.evc.gui.main.editor.ui.palettes.requirements.RequirementDetailsPalette;
import com.synezo.evc.gui.main.editor.ui.palettes.requirements.RequirementItem;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pdate.DateField;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.ptree.LinkColumn;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.pcontrols.ptree.EditableTreeTable;
import com.synezo.pcontrols.separator.PSeparator;
import com.synezo.siteXmlDef.Igu.model.comments.CommentParentFilterEnum;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementTypeEnum;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementFilter;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementField;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementFieldInfo;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.utils.EventUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.util.Pair;
import javafx.util.StringConverter;

/**
 * buildContent registers the editor for model events and creates the container, table and tree
 * model; the other public methods use those fields, so buildContent must run first.
 */
public class RequirementsAndCommentsEditor extends AbstractTreeEditor<Requirement2> implements Attachable, PropertyChangeListener {

    /**
     * Created by the first buildTreeTable call and kept across layout rebuilds; treeTable is its
     * inner view.
     */
    public EditableTreeTable<Requirement2, RequirementItem> treeTablePane;
    public AutoWidthTreeTableView<Requirement2, RequirementItem> treeTable;

    /**
     * Hidden root of the table, created once; its filterActive flag and filteredRequirements
     * decide whether rows come from the last search or from every requirement.
     */
    private RequirementsTreeModel treeModel;
    /**
     * Working lists for a search: requirementList holds one version per requirement,
     * observableRequirements wraps it, and filteredRequirements narrows it with the predicate from
     * updateFilterPredicate.
     */
    private FilteredList<Requirement2> filteredRequirements;
    private ArrayList<Requirement2> requirementList;
    private ObservableList<Requirement2> observableRequirements;

    /**
     * Read from the current project when the editor is constructed; used for field lookups,
     * columns and the list built in loadRequirements.
     */
    private RequirementsManagerModel requirementsModel = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getRequirementsManager();

    /**
     * Text filter editors keyed by field name, holding the Name editor and the non-mandatory
     * fields; customFieldEditors holds the mandatory ones. Both maps are replaced on each
     * buildFilterSection call, so editors from an earlier build drop out.
     */
    private HashMap<String, Pair<PLabel, BaseTextField>> fieldEditors;
    private HashMap<String, Pair<PLabel, BaseTextField>> customFieldEditors;
    /**
     * General and custom field columns keyed by field name, recreated by buildColumns.
     */
    private HashMap<String, TreeTableColumn<RequirementItem, String>> columnsByName;
    /**
     * Kept so the integration column can be removed and re-added as the last column whenever other
     * columns are appended.
     */
    private TreeTableColumn<RequirementItem, String> integrationColumn;

    private PGridPane filterGrid;
    public VBox container;
    private ScrollPane filterScrollPane;
    private HBox buttonBar;
    /**
     * Selected row remembered across the layout rebuild done for a field visibility change.
     */
    private TreeItem<RequirementItem> selectedItem;
    private DateField startDatePicker;
    private DateField endDatePicker;
    private PComboBox<CommentParentFilterEnum> commentParentFilter;
    private BaseTextField nameFilter;
    private PComboBox<String> typeFilter;
    private PButton searchButton;
    private PButton clearButton;
    private RequirementsCheckCombo helpIcon;
    private PSeparator separator;
    /**
     * Guards the table's mouse handler, because buildColumns runs again on every layout rebuild
     * while the same table is reused.
     */
    private boolean contextMenuHandlerInstalled;

    public void buildContent() {
        EditorContext.getInstance().addListener(this);
        HashMap<String, TreeTableColumn<RequirementItem, String>> columns = new HashMap<String, TreeTableColumn<RequirementItem, String>>();
        container = ComponentFactory.create(VBox.class);
        container.getStyleClass().add("RequirementsAndCommentsEditors");
        // The filter section is built first but inserts itself at indexes 0 to 2; the table pane
        // is then appended after it, so the filters stay on top.
        buildFilterSection(container);
        buildTreeTable(container);
        this.getChildren().add(container);
    }

    private void buildTreeTable(VBox container) {
        // First call creates and configures the table; later calls keep the same table, drop all
        // its columns and let buildColumns add the current set.
        if (treeTablePane == null) {
            treeTablePane = ComponentFactory.create(EditableTreeTable.class);
            treeTable = treeTablePane.getTreeTable();
            treeTable.setSearchable(false);
            treeTable.setEditable(false);
            treeTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
            treeTable.setShowRoot(false);
            treeTable.setRowSelectionEnabled(true);
            treeTable.setDragEnabled(false);
        } else {
            treeTable.getColumns().removeAll(treeTable.getColumns());
            treeTable.refresh();
        }

        VBox.setVgrow(treeTablePane, Priority.ALWAYS);
        VBox.setMargin(treeTablePane, new Insets(17, 0, 0, 0));
        buildColumns();
        container.getChildren().add(treeTablePane);
        // The tree model is created once; on rebuilds the existing root stays attached and only
        // the columns change.
        if (this.treeModel == null) {
            treeModel = new RequirementsTreeModel(null, treeTablePane.getTreeTable(), this);
            treeModel.setRoot(true);
            treeModel.attach();
        }
        // A rebuild starts with no selection; handleChange re-selects afterwards when it needs to.
        treeTable.getSelectionModel().clearSelection();
    }

    private void buildFilterSection(VBox container) {
        // Fresh maps drop editors from any previous build, so Clear and the predicate only see the
        // controls now on screen.
        this.fieldEditors = new HashMap<String, Pair<PLabel, BaseTextField>>();
        this.customFieldEditors = new HashMap<String, Pair<PLabel, BaseTextField>>();
        helpIcon = ControlFactory.createNode(RequirementsCheckCombo.class);
        filterGrid = ComponentFactory.create(PGridPane.class);
        // Ten grid columns match the ten constraints added next, alternating a fixed 100 px column
        // and a growing one.
        filterGrid.setColumns(10);
        filterGrid.setVgap(10.0);
        addFilterGridColumns(filterGrid);
        RequirementField name = requirementsModel.getField(RequirementsManagerModel.RequirementFixField.NAME.getName());
        // The Name editor appears only while the fixed Name field is visible, and goes into
        // fieldEditors under that field's name.
        if (name.isVisible()) {
            PLabel nameEditorLabel = createLabel(name.getName());
            nameFilter = createTextField();
            bindEnterToSearch(nameFilter);
            filterGrid.addAll(nameEditorLabel, nameFilter);
            fieldEditors.put(name.getName(), new Pair<PLabel, BaseTextField>(nameEditorLabel, nameFilter));
        }
        PLabel startDateLabel = createLabel(Messages.getMessage("RequirementsEditorContent.startDate"));
        startDatePicker = ComponentFactory.create(DateField.class);
        startDatePicker.setPromptText("");
        PLabel endDateLabel = createLabel(Messages.getMessage("RequirementsEditorContent.endDate"));
        endDatePicker = ComponentFactory.create(DateField.class);
        endDatePicker.setPromptText("");
        filterGrid.addAll(startDateLabel, startDatePicker, endDateLabel, endDatePicker);
        // Date labels always get a 20 px left gap, while field labels get it only when not in the
        // first grid column.
        PGridPane.setMargin(startDateLabel, new Insets(0, 0, 0, 20));
        PGridPane.setMargin(endDateLabel, new Insets(0, 0, 0, 20));

        // Editors for the project's configurable columns are added after the dates, in the order
        // getColumns() returns them.
        buildFilterFields();

        clearButton = createButton(Messages.getMessage("RequirementsEditorContent.clearButton"), ButtonStyleClass.TRANSPARENT);
        searchButton = createButton(Messages.getMessage("RequirementsEditorContent.searchButton"), ButtonStyleClass.HIGH);
        bindClearButton();
        // Must run after searchButton exists, because it installs the Search handler on it.
        loadRequirements();

        buttonBar = ComponentFactory.create(HBox.class);
        buttonBar.setSpacing(20.0);
        Region spacer = ComponentFactory.create(Region.class);
        HBox.setHgrow(spacer, Priority.ALWAYS);
        // The growing spacer pushes helpIcon to the right end, leaving Search and Clear at the
        // left.
        buttonBar.getChildren().addAll(searchButton, clearButton, spacer, helpIcon);
        buttonBar.setAlignment(Pos.CENTER);
        buttonBar.setMinHeight(25);
        HBox.setMargin(helpIcon, new Insets(0, 5, 0, 0));

        filterScrollPane = ComponentFactory.create(ScrollPane.class);
        filterScrollPane.setFitToWidth(true);
        filterScrollPane.setContent(filterGrid);
        filterScrollPane.setMinHeight(25);
        filterScrollPane.setMinWidth(600);
        // The form scrolls once it would pass 500 px, so many filter fields cannot push the table
        // off screen.
        filterScrollPane.setMaxHeight(500);

        VBox.setMargin(buttonBar, new Insets(13, 0, 0, 10));
        VBox.setMargin(filterScrollPane, new Insets(15, 10, 15, 10));
        separator = ComponentFactory.create(PSeparator.class);
        // Explicit indexes put the form, separator and buttons ahead of the table pane, which is
        // already in the container when only the filters are rebuilt.
        container.getChildren().add(0, filterScrollPane);
        container.getChildren().add(1, separator);
        container.getChildren().add(2, buttonBar);
    }

    public void buildFilterFields() {
        // Reads the field list from the current project at call time rather than through the
        // requirementsModel field.
        List<RequirementFieldInfo> fieldInfos = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getRequirementsManager().getColumns();
        for (RequirementFieldInfo fieldInfo : fieldInfos) {

            String fieldName = fieldInfo.getName();

            // Hidden and descriptive fields get no filter editor.
            if (fieldInfo.isVisible() && !fieldInfo.isDescriptive()) {
                PLabel fieldLabel = ComponentFactory.create(PLabel.class);

                // Label text: the related component field uses its own message, non-mandatory
                // fields a message keyed by their first word lowercased ("Due Date" gives
                // "FilterFields.due"), mandatory fields their raw name.
                if (fieldName.equals(ColumnType.RELATED_COMPONENT.getTitle())) {
                    fieldLabel.setText(Messages.getMessage("RequirementsEditorContent.relatedComponentLabel"));
                } else if (!fieldInfo.isMandatory()) {
                    fieldLabel.setText(Messages.getMessage("FilterFields." + fieldName.split("\\s+")[0].toLowerCase()));
                } else {
                    fieldLabel.setText(fieldName);
                }

                // Type and View get combo boxes instead of text fields; their values reach the
                // predicate through typeFilter and commentParentFilter, not through the editor
                // maps.
                if (fieldName.equals(RequirementsManagerModel.RequirementFixField.TYPE.getName())
                        || fieldName.equals("View")) {
                    if (fieldName.equals(RequirementsManagerModel.RequirementFixField.TYPE.getName())) {
                        typeFilter = ComponentFactory.create(PComboBox.class);
                        ObservableList<RequirementTypeEnum> types = FXCollections.observableArrayList(RequirementTypeEnum.values());
                        List<String> typesStr = types.stream().map(r -> r.getTitle()).collect(Collectors.toList());
                        // "All" is put first and selected, so a fresh form does not narrow by
                        // type; the selected string goes to RequirementFilter as is.
                        typesStr.add(0, "All");
                        typeFilter.setItemList(typesStr);
                        typeFilter.setValue("All");

                        filterGrid.addAll(fieldLabel, typeFilter);
                    } else {
                        commentParentFilter = ComponentFactory.create(PComboBox.class);
                        commentParentFilter.setItems(FXCollections.observableArrayList(CommentParentFilterEnum.values()));
                        commentParentFilter.setValue(CommentParentFilterEnum.ALL);
                        // The converter shows each enum value through a message keyed by its
                        // lowercased name; fromString maps text back through
                        // CommentParentFilterEnum.getType.
                        commentParentFilter.setConverter(new StringConverter<CommentParentFilterEnum>() {
                            @Override
                            public String toString(CommentParentFilterEnum cpfe) {
                                return Messages.getMessage("CommentParentFilterEnum." + cpfe.toString().toLowerCase());
                            }

                            @Override
                            public CommentParentFilterEnum fromString(String typeStr) {
                                return CommentParentFilterEnum.getType(typeStr);
                            }
                        });
                        filterGrid.addAll(fieldLabel, commentParentFilter);
                    }
                } else {
                    BaseTextField textField;

                    textField = ComponentFactory.create(BaseTextField.class);
                    bindEnterToSearch(textField);
                    // Mandatory fields land in the custom-field map passed to RequirementFilter,
                    // the others in the fixed-field map.
                    if (fieldInfo.isMandatory()) {
                        customFieldEditors.put(fieldName, new Pair<PLabel, BaseTextField>(fieldLabel, textField));
                    } else {
                        fieldEditors.put(fieldName, new Pair<PLabel, BaseTextField>(fieldLabel, textField));
                    }
                    filterGrid.addAll(fieldLabel, textField);
                }
                // Labels that don't start a grid row get a 20 px gap from the pair before them.
                if (PGridPane.getColumnIndex(fieldLabel) != 0) {
                    PGridPane.setMargin(fieldLabel, new Insets(0, 0, 0, 20));
                }
            }

        }
    }

    private void bindClearButton() {
        clearButton.setOnAction(event -> {
            // With filterActive false the tree model ignores filteredRequirements and lists every
            // requirement on the refresh below.
            treeModel.filterActive = false;
            // Only the prompt texts of the date fields are reset here.
            startDatePicker.setPromptText("");
            endDatePicker.setPromptText("");
            fieldEditors.forEach((key, value) -> {
                // Editors that are already empty are left alone; filled ones are set to null.
                if (value.getValue().getText() != null && !value.getValue().getText().isEmpty()) {
                    value.getValue().setText(null);
                }
            });
            customFieldEditors.forEach((key, value) -> {
                if (value.getValue().getText() != null && !value.getValue().getText().isEmpty()) {
                    value.getValue().setText(null);
                }
            });
            // Each combo exists only when the Type or View field created it.
            if (commentParentFilter != null) {
                commentParentFilter.getSelectionModel().select(CommentParentFilterEnum.ALL);
            }
            if (typeFilter != null) {
                typeFilter.getSelectionModel().select("All");
            }
            treeModel.refresh();
            treeTable.getSelectionModel().clearSelection();
            // The selection was just cleared, so the details palette is switched to its
            // no-selection state.
            showDetailsPanel();
        });
    }

    private void loadRequirements() {
        // The initial list uses each requirement's API active version, and its predicate accepts
        // every element until a search replaces the list.
        requirementList = new ArrayList<>();
        for (Requirement r : requirementsModel.getRequirements2().values()) {
            requirementList.add((Requirement2) r.getApiActiveVersion());
        }

        observableRequirements = FXCollections.observableArrayList(requirementList);
        filteredRequirements = new FilteredList<>(observableRequirements, version -> {
            return true;
        });

        // Search runs applyFilters, then rebuilds the list from the requirementList that
        // applyFilters left, attaches a new predicate and refreshes the tree with that list.
        searchButton.setOnAction(event -> {
            applyFilters();
            observableRequirements = FXCollections.observableArrayList(requirementList);
            filteredRequirements = new FilteredList<>(observableRequirements);
            updateFilterPredicate();
            treeModel.filterActive = true;
            treeModel.filteredRequirements = filteredRequirements;
            treeModel.refresh();
        });
    }

    private void applyFilters() {
        // Rebuilds the list from each requirement's active version, so requirements added or
        // changed since the last search are included.
        requirementList = new ArrayList<>();
        for (Requirement r : requirementsModel.getRequirements2().values()) {
            requirementList.add(r.getActiveVersion());
        }

        observableRequirements = FXCollections.observableArrayList(requirementList);
        filteredRequirements = new FilteredList<>(observableRequirements);

        // The predicate is set before the list goes to the tree model, because refresh reads the
        // filtered contents.
        updateFilterPredicate();
        treeModel.filterActive = true;
        treeModel.filteredRequirements = filteredRequirements;
        treeTable.getSelectionModel().clearSelection();
        treeModel.refresh();
        // The selection was cleared above, so this normally puts the details palette in its
        // no-selection view.
        if (treeTable.getSelectionModel().getSelectedItems().size() != 1) {
            showDetailsPanel();
        }
    }

    private void showDetailsPanel() {
        // Looks up the details palette of the requirements editor; the cast assumes the item
        // registered under REQUIREMENT_DETAILS is a RequirementDetailsPalette.
        RequirementDetailsPalette requirementEditorPalette = (RequirementDetailsPalette) Application.instance.getEditorManager().getEditor(EditorManager.EDITORS.REQUIREMENTS).getPalettes()
                .getItemFor(PalettesEnum.REQUIREMENT_DETAILS);
        // With no palette registered there is nothing to reset.
        if (requirementEditorPalette != null) {
            requirementEditorPalette.showNoSelection(true);
        }
    }

    private void updateFilterPredicate() {
        // Both maps are created once per predicate and filled by it on each evaluation, so they
        // hold the editor texts current when the list filters, not when the predicate is built.
        HashMap<String, String> requirementFixFields = new HashMap<>();
        HashMap<String, String> requirementCustomFields = new HashMap<>();
        filteredRequirements.setPredicate(version -> {
            // Controls are read inside the predicate, so each element sees the same values as long
            // as the form is unchanged during one filter pass.
            Date startDate = startDatePicker.getJavaDate();
            Date endDate = endDatePicker.getJavaDate();
            // A combo that was never created gives null for its criterion.
            String type = typeFilter != null ? typeFilter.getSelectionModel().getSelectedItem() : null;
            CommentParentFilterEnum parent = commentParentFilter != null ? commentParentFilter.getSelectionModel().getSelectedItem() : null;
            fieldEditors.forEach((key, value) -> {
                if (value.getValue().getText() != null && !value.getValue().getText().isEmpty()) {
                    requirementFixFields.put(key, value.getValue().getText());
                }
            });
            customFieldEditors.forEach((key, value) -> {
                if (value.getValue().getText() != null && !value.getValue().getText().isEmpty()) {
                    requirementCustomFields.put(key, value.getValue().getText());
                }
            });
            // Matching is done on the owning requirement, so every version of one requirement gets
            // the same answer for the same filter.
            return version.getParent().matches(
                    new RequirementFilter(startDate, endDate, parent, type, requirementFixFields, requirementCustomFields));

        });
    }

    /**
     * A requirement with more than one API version maps its parent row to the requirement and a
     * leaf row to that single version. A requirement with one version always maps to the
     * requirement. Every selected row must wrap a Requirement2.
     */
    public ObservableList<ModelElement> getSelectedRequirements() {
        ObservableList<TreeItem<RequirementItem>> selectedItems = treeTable.getSelectionModel().getSelectedItems();
        ObservableList<ModelElement> selectedRequirements = FXCollections.observableArrayList();
        // The result follows the order of the selection model's selected items.
        for (Iterator<TreeItem<RequirementItem>> iterator = selectedItems.iterator(); iterator.hasNext();) {
            TreeItem<RequirementItem> item = iterator.next();
            Requirement2 version = item.getValue().getElement();
            Requirement requirement = version.getParent();
            if (requirement.getApiVersions().size() > 1) {
                if (!item.isLeaf()) {
                    selectedRequirements.add(requirement);
                } else {
                    selectedRequirements.add(version);
                }
            } else {
                selectedRequirements.add(requirement);
            }
        }

        return selectedRequirements;
    }

    public void buildColumns() {
        // Recreated each time, so columns of fields that are no longer visible drop out of the
        // index.
        this.columnsByName = new HashMap<String, TreeTableColumn<RequirementItem, String>>();

        // The colour column always comes first.
        ColorColumn colorColumn = new ColorColumn<>();
        treeTable.getColumns().add(colorColumn);

        // The integration column is taken out if still present so it can be re-added after all
        // other columns.
        if (integrationColumn != null) {
            treeTable.getColumns().remove(integrationColumn);
        }

        for (ColumnType cT : ColumnType.values()) {
            TreeTableColumn<RequirementItem, String> column = null;
            // Non-general column types always appear, titled by the type; general ones appear only
            // while their model field is visible, and are indexed by field name.
            if (!cT.isGeneralField()) {
                column = createColumn(cT.getTitle(), cT.getPrefWidth());
            } else {
                String fieldName = cT.getField().getName();
                if (requirementsModel.getField(fieldName).isVisible()) {
                    column = createColumn(fieldName, cT.getPrefWidth());
                    columnsByName.put(fieldName, column);
                }
            }
            if (column != null) {
                treeTable.getColumns().add(column);
                // CODE becomes the column holding the expand controls and sorts naturally: "9"
                // before "10", and numeric codes ahead of codes with letters.
                if (cT == ColumnType.CODE) {
                    treeTable.treeColumnProperty().setValue(column);
                    column.setComparator(new NaturalOrderComparator());
                }
            }
        }

        // Visible custom fields follow the fixed columns at 200 px each.
        for (RequirementField customField : requirementsModel.getFields()) {
            if (customField.isVisible()) {
                TreeTableColumn<RequirementItem, String> column;
                column = createColumn(customField.getName(), 200.0);
                treeTable.getColumns().add(column);
                columnsByName.put(customField.getName(), column);
            }
        }

        addIntegrationColumn();

        // The table outlives layout rebuilds, so the mouse handler is added only once; a second
        // one would run again for the same click.
        if (contextMenuHandlerInstalled) {
            return;
        }
        contextMenuHandlerInstalled = true;
        treeTable.addEventHandler(MouseEvent.MOUSE_CLICKED, argEvent -> {
            // A popup trigger gathers the model element of each selected row and shows the menu
            // only if there is at least one; any other click hides and clears the context menu.
            if (EventUtils.isPopupTrigger(argEvent)) {
                List<ModelElement> selection = new ArrayList<>();
                for (Object item : treeTable.getSelectionModel().getSelectedItems()) {
                    if (item instanceof TreeItem<?>) {
                        RequirementItem requirementItem = (RequirementItem) ((TreeItem<?>) item).getValue();
                        selection.add((ModelElement) requirementItem.getElement());
                    }
                }

                if (selection.size() > 0) {
                    ContextMenuManager.getInstance().showFromEvent(selection, treeTable, argEvent);
                }
            } else {
                ContextMenuManager.getInstance().hideAndClear();
            }
        });
    }

    /**
     * Appends a column for each visible custom field and re-adds the integration column at the
     * end; buildColumns must have run first, since treeTable and columnsByName come from it.
     */
    public void addCustomColumns() {

        if (integrationColumn != null) {
            treeTable.getColumns().remove(integrationColumn);
        }

        for (RequirementField customField : EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getRequirementsManager().getFields()) {
            if (customField.isVisible()) {
                TreeTableColumn<RequirementItem, String> column;
                column = createColumn(customField.getName(), 200.0);
                treeTable.getColumns().add(column);
                columnsByName.put(customField.getName(), column);
            }
        }

        addIntegrationColumn();
    }

    public void refreshLayout() {
        // Both sections are removed; the table is rebuilt and appended first, then the filter
        // section inserts itself above it at indexes 0 to 2.
        container.getChildren().removeAll(filterScrollPane, buttonBar, treeTablePane, separator);
        buildTreeTable(container);
        // Rebuilding the filter section replaces every filter control, so values typed before the
        // rebuild are not kept.
        buildFilterSection(container);
    }

    public void rebuildFilters() {
        // Only the filter section is rebuilt; the table and its columns stay as they are.
        container.getChildren().removeAll(filterScrollPane, buttonBar, separator);
        buildFilterSection(container);
    }

    @Override
    public void handleChange(PropertyChangeEvent evt) {
        // Create, delete and modify events keep the current search: an active filter is re-run
        // against fresh data, otherwise the full list is refreshed.
        if (evt.getName().equals("create_requirement") || evt.getName().equals("delete_requirement")
                || evt.getName().equals("modify_requirement")) {
            boolean isExpanded = false;
            // Expansion is read before the refresh, looking up the event's old value in the
            // table's item index.
            if (evt.getOldValue() != null) {
                TreeItem<RequirementItem> item = treeTable.getItemIndex().get(evt.getOldValue());
                if (item != null) {
                    isExpanded = item.isExpanded();
                }
            }
            treeTable.getSelectionModel().clearSelection();
            if (treeModel.filterActive) {
                applyFilters();
            } else {
                treeModel.refresh();
            }
            // The row for the new value is re-expanded only if it is a direct child of the root; a
            // row missing from the index fails the contains check.
            if (isExpanded) {
                TreeItem<RequirementItem> item = treeTable.getItemIndex().get(evt.getNewValue());
                if (treeTable.getRoot().getChildren().contains(item)) {
                    item.setExpanded(true);
                }
            }
        } else if (evt.getName().equals("field_visibility_requirement")) {
            // The selection is saved because refreshLayout clears it, then restored afterwards.
            selectedItem = treeTable.getSelectionModel().getSelectedItem();
            refreshLayout();
            if (selectedItem != null) {
                treeTable.getSelectionModel().select(selectedItem);
            }
        } else if (evt.getName().equals("gilter_visibility_modified")) {
            // A filter visibility change rebuilds only the filter form.
            rebuildFilters();
        }
    }

    private PLabel createLabel(String text) {
        PLabel label = ComponentFactory.create(PLabel.class);
        label.setText(text);
        return label;
    }

    private BaseTextField createTextField() {
        return ComponentFactory.create(BaseTextField.class);
    }

    private TreeTableColumn<RequirementItem, String> createColumn(final String titulo, double prefWidth) {
        final TreeTableColumn<RequirementItem, String> column;

        // Fields missing from the model or locked keep their raw title as header; others get a
        // localised header keyed by the first word, so "Related Component" gives
        // "ColumnType.related".
        if (requirementsModel.getField(titulo) == null || requirementsModel.getField(titulo).isLocked()) {
            column = new TreeTableColumn<RequirementItem, String>(titulo);
        } else {
            String[] words = titulo.split("\\s+");
            column = new TreeTableColumn<>(Messages.getMessage("ColumnType." + words[0].toLowerCase()));
        }

        // Cells always look up the raw title, so data stays bound to the field name even when the
        // header text is localised.
        column.setCellValueFactory(param -> param.getValue().getValue().getFieldProperty(titulo));
        // The cell factory comes from treeTablePane, which must already exist.
        column.setCellFactory(treeTablePane.createCellFactory());
        column.setPrefWidth(prefWidth);
        column.setReorderable(false);

        return column;
    }

    private void addIntegrationColumn() {
        // Header and cell property use the same localised message, so rows must expose that
        // property under the translated name.
        this.integrationColumn = new LinkColumn<>(Messages.getMessage("RequirementsEditorContent.integrationToolColumn"));

        this.integrationColumn.setCellValueFactory(param -> param.getValue().getValue()
                .getFieldProperty(Messages.getMessage("RequirementsEditorContent.integrationToolColumn")));
        this.integrationColumn.setPrefWidth(280.0);
        this.integrationColumn.setReorderable(false);
        this.integrationColumn.setSortable(false);
        this.treeTable.getColumns().add(this.integrationColumn);
    }

    private void addFilterGridColumns(final PGridPane pGridPane) {
        // Five pairs of a fixed 100 px column and a growing column fill the ten grid columns.
        addFixedColumn(pGridPane, 100);
        addStretchColumn(pGridPane, 150);
        addFixedColumn(pGridPane, 100);
        addStretchColumn(pGridPane, 150);
        addFixedColumn(pGridPane, 100);
        addStretchColumn(pGridPane, 150);
        addFixedColumn(pGridPane, 100);
        addStretchColumn(pGridPane, 150);
        addFixedColumn(pGridPane, 100);
        addStretchColumn(pGridPane, 150);
    }

    private void addStretchColumn(PGridPane pGridPane, double prefWidth) {
        ColumnConstraints columnConstraints = new ColumnConstraints();
        // Growing columns share whatever width is left after the fixed ones.
        columnConstraints.setHgrow(Priority.ALWAYS);
        pGridPane.getColumnConstraints().add(columnConstraints);
    }

    private void addFixedColumn(PGridPane pGridPane, double prefWidth) {
        // ColumnConstraints(width) sets minimum, preferred and maximum width to that value, so
        // label columns do not stretch.
        ColumnConstraints columnConstraints = new ColumnConstraints(prefWidth);
        pGridPane.getColumnConstraints().add(columnConstraints);
    }

    private PButton createButton(String text, ButtonStyleClass type) {
        PButton button = ComponentFactory.create(PButton.class);
        button.setText(text);
        button.setButtonStyleClass(type);
        // Only non-transparent buttons get a fixed 85 px preferred width; here that is the Search
        // button.
        if (type != ButtonStyleClass.TRANSPARENT) {
            button.setPrefWidth(85);
        }
        return button;
    }

    private void bindEnterToSearch(final BaseTextField nameFilter) {
        // Enter in any filter text field runs applyFilters directly; setOnKeyPressed replaces any
        // earlier key handler on that field.
        nameFilter.setOnKeyPressed(event -> {
            if (event.getCode().equals(KeyCode.ENTER)) {
                applyFilters();
            }
        });
    }

}
