package com.synezo.evc.gui.controls;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.models.ModelTypes;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.VisibilityModel;
import com.synezo.evc.gef.models.listeners.CanvasChangeListener;
import com.synezo.evc.gef.models.listeners.SelectionChangeListener;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.actions.zoom.OpenDialogAction;
import com.synezo.evc.gui.main.editor.ui.palettes.outline.CanvasOutlineTree;
import com.synezo.evc.gui.main.editor.ui.palettes.outline.OutlineTreeItem;
import com.synezo.evc.gui.main.editor.ui.palettes.outline.OutlineTreeTableView;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.psashform.collapsable.CollapsableSashPane;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.pcontrols.ptree.PTreeTableCell;
import com.synezo.pcontrols.ptree.EditableTreeTable;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Layers pane with 2 parts: <br>
 * - Title bar <br>
 * - Layer tree table <br>
 *
 * The layer tree has two columns: a toggle column to show and hide items, and a name column.
 */

public class LayersPane extends CollapsableSashPane implements Attachable {

    /**
     * Identifier string for this pane type.
     */
    public static final String ID = "PCollapsableSashPane";

    protected OutlineTreeTableView<OutlineTreeItem> toggleColumn;
    protected CanvasRootItem canvasRoot;
    protected CanvasHostPane controller;

    private StackPane container;
    private EditableTreeTable<ModelElement, OutlineTreeItem> tree;
    private ListChangeListener<? super TreeItem<OutlineTreeItem>> selectionListener;

    private boolean updating;
    private Runnable changeCallback;

    @Override
    public void buildUi() {
        // The steps below run in a fixed order. The controller must exist before the tree is
        // built, and the container before the title bar adds its layout to it. Model listeners
        // come last because they use the tree.
        initViewer();

        container = ComponentFactory.create(StackPane.class);
        container.getStyleClass().add("outline-pane");

        buildTitleBar();

        setCenterContent(controller);

        setRightContent(container);

        // Width given to the layer tree side of the sash.
        setRightWidth(225);

        registerModelListeners();
    }

    /**
     * Init and listen to controller.
     */
    protected void initViewer() {
        controller = ComponentFactory.create(CanvasHostPane.class);
        controller.setPreferenceKey(PreferenceKeyType.ZOOM_LEVEL_EVENTS);
        // Each new layout context rebuilds the toggle column's selection listener against the
        // current view. It reads toggleColumn and canvasRoot when it fires, so it must not fire
        // before buildTree has run.
        controller.setViewListener((Consumer<LayoutViewer>) context -> toggleColumn.setSelectionListener(canvasRoot.hoverHandler(controller.getView())));
    }

    /**
     * Registers canvas and selection listeners on the controller, so the layer tree follows the viewer's content and
     * selection.
     */
    private void registerModelListeners() {
        // Map from model type to the list of listeners the controller registers for that type.
        HashMap listeners = new HashMap<>();

        // Listen canvas change.
        CanvasChangeListener canvasListener = (obj, oldC, newC) -> {
            AutoWidthTreeTableView<ModelElement, OutlineTreeItem> treeTable = tree.getTreeTable();
            // The old root's model item is detached before a root for the new canvas is built on
            // the same table.
            treeTable.getRoot().getValue().dispose();
            canvasRoot = new CanvasRootItem(newC, treeTable);
        };
        listeners.put(ModelTypes.CANVAS, new ArrayList<>(Arrays.asList(
            canvasListener
        )));

        // Clear selection first. If any model items exist in treeTable, it should be added into selections.
        SelectionChangeListener selectionListener = (obj, oldS, newS) -> selectItems(newS);
        listeners.put(ModelTypes.SELECTION, new ArrayList<>(Arrays.asList(
            selectionListener
        )));

        // Canvas changes rebuild the tree root, and selection changes are mirrored into the tree.
        controller.registerListeners(listeners);
    }

