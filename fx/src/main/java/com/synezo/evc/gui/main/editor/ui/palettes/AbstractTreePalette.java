/*
 * Base for palettes that show a project's folder tree in a tree table, with a folder toolbar in
 * the header and a grid of canvas thumbnails below the tree. populateContent builds the table and
 * grid. onModelChanged then creates the root through the subclass's createRoot, registers this
 * palette as a listener on the project and the teamwork manager, and fills the grid. Teamwork
 * events add or remove a user column at index 1 that shows who is editing each node, and the
 * userColumnAdded flag stops it from being added twice. Selection flows both ways: selectItems and
 * selectItem select rows from model elements, and getSelectedItems2 maps selected rows back to
 * folder models.
 */
package com.synezo.evc.gui.main.editor.ui.palettes;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.AppPaths;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.controls.ColorColumn;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuManager;
import com.synezo.evc.gui.main.editor.ui.controls.EditAwareTree;
import com.synezo.evc.gui.main.editor.ui.controls.FolderTreeView;
import com.synezo.evc.gui.main.palettes.PalettePanelBase;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.folders.RootFolder;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.FolderTree;
import com.synezo.pcontrols.ptree.HeaderTreeTable;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.pcontrols.ptree.EditableTreeTable;
import com.synezo.pcontrols.ptree.TreeNode;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.utils.EventUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

import org.eclipse.gef.fx.utils.NodeUtils;

public abstract class AbstractTreePalette<T extends PaletteNode> extends PalettePanelBase implements PropertyChangeListener {
    protected FolderPalette toolbar;
    protected FolderTreeView<AbstractFolder, T> treeTable;
    /**
     * Thumbnails of the palette's canvases (getCanvases), under the tree.
     */
    protected CanvasGridPalette canvasGrid;
    /**
     * True while the user column is in the table. It is checked before adding, so the column is
     * inserted at most once, and it is reset each time the column is removed.
     */
    private boolean userColumnAdded = false;
    /**
     * Kept so that removeUserColumn can remove the column by reference. It stays null until
     * addUserColumn first runs.
     */
    private ImageTreeTableColumn<T> userColumn;

    public AbstractTreePalette() {
    }

    public EditableTreeTable<AbstractFolder, T> getTreeView() {
        return this.treeTable;
    }

    @Override
    public void populateHeader(HBox header) {
        this.toolbar = ComponentFactory.create(FolderPalette.class);
        this.toolbar.setDataSource(this);
        header.getChildren().add(this.toolbar);
    }

    @Override
    public void populateContent(StackPane userContent) {
        // buildTree must come first: treeTable is null until it runs, and the VBox below adds it
        // as a child.
        this.buildTree();
        this.canvasGrid = ComponentFactory.create(CanvasGridPalette.class);
        VBox content = ComponentFactory.create(VBox.class);
        // The tree takes all spare height, and the canvas grid keeps its preferred height
        // underneath.
        VBox.setVgrow(this.treeTable, Priority.ALWAYS);
        content.getChildren().addAll(this.treeTable, this.canvasGrid);
        userContent.getChildren().add(content);
        // Hook for subclasses, called once the tree and the grid have been added to the content
        // pane.
        this.afterTreeBuilt();
    }

    protected void afterTreeBuilt() {
    }

    /**
     * Subclasses build the root node for the given table. onModelChanged then expands and
     * activates that root.
     */
    protected abstract T createRoot(AutoWidthTreeTableView<AbstractFolder, T> table);

    @Override
    public void onModelChanged(EVCProjectModel model) {
        super.onModelChanged(model);
        // This relies on populateContent having already built treeTable. Calling it earlier would
        // throw a NullPointerException.
        T root = this.createRoot(this.treeTable.getTreeTable());
        root.setExpanded2(true);
        root.onActivate();
        // Pairs with the removeListener calls in onDeactivate and releaseResources, which undo
        // this registration.
        model.addListener(this);
        this.canvasGrid.showCanvases(this.getCanvases(), model);
        // The user column is added only when a teamwork prototype is open and not suspended, and
        // only if the column is not already present.
        if (Application.instance.getTeamworkManager().getPrototype() != null && !Application.instance.getTeamworkManager().isSuspended() && !this.userColumnAdded) {
            this.addUserColumn();
            this.userColumnAdded = true;
        }

        if (Application.instance.getTeamworkManager() != null) {
            Application.instance.getTeamworkManager().addListener(this);
        }

    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        final AutoWidthTreeTableView<AbstractFolder, T> table = this.treeTable.getTreeTable();
        // Looks up the project that is current at deactivation time and removes this listener from
        // that project.
        EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().removeListener(this);
        if (this.userColumnAdded) {
            // Index 1 is the slot addUserColumn inserts into, between the color column and the
            // name column.
            table.getColumns().remove(1);
            this.userColumnAdded = false;
        }

        if (Application.instance.getTeamworkManager() != null) {
            Application.instance.getTeamworkManager().removeListener(this);
        }

        ((TreeNode)table.getRoot().getValue()).refresh();
        // Drops the table's cached selection so that no stale selection state carries over to the
        // next activation.
        table.getSelectionCache().clear();
    }

