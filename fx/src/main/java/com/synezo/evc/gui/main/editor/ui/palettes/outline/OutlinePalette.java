/*
 * Shows the elements of one canvas as an editable tree table, with a visibility toggle column and
 * a name column, and keeps the tree's selection in step with the editor's canvas selection. The
 * header holds an icon, a label bound to the tree's name property, and two buttons that reorder
 * the single selected element. onModelChanged and the CANVAS listener from createListeners each
 * dispose the previous root value and build a new CanvasOutlineTree over the same tree table.
 * Selection flows both ways: tree changes go through onSelectionChanged into the viewer's
 * ElementSelectionModel, and model changes come back through syncSelection. The shared syncing
 * flag stops each direction from re-triggering the other. Renames and visibility toggles are
 * wrapped in CompoundCommands and run on the application's command stack.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.outline;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.ModelTypes;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.listeners.CanvasChangeListener;
import com.synezo.evc.gef.models.listeners.SelectionChangeListener;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.SelectCanvasAction;
import com.synezo.evc.gui.main.actions.order.MoveBackwardsAction;
import com.synezo.evc.gui.main.actions.order.MoveForwardsAction;
import com.synezo.evc.gui.main.actions.zoom.OpenDialogAction;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuManager;
import com.synezo.evc.gui.main.editor.ui.controls.EditAwareTree;
import com.synezo.evc.gui.main.editor.ui.palettes.AbstractPalette;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.ToggleVisibility;
import com.synezo.evc.operations.gui.widgets.RenameWidgetOperation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptoolbar.HorizontalToolbar;
import com.synezo.pcontrols.ptree.ThemedImageView;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.pcontrols.ptree.EditableTreeTable;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.EventUtils;
import com.synezo.AppPaths;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableColumn.CellEditEvent;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class OutlinePalette extends AbstractPalette {

    /**
     * Loaded once, when the class is initialised, through the thread's context class loader, and
     * shared by every palette instance.
     */
    private static final Image treeIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/desktop_outlines_icon_tree@2x.png"));
    /**
     * Created in createTree, so populateContent must run before any method that reads the tree
     * table.
     */
    EditableTreeTable<ModelElement, OutlineTreeItem> treeView;
    OutlineTreeTableView<OutlineTreeItem> toggleColumn;
    PLabel label;
    ThemedImageView icon;
    /**
     * Set while the tree is rebuilt or its selection is changed in code, so selection listeners in
     * both directions ignore the events this causes.
     */
    boolean syncing;
    /**
     * Written only through setEnabled, which the toggle column's commit handler sets to false
     * before a visibility command runs and back to true afterwards.
     */
    private boolean enabled = true;

    private IconButton moveUpButton;

    private IconButton moveDownButton;

    /**
     * Assigned in createListeners and registered there under ModelTypes.SELECTION.
     */
    private SelectionChangeListener selectionListener;

    public OutlinePalette() {
        // The title comes from the message bundle key, not from a literal.
        this.setTitle(Messages.getMessage("OutlinePalette.name"));
    }


    @Override
    protected String getStylesheet() {
        return AppPaths.getCssUrl("palette/tree-palette-common.css");
    }

    @Override
    public void populateHeader(HBox vBox) {
        vBox.getStyleClass().add("outline-palette");

        HorizontalToolbar toolbar = ComponentFactory.create(HorizontalToolbar.class);
        toolbar.setSpacing(0);

        icon = ComponentFactory.create(ThemedImageView.class);
        icon.bind(toolbar);
        icon.setFitWidth(20);
        icon.setFitHeight(19);
        icon.setImage(treeIcon);

        label = ComponentFactory.create(PLabel.class);
        // A click anywhere in the header runs SelectCanvasAction at once, not only a click on the
        // label or icon.
        vBox.setOnMouseClicked(event -> new SelectCanvasAction(false).executeNow());

        // The toolbar's preferred width tracks the header's width, so the right-hand section stays
        // at the right edge when the palette is resized.
        toolbar.prefWidthProperty().bind(vBox.widthProperty());
        vBox.getChildren().add(toolbar);

        moveUpButton = ComponentFactory.create(IconButton.class);
        moveDownButton = ComponentFactory.create(IconButton.class);
        moveUpButton.setSize(IconButtonSize.MEDIUM);
        moveDownButton.setSize(IconButtonSize.MEDIUM);

        moveUpButton.addImageStyle(ImageResources.ARROW_UP_ICON.name());
        moveDownButton.addImageStyle(ImageResources.ARROW_DOWN_ICON.name());
        // The up button passes false, which moveSelected maps to MoveForwardsAction; the down
        // button passes true, which maps to MoveBackwardsAction.
        moveUpButton.setOnAction(event -> moveSelected(false));
        moveDownButton.setOnAction(event -> moveSelected(true));

        toolbar.addToSection(icon, HPos.LEFT);
        HorizontalToolbar.setMargin(icon, new Insets(0, 4, 0, 0));

        toolbar.addToSection(label, HPos.LEFT);
        // Down is added before up, so the down arrow sits to the left of the up arrow.
        toolbar.addAllToSection(Arrays.asList(moveDownButton, moveUpButton), HPos.RIGHT);
    }

    /**
     * Collects the model element behind each selected tree item and runs a move action on it;
     * backwards=true runs MoveBackwardsAction, false runs MoveForwardsAction.
     */
    private void moveSelected(boolean backwards) {
        List<ModelElement> selectedObjects = new ArrayList<>();
        for (Object obj : this.treeView.getTreeTable().getSelectionModel().getSelectedItems()) {
            if (obj instanceof TreeItem) {
                selectedObjects.add(((OutlineTreeItem) ((TreeItem) obj).getValue()).getComponent());
            }
        }

        // With zero or several selected items nothing runs. This matches canMove, which disables
        // both buttons in the same cases.
        if (selectedObjects.size() != 1) {
            // Only a single selected element can be moved
            return;
        }

        if (backwards) {
            new MoveBackwardsAction(selectedObjects).executeNow();
        } else {
            new MoveForwardsAction(selectedObjects).executeNow();
        }

        this.treeView.getTreeTable().getItemIndex();
    }

    @Override
    public void populateContent(StackPane container) {
        createTree();
        container.getChildren().add(treeView);
        container.getStyleClass().add("outline-palette");
    }

    @Override
    public void onActivate() {
        super.onActivate();

        AutoWidthTreeTableView<ModelElement, OutlineTreeItem> bl = treeView.getTreeTable();
        if (bl.getRoot() != null) {
            bl.getRoot().getValue().dispose();
        }
        bl.getItemIndex().clear();
    }

    @Override
    public void onModelChanged(EVCProjectModel evcProjectModel) {
        // Held true for the whole rebuild so selection events raised while the tree is replaced
        // are not sent to the canvas.
        syncing = true;
        if (treeView.getTreeTable().getRoot() != null) {
            treeView.getTreeTable().getRoot().getValue().dispose();
        }

        // Picks the canvas to show: the active canvas, else the project's home screen, else the
        // first canvas of the project.
        AbstractCanvas canvas = EditorContext.getInstance().getActiveCanvas();
        if (canvas == null) {
            canvas = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getHomeScreen();
        }

        // With no active canvas or home screen and a list such as [A, B], A is chosen. With an
        // empty list an error is reported instead, and this happens even when an active canvas was
        // found.
        if (canvas == null && !EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getCanvases().isEmpty()) {
            canvas = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getCanvases().get(0);
        } else if (EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getCanvases().isEmpty()) {
            EditorContext.getInstance().reportError(new RuntimeException(), "Project has no screens? " + EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getCanvases());
        }

        // The new tree is built over the same tree table, and the header label is bound to its
        // name property.
        CanvasOutlineTree tree = new CanvasOutlineTree(canvas, treeView.getTreeTable());
        label.textProperty().bind(tree.getNameProperty());

        // The toggle column gets the hover handler for the current viewer; the cast requires that
        // viewer to be a LayoutViewer.
        toggleColumn.setSelectionListener(tree.hoverHandler((LayoutViewer) EditorContext.getInstance().getCurrentViewer()));
        syncing = false;
        super.onModelChanged(evcProjectModel);
    }

    /**
     * Configures the tree table, its two columns with their edit-commit handlers, and its mouse,
     * key and selection listeners.
     */
    private void createTree() {
        treeView = ComponentFactory.create(EditableTreeTable.class);
        final AutoWidthTreeTableView<ModelElement, OutlineTreeItem> bl = treeView.getTreeTable();

        // Sorting is off so rows keep the model's order; multiple selection is allowed and the
        // root is hidden, so only its children show as top-level rows.
        bl.setSortable(false);
        bl.setEditable(true);
        bl.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        bl.setShowRoot(false);

        // Double-clicking runs OpenDialogAction for the clicked selection against the current
        // viewer.
        bl.setDoubleClickHandler(selected -> new OpenDialogAction(selected, (LayoutViewer) EditorContext.getInstance().getCurrentViewer()).executeNow());

        TreeTableColumn<OutlineTreeItem, String> expandColumn = new TreeTableColumn<>("Name");
        // Cells read each OutlineTreeItem's own name property, so a change to that property shows
        // up in the cell.
        expandColumn.setCellValueFactory(features -> features.getValue().getValue().getNameProperty());
        expandColumn.setCellFactory(cellColumn -> new EditAwareTree<>(treeView.getSelectable(), treeView.getEditable()));
        // On commit, renames the row's component through RenameWidgetOperation, passing the edited
        // text as the USER_ID parameter.
        expandColumn.setOnEditCommit(new EventHandler<CellEditEvent<OutlineTreeItem, String>>() {
            @Override
            public void handle(CellEditEvent<OutlineTreeItem, String> event) {
                // A commit with no table position cannot be mapped to a row and is ignored.
                if (event.getTreeTablePosition() == null) {
                    return;
                }

                TreeItem<OutlineTreeItem> treeItem = event.getTreeTableView().getTreeItem(event.getTreeTablePosition().getRow());
                if (treeItem == null) {
                    return;
                }

                OutlineTreeItem value = treeItem.getValue();

                // operation
                RenameWidgetOperation ko = new RenameWidgetOperation(value.getComponent());

                // parameters
                ko.getSettings().setParameter(ParameterKeyType.USER_ID.name(), event.getNewValue());

                // launch
                CompoundCommand cc = new CompoundCommand(ko);

                // Any status other than SUCCESS restores the displayed name from the component.
                if (Application.instance.getCommandStack().execute(cc) != ActionStatus.SUCCESS) {
                    if (value != null && value.getComponent() != null) {
                        // rollback
                        // to refresh the value
                        value.getNameProperty().set(null);
                        value.getNameProperty().set(((CanvasComponentModel) value.getComponent()).buildDisplayName());
                    }
                }
            }
        });

        // Built with true and marked not toggleable. Its minimum and maximum widths are each
        // widened by 5 pixels beyond the defaults.
        toggleColumn = new OutlineTreeTableView<>(true);
        toggleColumn.setToggleable(false);
        toggleColumn.setText("Toggle");
        toggleColumn.setMinWidth(toggleColumn.getMinWidth() + 5);
        toggleColumn.setMaxWidth(toggleColumn.getMaxWidth() + 5);


        // Bound to each item's toggle property; a commit below turns the edited value into a
        // ToggleVisibility command.
        toggleColumn.setCellValueFactory(features -> features.getValue().getValue().toggleProperty());
        toggleColumn.setOnEditCommit(new EventHandler<CellEditEvent<OutlineTreeItem, Boolean>>() {
            @Override
            public void handle(CellEditEvent<OutlineTreeItem, Boolean> event) {
                TreeItem<OutlineTreeItem> treeItem = event.getTreeTableView().getTreeItem(event.getTreeTablePosition().getRow());

                // The root viewer supplies the current canvas selection; without it, or without a
                // row, the edit is dropped.
                LayoutViewer rz = EditorContext.getRootViewer();
                if (treeItem == null || rz == null) {
                    return;
                }
                OutlineTreeItem value = treeItem.getValue();

                ToggleVisibility jg = new ToggleVisibility(value.getComponent());

                OperationParameters s = new OperationParameters();
                // HIDE carries the new boolean from the cell.
                s.setParameter(ParameterKeyType.HIDE.name(), event.getNewValue());

                // A copy of the viewer's selected elements is passed as SELECTED, so the operation
                // receives a separate list.
                @SuppressWarnings("unchecked") List<CanvasComponentModel> selected = new ArrayList(
                        rz.getAdapter(ElementSelectionModel.class).getSelectedElements());
                s.setParameter(ParameterKeyType.SELECTED.name(), selected);

                // The parameters are merged into the operation's settings before it is wrapped and
                // executed.
                jg.mergeSettings(s);

                // enabled is false only while the command stack executes the command.
                setEnabled(false);

                Application.instance.getCommandStack().execute(new CompoundCommand(jg));

                setEnabled(true);
            }

        });

        // The toggle column is placed first. The name column is made the tree column, so it
        // carries the indentation and expand arrows.
        bl.getColumns().setAll(toggleColumn, expandColumn);
        bl.treeColumnProperty().setValue(expandColumn);
        // A context click opens the context menu for the components of all selected rows; any
        // other click hides and clears the menu.
        bl.setOnMouseClicked(event -> {
            if (EventUtils.isContextClick(event)) {
                List<ModelElement> selected = new ArrayList<>();
                for (Object obj : bl.getSelectionModel().getSelectedItems()) {
                    if (obj instanceof TreeItem) {
                        TreeItem item = (TreeItem) obj;
                        selected.add(((OutlineTreeItem) item.getValue()).getComponent());
                    }
                }
                ContextMenuManager.getInstance().showFromEvent(selected, bl, event);
            } else {
                ContextMenuManager.getInstance().hideAndClear();
            }
        });
        // Backspace or Delete acts only on the single item returned by getSelectedItem, even when
        // several rows are selected. The event is consumed so the table does not handle the key
        // too.
        bl.setOnKeyPressed(event -> {
            TreeItem<OutlineTreeItem> ti = bl.getSelectionModel().getSelectedItem();
            if (ti == null) {
                return;
            }
            if (event.getCode().equals(KeyCode.BACK_SPACE) || event.getCode().equals(KeyCode.DELETE)) {
                ti.getValue().showDialog();
                event.consume();
            }
        });

        // Each selection change is first sent to the canvas, then decides whether each move button
        // is enabled.
        bl.getSelectionModel().getSelectedItems().addListener(new ListChangeListener<TreeItem<OutlineTreeItem>>() {
            @Override
            public void onChanged(Change<? extends TreeItem<OutlineTreeItem>> c) {
                OutlinePalette.this.onSelectionChanged(c.getList());

                // Moving down uses MoveBackwardsAction, the same mapping moveSelected uses, so a
                // button is enabled only when its action is available.
                moveDownButton.setDisable(!canMove(true));
                moveUpButton.setDisable(!canMove(false));
            }

            /**
             * Check if we can perform the given move action
             *
             * @param down Move downwards
             * @return True if moves are allowed
             */
            private boolean canMove(boolean down) {
                // Rebuilds the component list from the live selection rather than from the change,
                // so it sees the same list moveSelected will see.
                List<ModelElement> selectedObjects = new ArrayList<>();
                for (Object obj : treeView.getTreeTable().getSelectionModel().getSelectedItems()) {
                    if (obj instanceof TreeItem) {
                        selectedObjects.add(((OutlineTreeItem) ((TreeItem) obj).getValue()).getComponent());
                    }
                }

                // Only enable when we have just one element selected
                if (selectedObjects.size() != 1) {
                    return false;
                }

                if (down) {
                    return new MoveBackwardsAction(selectedObjects).isAvailable();
                }

                return new MoveForwardsAction(selectedObjects).isAvailable();
            }
        });
    }

    /**
     * Selects the canvas elements that appear in the canvas's element map by uuid, plus the
     * element whose uuid equals the canvas's own.
     */
    private void selectCanvasItems(AbstractCanvas canvas) {
        if (canvas == null) {
            return;
        }

        IViewer viewer = EditorContext.getInstance().getCurrentViewer();
        if (viewer == null) {
            return;
        }

        List<ModelElement> selection = new ArrayList<>();
        HashMap<String, Object> objectHashMap = canvas.getElementMap();
        for (ModelElement element : canvas.getElements()) {
            // An element is skipped only when its uuid maps to null and it is not the canvas
            // itself; for example, an element whose uuid has no map entry is left out.
            if (objectHashMap.get(element.getUuid()) == null && !element.getUuid().equals(canvas.getUuid())) {
                continue;
            }
            selection.add(element);
        }

        // select in canvas
        viewer.getAdapter(ElementSelectionModel.class).setAllSelected(selection);
    }


    /**
     * Does nothing until a root exists; otherwise it sets every item's expansion from the canvas.
     */
    private void updateCanvasTree(AbstractCanvas canvas) {
        AutoWidthTreeTableView bl = treeView.getTreeTable();
        if (canvas == null || bl.getRoot() == null) {
            return;
        }

        // Update (expand)
        expandMatchingItems(canvas, bl.getRoot().getChildren());
    }

    /**
     * Depth-first, children before their parent. An item is expanded when the canvas contains its
     * component and collapsed otherwise.
     */
    private void expandMatchingItems(AbstractCanvas canvas, List<TreeItem<OutlineTreeItem>> children) {
        if (children == null || children.isEmpty()) {
            return;
        }

        for (TreeItem<OutlineTreeItem> item : children) {
            expandMatchingItems(canvas, item.getChildren());

            //expand matching items
            boolean shouldExpand = false;
            if (item.getValue() != null && item.getValue().getComponent() != null && canvas.containsWidget(item.getValue().getComponent())) {
                shouldExpand = true;
            }

            // Setting false explicitly collapses items left open from an earlier state, instead of
            // only opening the matching ones.
            item.setExpanded(shouldExpand);
        }
    }

    /**
     * Writes the tree's current expansion back into the canvas. It reads the root's children, so
     * callers must ensure a root exists; the canvas listener checks this first.
     */
    private void refreshCanvas(AbstractCanvas canvas) {
        if (canvas == null) {
            return;
        }

        // Stored states are cleared first, so items collapsed since the last save are no longer
        // recorded as expanded.
        canvas.clearExpandedStates();

        storeExpandedState(canvas, treeView.getTreeTable().getRoot().getChildren());
    }

    /**
     * Records only expanded items, always with the value true. It recurses into every child, so an
     * expanded item under a collapsed parent is still recorded.
     */
    private void storeExpandedState(AbstractCanvas canvas, List<TreeItem<OutlineTreeItem>> children) {
        if (children == null || children.isEmpty()) {
            return;
        }

        for (TreeItem<OutlineTreeItem> item : children) {
            if (item.isExpanded() && item.getValue() != null) {
                canvas.setExpanded(item.getValue().getComponent(), item.isExpanded());
            }
            storeExpandedState(canvas, item.getChildren());
        }
    }

    @Override
    public void handleChange(PropertyChangeEvent evt) {
        // Handled by listeners
    }

    @Override
    public PalettesEnum getPaletteType() {
        return PalettesEnum.OUTLINE;
    }

    @Override
    protected HashMap<ModelTypes, List<ChangeListener<?>>> createListeners() {
        HashMap<ModelTypes, List<ChangeListener<?>>> listeners = super.createListeners();
        // On a canvas switch: save the old canvas's expansion, dispose the old root, build a tree
        // for the new canvas, restore expansion, then select the canvas items.
        CanvasChangeListener listener = (observableValue, oldCanvas, newCanvas) -> {
            final AutoWidthTreeTableView<ModelElement, OutlineTreeItem> bl = treeView.getTreeTable();
            if (bl.getRoot() != null) {
                // Saving must come before dispose because it reads the current tree items.
                refreshCanvas(oldCanvas);
                bl.getRoot().getValue().dispose();
            }

            if (newCanvas != null) {
                OutlineTreeItem tree = new CanvasOutlineTree(newCanvas, bl);
                label.textProperty().bind(tree.getNameProperty());
                updateCanvasTree(newCanvas);
                selectCanvasItems(newCanvas);
            }
        };
        // The CANVAS list is a mutable ArrayList; the SELECTION list from Arrays.asList is
        // fixed-size.
        listeners.put(ModelTypes.CANVAS, new ArrayList<>(Arrays.asList(listener)));
        selectionListener = (observableValue, oldSelection, newSelection) -> syncSelection(newSelection);
        listeners.put(ModelTypes.SELECTION, Arrays.asList((ChangeListener<?>) selectionListener));

        return listeners;
    }

    /**
     * Makes the tree selection match a selection coming from the model, unless the tree itself
     * caused it.
     */
    private void syncSelection(List<ModelElement> newSelection) {
        if (syncing) {
            return;
        }
        // Gathers the tree's current selection as model elements so the check below can compare
        // the two sets.
        List<ModelElement> oldSelection = new ArrayList<>();
        for (TreeItem<OutlineTreeItem> treeItem : treeView.getTreeTable().getSelectionModel().getSelectedItems()) {
            if (treeItem == null || treeItem.getValue() == null) {
                continue;
            }
            oldSelection.add(treeItem.getValue().getComponent());
        }
        // Returns early when both selections are empty or both non-empty and hold the same
        // elements. This stops a canvas selection that the tree already shows from clearing and
        // rebuilding the tree selection.
        if (newSelection.isEmpty() == oldSelection.isEmpty() && newSelection.stream().allMatch(oldSelection::contains)
                && oldSelection.stream().allMatch(newSelection::contains)) {
            return;
        }
        // Raised so clearSelection and the select calls below are not sent back to the canvas
        // through onSelectionChanged.
        syncing = true;
        treeView.getTreeTable().getSelectionModel().clearSelection();
        List<Integer> indices = new ArrayList<>();
        for (ModelElement element : newSelection) {
            // Items are found through the element-to-item index; elements without an indexed item
            // are skipped.
            TreeItem<OutlineTreeItem> item = treeView.getTreeTable().getItemIndex().get(element);
            if (item == null || item.getValue() == null) {
                continue;
            }
            treeView.getTreeTable().getSelectionModel().select(item);
            indices.add(treeView.getTreeTable().getRow(item));
        }

        // The first index is passed separately and the rest as the offset array. For rows [4, 7,
        // 9], selectIndices(4, [7, 9]) is called; one row calls select(row) and no rows selects
        // nothing.
        if (indices.size() > 1) {
            int[] offset = new int[indices.size() - 1];
            for (int i = 1; i < indices.size(); i++) {
                offset[i - 1] = indices.get(i);
            }
            treeView.getTreeTable().getSelectionModel().selectIndices(indices.get(0), offset);

        } else if (indices.size() == 1) {
            treeView.getTreeTable().getSelectionModel().select(indices.get(0).intValue());
        }
        syncing = false;
    }

    /**
     * Copies the tree selection into the editor manager's viewer selection. It is skipped while
     * syncing or when no viewer exists.
     */
    private void onSelectionChanged(List<? extends TreeItem<OutlineTreeItem>> list) {
        IViewer viewer = Application.instance.getEditorManager().getViewer();
        if (syncing || viewer == null) {
            return;
        }
        syncing = true;
        ElementSelectionModel selectionAdapter = viewer.getAdapter(ElementSelectionModel.class);
        if (selectionAdapter != null) {
            List<ModelElement> selected = new ArrayList<>();
            List<IContentPart> parts = new ArrayList<>();
            for (TreeItem<OutlineTreeItem> treeItem : list) {
                if (treeItem == null || treeItem.getValue() == null) {
                    continue;
                }
                // Each selected item's component is cast to CanvasComponentModel, so every row
                // must hold one.
                CanvasComponentModel w = (CanvasComponentModel) treeItem.getValue().getComponent();
                selected.add(w);
                IContentPart part = viewer.getContentPartMap().get(w);
                if (part != null) {
                    parts.add(part);
                }
            }
            // The whole selection is replaced; an empty tree selection clears the canvas
            // selection.
            selectionAdapter.setAllSelected(selected);
        }
        syncing = false;
    }

    /**
     * Sets the flag that the toggle column's commit handler switches off around a visibility
     * command.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
