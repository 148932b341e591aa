/*
 * Shows the comments of the current selection, or of the whole project, in a tree table with add,
 * show-all and sync buttons above it. populateHeader and populateContent build the buttons and the
 * table. onModelChanged then registers the palette with the comment manager, the comment store and
 * the teamwork manager, and creates a hidden root row whose children come from
 * CommentsRootItem.loadChildren. Selection and canvas changes update selectedModels and rebuild
 * that root, while comment, canvas-id and teamwork property events reach handleChange, which
 * rebuilds the rows or updates the sync button. onActivate undoes the registrations of
 * onModelChanged and disposes the root.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.comments;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.ModelTypes;
import com.synezo.evc.gef.models.listeners.CanvasChangeListener;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.controls.ColorColumn;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.commentable.DownloadCommentsProcess;
import com.synezo.evc.gui.main.actions.commentable.NewCommentAction;
import com.synezo.evc.gui.main.actions.upgradeplan.UpgradePlanAction;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuManager;
import com.synezo.evc.gui.main.editor.types.AbstractViewerEditor;
import com.synezo.evc.gui.main.editor.ui.palettes.AbstractPalette;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.iconbutton.ptogglebutton.ToggleIconButton;
import com.synezo.pcontrols.ptoolbar.HorizontalToolbar;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.pcontrols.ptree.TreeNode;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.pcontrols.ptree.EditableTreeTable;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.model.CommentStore;
import com.synezo.siteXmlDef.Igu.model.comments.RootComment;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.utils.EventUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

/**
 * Palette of comments
 *
 */
public class CommentsPalette extends AbstractPalette {

    /**
     * Wrapper that holds the tree table; showNoSelection shows or hides it as a whole.
     */
    protected EditableTreeTable<Comment, CommentTreeItem> commentsView;

    private AutoWidthTreeTableView<Comment, CommentTreeItem> commentsTable;
    private HorizontalToolbar toolbar;
    /**
     * Hidden root row. It is null until onModelChanged, and the selection and canvas listeners do
     * nothing while it is null.
     */
    private CommentsRootItem rootItem;
    /**
     * Comment store the palette registers with in onModelChanged and unregisters from in
     * onActivate.
     */
    private CommentStore commentsModel;
    /**
     * Read by CommentsRootItem.loadChildren: while it is selected, all project comments are listed
     * instead of those of the selection.
     */
    private ToggleIconButton showAllToggle;
    private IconButton addButton;
    /**
     * Shown only when a teamwork prototype exists; see updateSyncState.
     */
    private IconButton syncButton;

    /**
     * Constructor
     */
    public CommentsPalette() {
        setTitle(Messages.getMessage("CommentsPalette.name"));
    }