    protected void buildTree() {
        this.treeTable = ComponentFactory.create(FolderTreeView.class);
        AutoWidthTreeTableView table = this.treeTable.getTreeTable();
        // The header is hidden, rows are editable and multi-selectable, and the root row is
        // hidden. Hiding the root makes its children the top-level rows that the row factory below
        // checks for.
        table.setHeaderVisible(false);
        table.setEditable(true);
        table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        table.setShowRoot(false);
        // Rows are reused for different items, so every updateItem call recomputes the style
        // classes. Without the removal steps, a reused row would keep a stale "no-line" or
        // "folder" class.
        table.setRowFactory(new Callback<TreeTableView<T>, TreeTableRow<T>>() {
            @Override
            public TreeTableRow<T> call(TreeTableView<T> param) {
                return new TreeTableRow<T>() {
                    @Override
                    protected void updateItem(T item, boolean empty) {
                        super.updateItem(item, empty);
                        // The first top-level row of a header-styled table is drawn without a separator line
                        if (this.getTreeTableView().getStyleClass().contains("header") && !((HeaderTreeTable)this.getTreeTableView()).isHeaderless()) {
                            // Example: with the root hidden, the root's first child sits at index
                            // 0 of its parent's children and gets "no-line". Its later siblings
                            // and all nested rows have the class removed.
                            if (this.getTreeItem() != null && this.getTreeItem().getParent() != null && this.getTreeTableView().getRoot() == this.getTreeItem().getParent() && this.getTreeItem().getParent().getChildren().indexOf(this.getTreeItem()) == 0) {
                                if (!this.getStyleClass().contains("no-line")) {
                                    this.getStyleClass().add("no-line");
                                }
                            } else if (this.getStyleClass().contains("no-line")) {
                                this.getStyleClass().remove("no-line");
                            }
                        }

                        // Removing before adding keeps at most one "folder" class, and clears it
                        // for empty or undecorated rows.
                        this.getStyleClass().remove("folder");
                        if (item != null && item.isDecorated()) {
                            this.getStyleClass().add("folder");
                        }

                    }
                };
            }
        });
        // The color column sits at index 0 and the name column at index 1, until addUserColumn
        // inserts the user column between them.
        ColorColumn colorCol = new ColorColumn(true);
        TreeTableColumn<T, String> nameCol = new TreeTableColumn("Name");
        // The cell is bound to the node's name property, so a change to that property shows
        // without a table refresh.
        nameCol.setCellValueFactory((treeItemFeatures) -> {
            return ((PaletteNode)((TreeItem)treeItemFeatures.getValue()).getValue()).nameProperty();
        });
        nameCol.setCellFactory((param) -> {
            // Each cell receives the tree view's selectable and editable flags, plus the press and
            // release handlers from bindCellHandlers.
            EditAwareTree<T, String> cell = new EditAwareTree(this.treeTable.getSelectable(), this.treeTable.getEditable());
            this.bindCellHandlers(table, cell);
            return cell;
        });
        // The edited text is written back through setName on the node at the edited row.
        nameCol.setOnEditCommit(new EventHandler<TreeTableColumn.CellEditEvent<T, String>>() {
            @Override
            public void handle(TreeTableColumn.CellEditEvent<T, String> t) {
                ((PaletteNode)((TreeItem)t.getTreeTableView().getTreeItem(t.getTreeTablePosition().getRow())).getValue()).setName(t.getNewValue());
            }
        });
        table.getColumns().setAll(new TreeTableColumn[]{colorCol, nameCol});
        // Makes the name column the one that draws the tree's disclosure arrows and indentation.
        table.treeColumnProperty().setValue(nameCol);
        this.bindClickHandler(table);
        this.bindKeyHandler(table);
    }

    protected void bindClickHandler(final AutoWidthTreeTableView<AbstractFolder, T> table) {
        table.setOnMouseClicked((event) -> {
            // A context click builds the menu from the model elements behind every selected row.
            // Any other click hides the menu and clears it.
            if (EventUtils.isContextClick(event)) {
                List<ModelElement> components = new ArrayList();
                Iterator iterator = table.getSelectionModel().getSelectedItems().iterator();

                while(iterator.hasNext()) {
                    Object selectedItem = iterator.next();
                    if (selectedItem instanceof TreeItem) {
                        // Each row's getNode result is cast to ModelElement. Selected entries that
                        // are not TreeItems are skipped.
                        components.add((ModelElement) ((PaletteNode) ((TreeItem) selectedItem).getValue()).getNode());
                    }
                }

                ContextMenuManager.getInstance().showFromEvent(components, table, event);
            } else {
                ContextMenuManager.getInstance().hideAndClear();
            }

        });
    }