    /**
     * Build title bar of this pane (Layer icon and Layer).
     */
    private void buildTitleBar() {
        VBox layout = ComponentFactory.create(VBox.class);

        HBox titleBar = ComponentFactory.create(HBox.class);
        titleBar.getStyleClass().add("title-bar");
        titleBar.setAlignment(Pos.CENTER_LEFT);
        titleBar.setMinHeight(35.0);
        titleBar.setSpacing(5);

        PLabel icon = ComponentFactory.create(PLabel.class);
        icon.getStyleClass().addAll("icon-button", "medium-icon-button");
        icon.setIconName(ImageResources.OUTLINE_PC_ICON.getResourceName());

        PLabel text = ComponentFactory.create(PLabel.class);
        text.setText("Layers");

        HBox.setMargin(icon, new Insets(0, 0, 0, 5));

        titleBar.getChildren().addAll(icon, text);

        buildTree();

        layout.getChildren().addAll(titleBar, tree);

        container.getChildren().add(layout);
    }

    /**
     * Build layer tree (2 columns): Toggle and Name.
     */
    private void buildTree() {
        // The tree is built here because buildTitleBar places it under the title bar.
        tree = ComponentFactory.create(EditableTreeTable.class);

        // Configure tree table.
        AutoWidthTreeTableView<ModelElement, OutlineTreeItem> treeTable = tree.getTreeTable();
        treeTable.setHeaderVisible(false);
        treeTable.setEditable(false);
        configureSelection();
        // The root is hidden, so the canvas elements appear as top-level rows.
        treeTable.setShowRoot(false);
        // Opening an element shows its dialog against the view current at that moment.
        treeTable.setOnOpen(element -> new OpenDialogAction(element, controller.getView()).executeNow());


        VBox.setVgrow(tree, Priority.ALWAYS);

        // Root of the tree, built from the current canvas.
        canvasRoot = new CanvasRootItem(EditorContext.getInstance().getCurrentCanvas(), treeTable);

        TreeTableColumn nameColumn = new TreeTableColumn("Name");
        // The name column shows each row's name property.
        nameColumn.setCellValueFactory(features -> ((OutlineTreeItem) ((TreeTableColumn.CellDataFeatures) features).getValue().getValue()).getNameProperty());
        nameColumn.setCellFactory(treeColumn -> {
            PTreeTableCell cell = new PTreeTableCell(tree.getIconProvider(),
                    tree.getLabelProvider());
            customizeCell(treeTable, cell);
            return cell;
        });

        // Add new column representing the visible/hidden state of each item
        toggleColumn = new OutlineTreeTableView<>();
        toggleColumn.setHeaderToggleVisible(false);
        toggleColumn.setText("Toggle");
        toggleColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<OutlineTreeItem, Boolean>, ObservableValue<Boolean>>() {
            @Override
            public ObservableValue<Boolean> call(TreeTableColumn.CellDataFeatures<OutlineTreeItem, Boolean> features) {
                OutlineTreeItem item = features.getValue().getValue();
                IViewer viewer = controller.getView();

                // Until the viewer is active, every row shows as visible through a standalone
                // property. Toggling that property does not reach the model.
                if (viewer != null && viewer.isActive()) {
                    return controller.getView().getAdapter(VisibilityModel.class).visibleProperty(item.getValue2());
                } else {
                    return new SimpleBooleanProperty(true);
                }
            }
        });

        // Link the set of changes with the model: applies the new visibility to the model item.
        toggleColumn.setOnEditCommit(new EventHandler<TreeTableColumn.CellEditEvent<OutlineTreeItem, Boolean>>() {
            @Override
            public void handle(TreeTableColumn.CellEditEvent<OutlineTreeItem, Boolean> event) {
                TreeItem<OutlineTreeItem> treeItem = event.getTreeTableView().getTreeItem(event.getTreeTablePosition().getRow());
                if (treeItem != null) {
                    OutlineTreeItem item = treeItem.getValue();
                    VisibilityModel modelEditor = controller.getView().getAdapter(VisibilityModel.class);
                    CanvasModel canvasAdapter = controller.getView().getAdapter(CanvasModel.class);
                    // Notifies the nearest visible ancestor rather than the direct parent. An
                    // TemplateAction other than the current canvas is replaced by the canvas
                    // itself.
                    Object parent = findAcceptedParent(item.getValue2(), modelEditor);
                    if (canvasAdapter != null && parent instanceof TemplateAction && !parent.equals(canvasAdapter.getCanvas())) {
                        parent = canvasAdapter.getCanvas();
                    }

                    // The visibility is set on the model first, then the parent fires "remove
                    // child" with null values so its listeners refresh.
                    modelEditor.setFlag(item.getValue2(), event.getNewValue());
                    ((ContainerComponent) parent).firePropertyChange("remove child", null, null);
                }
            }
        });