    @Override
    public void populateHeader(HBox header) {
        header.getStyleClass().add("palette-header-area-horizontal");

        //header
        toolbar = ComponentFactory.create(HorizontalToolbar.class);
        toolbar.getStyleClass().add("folder-palette-toolbar");
        // The toolbar width is bound to the header width, so it resizes with the palette.
        toolbar.prefWidthProperty().bind(header.widthProperty());

        header.getChildren().add(toolbar);

        String name = Messages.getMessage("CommentsPalette.addCommentTooltip");
        String icon = ImageResources.NEW_ITEM_ICON.getResourceName();

        addButton = createButton(name, icon);
        toolbar.addToSection(addButton, HPos.LEFT);
        addButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent evt) {
                // The selection is copied, so the action keeps its targets even if selectedModels
                // is later cleared or replaced. With nothing selected the action gets an empty
                // list.
                List<ModelElement> targets = new LinkedList<>();
                targets.addAll(selectedModels);
                NewCommentAction action = new NewCommentAction(targets);
                action.executeNow();
            }
        });

        name = Messages.getMessage("CommentsPalette.listAllCommentsTooltip.1");
        icon = ImageResources.SHOW_ALL_COMMENTS_PALETTE_ICON.getResourceName();
        showAllToggle = createToggleButton(name, icon);
        toolbar.addToSection(showAllToggle, HPos.LEFT);
        showAllToggle.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent evt) {

                // Text 2 is shown while the toggle is selected and text 1 otherwise, matching the
                // text 1 set when the button was created.
                String tooltipText = showAllToggle.isSelected()
                        ? Messages.getMessage("CommentsPalette.listAllCommentsTooltip.2")
                        : Messages.getMessage("CommentsPalette.listAllCommentsTooltip.1");

                showAllToggle.getTooltip().setText(tooltipText);

                // loadChildren reads showAllToggle, so the rows are rebuilt. The selection is
                // cleared because it pointed at the replaced rows.
                rootItem.refreshChildren(true);
                commentsTable.getSelectionModel().clearSelection();

            }
        });
        
        name = Messages.getMessage("CommentsRequirementsToolbar.sync");
        icon = ImageResources.SYNC_COMMENTS_PALETTE_ICON.getResourceName();
        syncButton = createButton(name, icon);
        // Runs a DownloadCommentsProcess at once. Whether the button can be seen or clicked is
        // decided elsewhere, in updateSyncState and handleChange.
        syncButton.setOnAction((evt) -> {
           new DownloadCommentsProcess().executeNow();
        });
        toolbar.addToSection(syncButton, HPos.LEFT);
        
        
    }
    
    public void updateSyncState(){
        // The sync button is visible only when the teamwork manager has a prototype, and in that
        // case it is disabled while the manager is locked. When the button is hidden, its disabled
        // state is left as it was. The toolbar is laid out again after the visibility change. This
        // uses syncButton, so populateHeader must already have run.
        boolean visibleSync = Application.instance.getTeamworkManager().getPrototype() != null;
        syncButton.setVisible(visibleSync);
        if(visibleSync){
           syncButton.setDisable(Application.instance.getTeamworkManager().isLocked());
        }
        toolbar.layout();
    }

    /**
     * Toggle buttons are styled through setDefaultStyle and setIconSize, while plain IconButtons
     * below use addImageStyle and setSize.
     */
    private ToggleIconButton createToggleButton(String tooltipText, String iconName) {
        ToggleIconButton button = ComponentFactory.create(ToggleIconButton.class);
        button.setDefaultStyle(iconName);
        button.setIconSize(IconButtonSize.MEDIUM);

        applyTooltip(button, tooltipText);
        return button;
    }

    private IconButton createButton(String tooltipText, String iconName) {
        IconButton iconButton = ComponentFactory.create(IconButton.class);
        iconButton.addImageStyle(iconName);
        iconButton.setSize(IconButtonSize.MEDIUM);

        applyTooltip(iconButton, tooltipText);
        return iconButton;
    }

    /**
     * Each button gets its own tooltip instance, and the show-all handler later changes its text
     * through getTooltip().
     */
    private void applyTooltip(ButtonBase button, String tooltipText) {
        StyledTooltip tooltip = ComponentFactory.create(StyledTooltip.class);
        tooltip.setText(tooltipText);
        button.setTooltip(tooltip);
    }

    /**
     * Init.
     */
    @Override
    public void populateContent(StackPane container) {
        // The table and the placeholder share one stack pane. showNoSelection makes exactly one of
        // them visible, and it starts by showing the table.
        initTable();
        initPlaceholder();
        container.getChildren().add(commentsView);
        container.getChildren().add(placeholderPane);

        showNoSelection(false);

    }

    @Override
    public void onModelChanged(EVCProjectModel project) {
        // The palette registers as a listener here, and onActivate removes each of these
        // registrations again. rootItem is created before super.onModelChanged. handleChange and
        // the selection and canvas listeners all use it, and the listeners ignore events while it
        // is null.
        EditorContext.getCommentManager().addCommentsListener(this);
        commentsModel = EditorContext.getCommentManager().getCommentStore();
        commentsModel.register(this);
        Application.instance.getTeamworkManager().addListener(this);

        // The root wraps no comment, so it has no values of its own and its attach registers no
        // listener on a comment. Its rows come from CommentsRootItem.loadChildren.
        rootItem = new CommentsRootItem(null, commentsView.getTreeTable());
        rootItem.setRoot(true);
        rootItem.setExpanded2(true);
        rootItem.attach();

        //everything else
        super.onModelChanged(project);

        // Sets the sync button for the teamwork state at load time; later changes arrive through
        // handleChange.
        updateSyncState();
    }

    /**
     * initializes the comments treetable
     */
    @SuppressWarnings("unchecked")
    private void initTable() {
        // The table is read-only: drag, drop, editing and its built-in filter are turned off. The
        // root is hidden, so root comments appear as top-level rows with their replies beneath
        // them. MULTIPLE selection lets the context menu act on several comments at once.
        commentsView = ComponentFactory.create(EditableTreeTable.class);
        commentsTable = commentsView.getTreeTable();

        //table config
        commentsTable.setDragEnabled(false);
        commentsTable.setDropEnabled(false);
        commentsTable.setEditable(false);
        commentsTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        commentsTable.setShowRoot(false);
        commentsTable.setAutoExpand(true);
        commentsTable.setFilterEnabled(false);

        //color column
        ColorColumn colorColumn = new ColorColumn();
        // The color column comes first; CommentTreeItem.resetColor sets the row color to
        // transparent when a category changes.
        commentsTable.getColumns().add(colorColumn);

        //id column
        final TreeTableColumn<CommentTreeItem, String> idColumn = new TreeTableColumn<CommentTreeItem, String>("Id");
        // Each column returns a property of the CommentTreeItem in the row, so setting that
        // property in the item updates the visible cell.
        idColumn.setCellValueFactory((TreeTableColumn.CellDataFeatures<CommentTreeItem, String> features) -> {
            return features.getValue().getValue().getId();
        });
        idColumn.setCellFactory(commentsView.createCellFactory());

        idColumn.setOnEditCommit(
                (TreeTableColumn.CellEditEvent<CommentTreeItem, String> event) -> {
                    CommentTreeItem selectedTreeItem = event.getTreeTableView().getTreeItem(event.getTreeTablePosition().getRow()).getValue();
                });

        idColumn.setReorderable(false);
        idColumn.setPrefWidth(50);

        //comment column
        final TreeTableColumn<CommentTreeItem, String> commentColumn = new TreeTableColumn<CommentTreeItem, String>("Comment");
        commentColumn.setCellValueFactory((TreeTableColumn.CellDataFeatures<CommentTreeItem, String> features) -> {
            return features.getValue().getValue().getNameProperty();
        });
        commentColumn.setCellFactory(commentsView.createCellFactory());
        commentColumn.setReorderable(false);
        commentColumn.setPrefWidth(300);

        //author column
        final TreeTableColumn<CommentTreeItem, String> authorColumn = new TreeTableColumn<CommentTreeItem, String>("Author");
        authorColumn.setCellValueFactory((TreeTableColumn.CellDataFeatures<CommentTreeItem, String> features) -> {
            return features.getValue().getValue().getAuthor();
        });
        authorColumn.setCellFactory(commentsView.createCellFactory());
        authorColumn.setPrefWidth(150);
        authorColumn.setReorderable(false);

        //timeStamp column
        final TreeTableColumn<CommentTreeItem, String> lastModifiedColumn = new TreeTableColumn<CommentTreeItem, String>(
                "Last modified");
        lastModifiedColumn.setCellValueFactory((TreeTableColumn.CellDataFeatures<CommentTreeItem, String> features) -> {
            return features.getValue().getValue().getLastModifiedTime();
        });
        // The last-modified value is the string of a getTime() result. This column uses the date
        // cell factory to render it, while the other columns use the plain factory.
        lastModifiedColumn.setCellFactory(commentsView.createDateCellFactory());
        lastModifiedColumn.setReorderable(false);
        lastModifiedColumn.setPrefWidth(130);

        //associatedComponent column
        final TreeTableColumn<CommentTreeItem, String> relatedComponentColumn = new TreeTableColumn<CommentTreeItem, String>("Related component");
        relatedComponentColumn.setCellValueFactory((TreeTableColumn.CellDataFeatures<CommentTreeItem, String> features) -> {
            return features.getValue().getValue().getRelatedComponent();
        });
        relatedComponentColumn.setCellFactory(commentsView.createCellFactory());
        relatedComponentColumn.setReorderable(false);
        relatedComponentColumn.setPrefWidth(250);

        commentsTable.getColumns().addAll(
                idColumn, commentColumn, authorColumn, lastModifiedColumn, relatedComponentColumn);
        // The id column holds the tree's expand controls, so replies are indented under their root
        // comment's number.
        commentsTable.treeColumnProperty().setValue(idColumn);

        // Rows are sorted by the last-modified column in descending order.
        commentsTable.getSortOrder().add(lastModifiedColumn);
        lastModifiedColumn.setSortType(TreeTableColumn.SortType.DESCENDING);

        // On a popup trigger the menu targets every selected comment, not only the clicked row;
        // any other click hides the menu. Row values are CommentTreeItems, and getValue2() gives
        // their comments.
        commentsTable.setOnMouseClicked((MouseEvent event) -> {
            if (EventUtils.isPopupTrigger(event)) {
                List<ModelElement> targets = new ArrayList<>();
                for (Object object : commentsTable.getSelectionModel().getSelectedItems()) {
                    if (object instanceof TreeItem) {
                        TreeItem treeItem = (TreeItem) object;
                        ModelElement model = ((CommentTreeItem) treeItem.getValue()).getValue2();
                        targets.add(model);
                    }
                }
                ContextMenuManager.getInstance().showFromEvent(targets, commentsTable, event);
            } else {
                ContextMenuManager.getInstance().hideAndClear();
            }
        });

    }

    /**
     * Selects the given comments in the table, scrolling to them.
     *
     * @param upgradePlans the items to select
     */
    @Override
    public void onUpgradePlansChanged(List<ModelElement> upgradePlans) {
        // Elements in the list that are not comments are ignored by selectItems.
        selectItems(upgradePlans, true);
    }

    /**
     * Finds each comment by searching the tree from its root for a row whose comment equals it,
     * and skips comments that have no row. The current selection is replaced only if at least one
     * row was found. Rows marked filtered are neither selected nor scrolled to. With scrollTo,
     * each selected row is scrolled to in turn, so the last one is the final scroll target. For
     * example, given comments A and B where B's row is filtered, only A is selected.
     */
    public void selectItems(List<ModelElement> items, boolean scrollTo) {
        List<TreeItem> foundItems = new ArrayList<>();
        TreeItem foundTreeItem = null;
        for (ModelElement item : items) {
            if (!(item instanceof Comment)) {
                continue;
            }
            foundTreeItem = commentsView.getTreeTable().findItem(commentsView.getTreeTable().getRoot(), treeModel -> {
                if (treeModel.getValue2() != null
                        && treeModel.getValue2().equals(item)) {
                    return true;
                }
                return false;
            });
            if (foundTreeItem != null) {
                foundItems.add(foundTreeItem);
            }
        }
        if (!foundItems.isEmpty()) {
            commentsTable.getSelectionModel().clearSelection();

            for (TreeItem foundItem : foundItems) {
                if (!((CommentTreeItem) foundItem.getValue()).isFiltered()) {
                    if (scrollTo) {
                        commentsView.getTreeTable().scrollTo(commentsView.getTreeTable().getRow(foundItem));
                    }
                    commentsView.getTreeTable().getSelectionModel().select(
                            commentsView.getTreeTable().getRow(foundItem));
                }
            }
        }
    }

    /**
     * Reacts to comment and teamwork property changes.
     *
     * @param event the property event
     */
    @Override
    public void handleChange(PropertyChangeEvent event) {
        // A refreshComments event, or an id change of a canvas, rebuilds all rows. The selection
        // is cleared first because it points at the rows that the rebuild replaces.
        if (event.getPropertyName().equals("refreshComments")
                || (event.getSource() != null
                && (event.getSource() instanceof AbstractCanvas)
                && event.getPropertyName().equals("_changeID"))) {

            commentsTable.getSelectionModel().clearSelection();
            rootItem.refreshChildren(true);

        } else if (event.getPropertyName().equals("deleteComment")
                || event.getPropertyName().equals("createComment")) {

            // Creating or deleting a comment can change the listed root comments, so the rows are
            // rebuilt in the same way.
            commentsTable.getSelectionModel().clearSelection();
            rootItem.refreshChildren(true);
            
        } else if(event.getPropertyName().equals("p_teamwork_state_change")
                || event.getPropertyName().equals("p_teamwork_block")){
            // A teamwork state change or block re-evaluates both the visibility and the enabled
            // state of the sync button.
            updateSyncState();
        }else if (event.getPropertyName().equals("CLOSED")){
            // On CLOSED the sync button is disabled when there is no prototype or the manager is
            // locked. Its visibility is not changed here.
            syncButton.setDisable(Application.instance.getTeamworkManager().getPrototype() == null || Application.instance.getTeamworkManager().isLocked());
        }
    }

    @Override
    protected HashMap<ModelTypes, List<ChangeListener<?>>> createListeners() {
        HashMap<ModelTypes, List<ChangeListener<?>>> result = new HashMap<>();

        // On a selection change, the palette first stops listening to the previously selected
        // models. It then filters the new selection and lets updateSelection rebuild the rows and
        // register again.
        listener = (ov, oldValue, newValue) -> {
                    if (rootItem == null) {
                        return;
                    }

                    //reinitialize
                    for (ModelElement model : selectedModels) {
                        model.removeListener(this);
                    }

                    selectedModels = filterPaletteItems(newValue);
                    updateSelection();

                };
        //canvas visual - selection
        result.put(ModelTypes.SELECTION, Arrays.asList(
                (ChangeListener<?>) listener));

        result.put(ModelTypes.SELECTION, Arrays.asList(
                (ChangeListener<?>) listener));

        // When the only selected model is a canvas, a canvas change replaces it with the canvas
        // shown in the current viewer editor, or with nothing if the current editor is not a
        // viewer. Any other selection is kept. updateSelection rebuilds the rows in both cases.
        CanvasChangeListener canvasListener = (ObservableValue<? extends AbstractCanvas> ov,
                AbstractCanvas oldValue,
                AbstractCanvas newValue) -> {
                    if (rootItem == null) {
                        return;
                    }

                    //reinitialize
                    if (selectedModels.size() == 1 && selectedModels.get(0) instanceof AbstractCanvas) {
                        selectedModels.get(0).removeListener(this);
                        selectedModels = new ArrayList<>();

                        //return the canvas opened in the viewer
                        Editor editor = Application.instance.getEditorManager().getCurrentEditor();
                        if (editor instanceof AbstractViewerEditor) {
                            selectedModels.add(((AbstractViewerEditor) editor).getViewer().getCanvasModel().getCanvas());
                        }
                    }
                    updateSelection();

                };

        // The canvas listener list is a growable ArrayList, unlike the fixed-size list used for
        // the selection listener.
        result.put(ModelTypes.CANVAS, new ArrayList<>(Arrays.asList(canvasListener)));

        return result;
    }

    /**
     * updates palette when selection on canvas changes
     *
     */
    protected void updateSelection() {
        // With exactly one selected model, the add button is disabled for custom components,
        // buttons, item groups and text cells, and for objects whose own class AbstractCanvas can
        // be assigned to. The palette then listens to that model, so its _changeID events reach
        // handleChange.
        if (selectedModels.size() == 1) {

            addButton.setDisable(selectedModels.get(0).getClass().isAssignableFrom(AbstractCanvas.class)
                    || selectedModels.get(0) instanceof CustomComponent
                    || selectedModels.get(0) instanceof ButtonModel
                    || selectedModels.get(0) instanceof ItemGroup
                    || selectedModels.get(0) instanceof TextCell);

            rootItem.refreshChildren(true);

            // The selection is cleared after the rebuild because the old rows were replaced.
            commentsTable.getSelectionModel().clearSelection();

            for (ModelElement model : selectedModels) {
                model.addListener(this);
            }
        } else {
            // With no selection the add button stays enabled, and with several selected models it
            // is disabled. selectedModels is emptied in both cases, so the root lists nothing
            // unless show-all is on.
            addButton.setDisable(selectedModels.size() > 1);
            selectedModels.clear();
            rootItem.refreshChildren(true);
        }
    }

    /**
     * filters uneligible comments palette items
     *
     */
    @Override
    protected List<CanvasComponentModel> filterPaletteItems(List<ModelElement> items) {
        // When the filtered selection is empty and the current editor is a viewer, the canvas it
        // shows is used instead, so an empty selection lists that canvas's comments.
        List<CanvasComponentModel> result = super.filterPaletteItems(items);

        //return the canvas opened in the viewer
        Editor editor = Application.instance.getEditorManager().getCurrentEditor();
        if (result.isEmpty() && editor instanceof AbstractViewerEditor) {
            result.add(((AbstractViewerEditor) editor).getViewer().getCanvasModel().getCanvas());
        }

        return result;
    }

    @Override
    protected void showNoSelection(boolean show) {
        // The header is hidden along with the table, so the toolbar cannot be used while the
        // placeholder is shown.
        NodeThemes.setVisibleManaged(placeholderPane, show);
        NodeThemes.setVisibleManaged(commentsView, !show);
        NodeThemes.setVisibleManaged(getHeaderArea(), !show);

    }

    /**
     * destroys the palette
     */
    @Override
    public void onActivate() {
        // Undoes the registrations made in onModelChanged and disposes the root row, then empties
        // selectedModels and the table's item index. commentsModel and rootItem are set in
        // onModelChanged, so this assumes that call has already happened.
        super.onActivate();

        EditorContext.getCommentManager().removeCommentsListener(this);
        commentsModel.unregister(this);
        Application.instance.getTeamworkManager().removeListener(this);

        contentArea.getChildren();

        rootItem.dispose();
        selectedModels.clear();
        commentsTable.getItemIndex().clear();
    }

    /**
     * the tree item that represents the root in the tree table
     */
    private class CommentsRootItem extends CommentTreeItem {

        /**
         * Created with a null comment, so the inherited properties stay empty and canAttachTo
         * refuses to put it under another row.
         */
        public CommentsRootItem(Comment comment, AutoWidthTreeTableView treeTable) {
            super(comment, treeTable);
        }

        /**
         * Gets the root comments to show: all of them, or those of the selected element
         *
         * @return the comments that are not deleted
         */
        @Override
        protected List<Comment> loadChildren() {

            // Builds the top-level rows. With show-all on, they are the current project's
            // comments. Otherwise they are the root comments of the first selected model, taken
            // from a custom component's own comment store or from the model's commentable, if it
            // has one. With no selection and show-all off, the list is empty.
            List<Comment> rcs2 = new ArrayList<>();
            if (showAllToggle.isSelected()) {
                //show all comments
                rcs2.addAll(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getComments().getAllComments());
            } else if (!selectedModels.isEmpty()) {
                if (selectedModels.get(0) instanceof CustomComponent) {
                    CustomComponent component = (CustomComponent) selectedModels.get(0);
                    // A custom component's comments are read from its own store, where they are bound.
                    rcs2.addAll((Collection)
                            component.getCommentStore().getOwnComments().values().stream().filter(x -> (Object) x instanceof RootComment)
                            .collect(Collectors.toList()));
                } else {
                    if (selectedModels.get(0).getCommentable() != null) {
                        // Only root comments are listed here; replies appear as their children
                        // through CommentTreeItem.loadChildren.
                        rcs2.addAll((Collection)
                                selectedModels.get(0).getCommentable().getAllComments().values().stream().filter(x -> (Object) x instanceof RootComment)
                                .collect(Collectors.toList()));
                    }
                }
            }

            // Deleted comments are removed after the source is chosen, so the show-all list is
            // filtered as well.
            return rcs2.stream().filter(item -> (!item.isDeleted())).collect(Collectors.toList());
        }

        @Override
        protected TreeNode<Comment> createChild(Comment comment) {
            // Top-level rows are plain CommentTreeItems, and each one loads its own replies.
            return new CommentTreeItem(comment, tree);
        }

        @Override
        public Image loadIcon(String key) {
            // The root row is hidden, so it needs no icon.
            return null;
        }

    }

    @Override
    protected UpgradePlanAction.UpgradeMessageType getUpgradeMessageType() {
        // The upgrade-plan handling inherited from AbstractPalette receives the comments message
        // type and the comments palette as its origin.
        return UpgradePlanAction.UpgradeMessageType.COMMENTS;
    }

    @Override
    protected ActionOriginEnum getUpgradeOrigin() {
        return ActionOriginEnum.PALETTE_COMMENTS;
    }

    @Override
    public PalettesEnum getPaletteType() {
        // Identifies this palette as the comments palette among the editor's palette types.
        return PalettesEnum.COMMENTS;
    }

}