    protected void bindKeyHandler(final AutoWidthTreeTableView<AbstractFolder, T> table) {
        table.setOnKeyPressed((event) -> {
            // Only the primary selected item is checked. Deletion is handed to that node's
            // deleteSelected, and consuming the event stops Backspace or Delete from reaching
            // other handlers.
            TreeItem<T> item = (TreeItem)table.getSelectionModel().getSelectedItem();
            if (item != null && (event.getCode().equals(KeyCode.BACK_SPACE) || event.getCode().equals(KeyCode.DELETE))) {
                ((PaletteNode)item.getValue()).deleteSelected();
                event.consume();
            }

        });
    }

    public void addUserColumn() {
        // Created with reordering enabled and an empty header. Its cells read each node's
        // userProperty.
        this.userColumn = new ImageTreeTableColumn(true);
        this.userColumn.setText("");
        this.userColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<T, UsernoteUser>, ObservableValue<UsernoteUser>>() {
            @Override
            public ObservableValue<UsernoteUser> call(TreeTableColumn.CellDataFeatures<T, UsernoteUser> param) {
                return ((PaletteNode)((TreeItem)param.getValue()).getValue()).userProperty;
            }
        });
        // Inserted at index 1, between the color and name columns. onDeactivate depends on this
        // position when it removes the column by index.
        this.treeTable.getTreeTable().getColumns().add(1, this.userColumn);
    }

    protected void bindCellHandlers(final AutoWidthTreeTableView<AbstractFolder, T> table, final TreeTableCell<T, String> cell) {
        // A release is forwarded to the table only for the primary button, only when the picked
        // node is the cell or lies inside it, and only when the row has a tree item with a value.
        cell.setOnMouseReleased((event) -> {
            if (event.getButton().equals(MouseButton.PRIMARY) && event.getPickResult() != null && (event.getPickResult().getIntersectedNode() == cell || NodeUtils.isNested(cell, event.getPickResult().getIntersectedNode())) && cell.getTreeTableRow() != null && cell.getTreeTableRow().getTreeItem() != null && cell.getTreeTableRow().getTreeItem().getValue() != null) {
                table.handleRelease((TreeItem)cell.getTreeTableRow().getTreeItem());
            }

        });
        // A press is forwarded for any mouse button, under the same hit checks and row checks as a
        // release.
        cell.setOnMousePressed((event) -> {
            if (event.getPickResult() != null && (event.getPickResult().getIntersectedNode() == cell || NodeUtils.isNested(cell, event.getPickResult().getIntersectedNode())) && cell.getTreeTableRow() != null && cell.getTreeTableRow().getTreeItem() != null && cell.getTreeTableRow().getTreeItem().getValue() != null) {
                table.handlePress((TreeItem)cell.getTreeTableRow().getTreeItem());
            }

        });
    }

    /**
     * Casts each selected node's model to AbstractFolder. Null entries are skipped.
     */
    public List<AbstractFolder> getSelectedItems2() {
        List<AbstractFolder> selected = new ArrayList();
        Iterator iterator = this.getTreeView().getTreeTable().getSelectionModel().getSelectedItems().iterator();

        while(iterator.hasNext()) {
            TreeItem item = (TreeItem)iterator.next();
            if (item != null) {
                selected.add(((PaletteNode)item.getValue()).getNode());
            }
        }

        return selected;
    }

    public void clearSelection2() {
        this.getTreeView().getTreeTable().getSelectionModel().clearSelection();
    }

    /**
     * Matching rows are collected first. The current selection is cleared only if at least one
     * item was found, so an empty or fully unmatched list leaves the selection unchanged.
     */
    public void selectItems(List<ModelElement> items, boolean reveal) {
        List<TreeItem> found = new ArrayList();
        for (ModelElement item : items) {
            // An item is kept only if it is a ModelObjectFolder or if its class is the same as,
            // or a subtype of, getItemType().
            if (!(item instanceof ModelObjectFolder) && !this.getItemType().isAssignableFrom(item.getClass())) {
                continue;
            }

            // Match the node of the item itself or a folder entry wrapping it
            TreeItem treeItem = this.getTreeView().getTreeTable().findItem(this.getTreeView().getTreeTable().getRoot(), node ->
                    node.getNode().equals(item)
                            || node.getNode() instanceof ModelObjectFolder && ((Object) ((ModelObjectFolder) node.getNode()).getModelObject()).equals(item));
            if (treeItem != null) {
                found.add(treeItem);
            }
        }

        if (!found.isEmpty()) {
            this.getTreeView().getTreeTable().getSelectionModel().clearSelection();
            for (TreeItem treeItem : found) {
                if (reveal) {
                    this.getTreeView().getTreeTable().expandAncestors(treeItem);
                }

                // With reveal set, the ancestors are expanded first so the item is visible before
                // getRow looks up its row index.
                this.getTreeView().getTreeTable().getSelectionModel().select(this.getTreeView().getTreeTable().getRow(treeItem));
            }
        }
    }

    public void selectItem(ModelElement item, boolean reveal) {
        // Unlike selectItems, this matches only folder entries that wrap the item, not the item's
        // own node. When nothing matches, the selection is cleared.
        TreeItem treeItem = this.getTreeView().getTreeTable().findItem(this.getTreeView().getTreeTable().getRoot(), node ->
                node.getNode() instanceof ModelObjectFolder && ((Object) ((ModelObjectFolder) node.getNode()).getModelObject()).equals(item));
        if (treeItem != null) {
            if (reveal) {
                this.getTreeView().getTreeTable().expandAncestors(treeItem);
            }

            // clearAndSelect replaces any earlier selection with this single row.
            this.getTreeView().getTreeTable().getSelectionModel().clearAndSelect(this.getTreeView().getTreeTable().getRow(treeItem));
        } else {
            this.getTreeView().getTreeTable().getSelectionModel().clearSelection();
        }
    }

    /**
     * Shows the current project in this palette outside an editor (the event dialogs' pickers): builds
     * the palette and loads its tree.
     */
    public void setContext(EditorContext context) {
        // This must come before onModelChanged, which needs treeTable and canvasGrid to exist.
        this.getTab();
        this.onModelChanged(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
    }

    /**
     * Stops listening to the project and the teamwork manager that onModelChanged registered on.
     */
    public void releaseResources() {
        EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().removeListener(this);
        if (Application.instance.getTeamworkManager() != null) {
            Application.instance.getTeamworkManager().removeListener(this);
        }
        // Also empties the canvas grid that onModelChanged filled.
        this.canvasGrid.clearPalette();
    }

    public RootFolder getRootFolder() {
        return this.getModelSource().getRoot();
    }

    public abstract FolderTree<?> getModelSource();

    /**
     * The canvases the grid shows: the items of the model source that are canvases (none for a
     * tree of variables).
     */
    protected List<AbstractCanvas> getCanvases() {
        List<AbstractCanvas> canvases = new ArrayList<>();
        for (Object item : this.getModelSource().getItems()) {
            if (item instanceof AbstractCanvas) {
                canvases.add((AbstractCanvas) item);
            }
        }
        return canvases;
    }

    @Override
    public void handleChange(PropertyChangeEvent pe) {
        // A state-change event re-checks the user column in both directions and then refreshes the
        // table. A block event is only forwarded to the root node, with no refresh.
        if (pe.getPropertyName().equals("p_teamwork_state_change")) {
            if (!this.userColumnAdded && Application.instance.getTeamworkManager().getPrototype() != null && !Application.instance.getTeamworkManager().isSuspended()) {
                this.addUserColumn();
                this.userColumnAdded = true;
            } else if (this.userColumnAdded && (Application.instance.getTeamworkManager().getPrototype() == null || Application.instance.getTeamworkManager().isSuspended())) {
                this.removeUserColumn();
            }

            // Forwarding is skipped while the table has no root.
            if (this.getTreeView().getTreeTable().getRoot() != null) {
                ((PaletteNode)this.getTreeView().getTreeTable().getRoot().getValue()).onTeamworkEvent(pe);
                this.getTreeView().getTreeTable().refresh();
            }
        } else if (pe.getPropertyName().equals("p_teamwork_block") && this.getTreeView().getTreeTable().getRoot() != null) {
            ((PaletteNode)this.getTreeView().getTreeTable().getRoot().getValue()).onTeamworkEvent(pe);
        }

    }

    private void removeUserColumn() {
        if (this.userColumn != null) {
            this.treeTable.getTreeTable().getColumns().remove(this.userColumn);
        }

        this.userColumnAdded = false;
    }

    @Override
    public void onUpgradePlansChanged(List<ModelElement> items) {
        // When upgrade plans change, the affected items are selected and revealed.
        this.selectItems(items, true);
    }

    /**
     * selectItems keeps items whose class is this type or a subtype, plus folder entries.
     */
    protected abstract Class getItemType();

    @Override
    protected String getStylesheet() {
        return AppPaths.getCssUrl("palette/tree-palette-common.css");
    }
}