        // The toggle column comes first, while the name column holds the tree expander.
        treeTable.getColumns().setAll(toggleColumn, nameColumn);
        treeTable.treeColumnProperty().setValue(nameColumn);

        selectionListener = new ListChangeListener<TreeItem<OutlineTreeItem>>() {
            @Override
            public void onChanged(Change<? extends TreeItem<OutlineTreeItem>> change) {
                onTreeSelectionChanged(change.getList());
            }
        };
        // Tree selection is pushed to the viewer through onTreeSelectionChanged.
        treeTable.getSelectionModel().getSelectedItems().addListener(selectionListener);
    }

    /**
     * Finds the nearest ancestor of the element that is visible.
     *
     * @param element source element.
     * @param modelEditor used to check whether an element is visible.
     * @return the nearest visible ancestor.
     */
    private ContainerComponent findAcceptedParent(ModelElement element, VisibilityModel modelEditor) {
        // Only the parent is tested, never the element itself. Recursion stops only at an ancestor
        // the model editor reports as visible.
        if (!modelEditor.isFlagSet((ModelElement) ((CanvasComponentModel) element).getEffectiveParent())) {
            return findAcceptedParent((ModelElement) ((CanvasComponentModel) element).getEffectiveParent(), modelEditor);
        }

        return ((CanvasComponentModel) element).getEffectiveParent();
    }


    /**
     * Hook for subclasses to customize the cells of the name column.
     *
     * @param treeTable the table involves the cell.
     * @param cell the cell.
     */
    protected void customizeCell(AutoWidthTreeTableView<ModelElement, OutlineTreeItem> treeTable,
                                 TreeTableCell cell) {

    }

    public void setChangeCallback(Runnable callback) {
        changeCallback = callback;
    }

    /**
     * Select model items if they exist in treeTable.
     *
     * @param newS a list of model items represent selections.
     */
    private void selectItems(List<ModelElement> newS) {
        // The updating flag breaks the loop between the two selections. Selecting rows here fires
        // the tree selection listener, which would otherwise push the same selection back to the
        // viewer.
        if (!updating) {
            updating = true;

            AutoWidthTreeTableView<ModelElement, OutlineTreeItem> treeTable = tree.getTreeTable();
            // The selection is cleared first so the tree mirrors exactly newS. Items with no row
            // leave nothing selected, and an empty list clears the tree.
            treeTable.getSelectionModel().clearSelection();

            for (ModelElement item : newS) {
                // Attempt to find the item's row inside this table.
                TreeItem<OutlineTreeItem> newItem = tree.getTreeTable().findItem(
                        tree.getTreeTable().getRoot(), candidate -> {
                            // Only ModelElement models are compared, so other rows never match.
                            if (candidate.getValue2() instanceof ModelElement) {
                                return (candidate.getValue2()).equals(item);
                            }
                            return false;
                        });

                if (newItem != null) {
                    // Ancestors are expanded first, because a row inside a collapsed branch has no
                    // row index to select or scroll to.
                    tree.getTreeTable().expandAncestors(newItem);
                    tree.getTreeTable().getSelectionModel().select(tree.getTreeTable().getRow(newItem));
                    tree.getTreeTable().scrollTo(tree.getTreeTable().getRow(newItem));
                }
            }
            // The flag is cleared before the callback, so selection changes made by the callback
            // are propagated normally.
            updating = false;
            if (changeCallback != null) {
                changeCallback.run();
            }
        }
    }

    /**
     * Responds to tree selection changes. Selects the corresponding models in the parent viewer.
     *
     * @param newS the selected items in the tree.
     */
    private void onTreeSelectionChanged(List<? extends TreeItem<OutlineTreeItem>> newS) {
        if (!updating) {
            updating = true;
            // If there is no selection adapter, nothing reaches the viewer, but the callback still
            // runs.
            ElementSelectionModel selectionAdapter = controller.getView().getAdapter(ElementSelectionModel.class);
            if (selectionAdapter != null) {
                List<ModelElement> objects = new ArrayList<>();
                // A null list, null items and items without a value are skipped. An empty result
                // clears the viewer selection.
                if (newS != null) {
                    for (TreeItem<OutlineTreeItem> item : newS) {
                        if (item != null && item.getValue() != null) {
                            objects.add(item.getValue().getValue2());
                        }
                    }
                }
                selectionAdapter.setAllSelected(objects);
            }
            updating = false;
            if (changeCallback != null) {
                changeCallback.run();
            }
        }
    }

    public void setCanvas(AbstractCanvas canvas) {
        controller.setCanvas(canvas);
    }

    /**
     * Sets how many rows may be selected at once: several by default.
     */
    public void configureSelection() {
        tree.getTreeTable().getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
    }

    public CanvasHostPane getController() {
        return controller;
    }

    public EditableTreeTable<ModelElement, OutlineTreeItem> getTree() {
        return tree;
    }

    public void dispose() {
        controller.dispose();

        // The listener is removed before the root is detached, so teardown changes are not sent to
        // the disposed controller.
        tree.getTreeTable().getSelectionModel().getSelectedItems().removeListener(selectionListener);
        tree.getTreeTable().getRoot().getValue().dispose();
        tree.getTreeTable().getItemIndex().clear();
    }

    public void scrollToSelection() {
        tree.getTreeTable().scrollTo(tree.getTreeTable().getRow(tree.getTreeTable().getSelectionModel().getSelectedItem()));
    }

    public class LayerItem extends OutlineTreeItem {

        public LayerItem(ModelElement element, AutoWidthTreeTableView<?, ?> treeTable) {
            super(element, treeTable);
        }

        @Override
        protected boolean allChildrenVisible() {
            // Nested canvases are left out. With no other children the result is true, because
            // allMatch on an empty stream is true.
            List<ModelElement> children = ComponentUtils.getChildren(getValue2());
            VisibilityModel modelEditor = controller.getView()
                    .getAdapter(VisibilityModel.class);
            return children.stream()
                    .map(ModelElement.class::cast)
                    .filter(element -> !(element instanceof AbstractCanvas))
                    .allMatch(modelEditor::isFlagSet);
        }

        @Override
        public void handleChange(PropertyChangeEvent event) {
            // On a visibility change the row rereads its own state from the model, then passes it
            // on to its child rows.
            if (event.getPropertyName().equals("visibleChanged")) {
                VisibilityModel modelEditor = controller.getView()
                        .getAdapter(VisibilityModel.class);
                visible.set(modelEditor.isFlagSet(getValue2()));
                toggleChildrenVisibility(getTreeItem().getChildren());
            } else {
                super.handleChange(event);
            }
        }

        @Override
        protected OutlineTreeItem createChild(ModelElement element) {
            // This is true for any non-null element, so only a null element yields a null child.
            if (element instanceof ModelElement) {
                return new LayerItem(element, tree);
            }
            return null;
        }
    }

    /**
     * Root item of the layer tree, built from a canvas. Lists the canvas elements (for a screen, also those of its
     * template) in reverse order.
     */
    public class CanvasRootItem extends CanvasOutlineTree {

        public CanvasRootItem(AbstractCanvas canvas, AutoWidthTreeTableView<?, ?> treeTable) {
            super(canvas, treeTable);
        }

        /**
         * The canvas the viewer shows; the tree's own canvas when the viewer shows none.
         */
        public AbstractCanvas getCanvas(LayoutViewer viewer) {
            CanvasModel model = viewer == null ? null : viewer.getAdapter(CanvasModel.class);
            return model != null && model.getCanvas() != null ? model.getCanvas() : getComponent();
        }

        @Override
        protected List<ModelElement> loadChildren() {
            List<ModelElement> children = new ArrayList<>();
            // A ScreenAction canvas must have a template, since its contents are read without a null
            // check.
            if (getComponent() instanceof ScreenAction) {
                children.addAll(((ScreenAction) getComponent()).getTemplate2().<ModelElement>getComponents());
            }
            children.addAll(getComponent().<ModelElement>getComponents());
            Collections.reverse(children);
            return children;
        }

        @Override
        protected OutlineTreeItem createChild(ModelElement element) {
            if (element instanceof ModelElement) {
                return new LayerItem(element, tree);
            }
            return null;
        }
    }
}
