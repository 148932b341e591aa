/*
 * Drives drag-and-drop of rows within and between tree tables using JavaFX full press-drag-release
 * gestures, with each controller serving one cell. On drag detection the source cell stores the
 * dragged description, its TreeItem and a copy of the selection in its properties map, and target
 * cells read these back in their enter, over and release handlers. Enter and over compute an
 * insert type from the pointer position and show it through the shared DropIndicator; enter also
 * arms a one-second timer that expands the row. Release adjusts the type, computes a parent and an
 * index, hands the dragged nodes to the parent's onChildrenLoaded, reselects them and clears the
 * source properties.
 */
package com.synezo.pcontrols.ptree;

import com.synezo.utils.DragFormats;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableRow;
import javafx.scene.input.MouseDragEvent;
import javafx.scene.input.MouseEvent;

public class TreeDragController<M> {

    /**
     * Property key on the source cell for the dragged row's TreeItem, which every target handler
     * reads back.
     */
    protected static final String CELL_CONTROLLER_KEY = "cell_controller";
    /**
     * Property key for the selection snapshot taken when the drag starts.
     */
    protected static final String SELECTED_ITEMS_KEY = "selected_items";

    protected TreeTableCell<TreeNode<M>, ?> cell;
    /**
     * Pending expand timer; timer threads clear it too, so it is read and replaced under this
     * controller's lock.
     */
    private Timer timer;

    /**
     * The cell is cast unchecked to hold TreeNode rows; press handlers make it a drag source and
     * drag handlers make it a drop target, and either set may be left out.
     */
    public TreeDragController(TreeTableCell<?, ?> cell, boolean installPressHandlers, boolean installDragHandlers) {
        this.cell = (TreeTableCell<TreeNode<M>, ?>) cell;
        if (installPressHandlers) {
            installPressHandlers();
        }
        if (installDragHandlers) {
            installDragHandlers();
        }
    }

    protected TreeItem<TreeNode<M>> findItem(String key) {
        return EditableTreeTable.findItemByKey(getTreeTable().getRoot(), key);
    }

    /**
     * Reselects through the table's item index, keyed by each node's getValue2; nodes whose value
     * is not in the index are skipped.
     */
    protected void selectItems(List<TreeNode<M>> items) {
        AutoWidthTreeTableView treeTable = getTreeTable();
        treeTable.getSelectionModel().clearSelection();
        for (TreeNode<M> metaItem : items) {
            TreeItem<TreeNode<M>> item = (TreeItem<TreeNode<M>>) treeTable.getItemIndex().get(metaItem.getValue2());
            if (item != null) {
                treeTable.getSelectionModel().select(item);
            }
        }
    }

    protected void selectValues(List<M> items) {
        AutoWidthTreeTableView treeTable = getTreeTable();
        treeTable.getSelectionModel().clearSelection();
        for (M value : items) {
            TreeItem<TreeNode<M>> item = (TreeItem<TreeNode<M>>) treeTable.getItemIndex().get(value);
            if (item != null) {
                treeTable.getSelectionModel().select(item);
            }
        }
    }

    /**
     * True when EditableTreeTable.findItemByKey, started at treeItem, finds parent's description
     * key; a null parent or a null parent value gives false. The handlers refuse a single-row drop
     * onto a target for which this holds.
     */
    protected boolean isAncestorItem(TreeItem<TreeNode<M>> treeItem, TreeItem<TreeNode<M>> parent) {
        if (parent == null || parent.getValue() == null) {
            return false;
        }
        String key = parent.getValue().getDescriptionProperty().getValue();
        TreeItem<TreeNode<M>> item = EditableTreeTable.findItemByKey(treeItem, key);
        if (item != null) {
            return true;
        }
        return false;
    }

    protected boolean hasMultipleSelection() {
        if (getTreeTable() == null) {
            return false;
        }
        if (getTreeTable().getSelectionModel().getSelectedItems().size() > 1) {
            return true;
        }
        return false;
    }

    /**
     * Every target handler returns early when this is false: when the tree takes no drops.
     */
    protected boolean isDragEnabled() {
        // Short-circuits for other table types, so getTreeTable's cast is only reached for an
        // AutoWidthTreeTableView.
        return !(cell.getTreeTableView() instanceof AutoWidthTreeTableView) || getTreeTable().isDropEnabled();
    }

    public AutoWidthTreeTableView<?, TreeNode<M>> getTreeTable() {
        return (AutoWidthTreeTableView<?, TreeNode<M>>) cell.getTreeTableView();
    }

    public DropIndicator getDropIndicator() {
        return ((EditableTreeTable) getTreeTable().getParent()).getOverlay();
    }

    /**
     * Replaces any pending timer, so only the latest task runs: after 1000 ms the task is posted
     * to the FX thread and its timer stops. The identity check keeps a newer timer, set by a later
     * call, from being cleared.
     */
    protected synchronized void runAfterDelay(Runnable r) {
        if (timer != null) {
            timer.cancel();
        }
        final Timer t = new Timer();
        timer = t;
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                Platform.runLater(r);
                t.cancel();
                synchronized (TreeDragController.this) {
                    if (timer == t) {
                        timer = null;
                    }
                }
            }
        }, 1000);
    }

    /**
     * True only when source has a value that isSameAs target's value; a null target, a null source
     * or a null source value gives false.
     */
    protected boolean canDropOn(TreeItem<TreeNode<M>> source, TreeItem<TreeNode<M>> target, boolean checkBothSameTables) {
        if (target == null) {
            return false;
        }
        if ((source != null && source.getValue() != null) && source.getValue().isSameAs(target.getValue(), checkBothSameTables)) {
            return true;
        }
        return false;
    }

    /**
     * Rows without a value, and rows of a tree whose drags are off, are never draggable; otherwise
     * the node's focusable flag decides.
     */
    protected boolean isDraggable(TreeItem<TreeNode<M>> item) {
        if (item.getValue() == null || (cell.getTreeTableView() instanceof AutoWidthTreeTableView
                && !getTreeTable().isDragEnabled())) {
            return false;
        }
        return item.getValue().isFocusable();
    }

    /**
     * Places the drop by comparing the pointer's scene y with the cell's scene bounds. When source
     * can drop on target, a 5-pixel top band means above if the target's parent also accepts. A
     * 5-pixel bottom band means into-first for an expanded row with children, else below or
     * into-last, and the middle means into-last. Otherwise the row halves give above or below if
     * the parent accepts, else null. For a row from 100 to 124, y 102 lies in the top band, 121 in
     * the bottom band and 110 in the middle.
     */
    protected InsertType calculateInsertType(TreeItem<TreeNode<M>> source, TreeItem<TreeNode<M>> target, MouseDragEvent event) {
        Bounds cellBounds = cell.localToScene(cell.getBoundsInLocal());
        final double y = event.getSceneY();
        InsertType insertType;
        // No row under this cell: the drop goes after the tree's last item.
        if (target == null) {
            return InsertType.INSERT_TREE_LAST;
        } else if (canDropOn(source, target, false)) {
            final double t = cellBounds.getMinY() + 5;
            final double b = cellBounds.getMaxY() - 5;
            if (y >= cellBounds.getMinY() && y < t && canDropOn(source, target.getParent(), true)) {
                insertType = InsertType.INSERT_ABOVE;
            } else if (y >= b && y < cellBounds.getMaxY()) {
                if (!target.getChildren().isEmpty() && target.isExpanded()) {
                    insertType = InsertType.INSERT_INTO_FIRST;
                } else if (canDropOn(source, target.getParent(), true)) {
                    insertType = InsertType.INSERT_BELOW;
                } else {
                    insertType = InsertType.INSERT_INTO_LAST;
                }
            } else {
                insertType = InsertType.INSERT_INTO_LAST;
            }
        } else {
            if (canDropOn(source, target.getParent(), true)) {
                final double middle = cellBounds.getMinY() + cellBounds.getHeight() / 2;
                if (y >= cellBounds.getMinY() && y < middle) {
                    insertType = InsertType.INSERT_ABOVE;
                } else if (y >= middle && y <= cellBounds.getMaxY()) {
                    insertType = InsertType.INSERT_BELOW;
                } else {
                    insertType = null;
                }
            } else {
                insertType = null;
            }
        }
        return insertType;
    }

    /**
     * Swaps above and below, swaps into-last and into-first, and turns tree-last into tree-first,
     * each only when the TreeNode it checks reports isDraggable. The release handler passes the
     * drop-target row as source and the dragged row as target. With a null source, item stays the
     * root's tree item.
     */
    private InsertType adjustInsertType(InsertType insertType, TreeItem<TreeNode<M>> source, TreeItem<TreeNode<M>> target) {
        if (insertType == null) {
            return null;
        }
        TreeItem<TreeNode<M>> item = getTreeTable().getRoot().getValue().getTreeItem();
        if (source != null) {
            item = source.getValue().resolve(target.getValue()).getTreeItem();
        }
        switch (insertType) {
            case INSERT_BELOW:
                if (source.isExpanded()) {
                    if (item.getParent().getValue().isDraggable()) {
                        insertType = InsertType.INSERT_ABOVE;
                    }
                } else {
                    if (source.getParent().getValue().isDraggable()) {
                        insertType = InsertType.INSERT_ABOVE;
                    }
                }
                break;
            case INSERT_ABOVE:
                if (source.getParent().getValue().isDraggable()) {
                    insertType = InsertType.INSERT_BELOW;
                }
                break;
            case INSERT_INTO_LAST:
                if (item.getValue().isDraggable()) {
                    insertType = InsertType.INSERT_INTO_FIRST;
                }
                break;
            case INSERT_INTO_FIRST:
                if (item.getValue().isDraggable()) {
                    insertType = InsertType.INSERT_INTO_LAST;
                }
                break;
            case INSERT_TREE_LAST:
                if (getTreeTable().getRoot().getValue().isDraggable()) {
                    insertType = InsertType.INSERT_TREE_FIRST;
                }
                break;
            default:
                insertType = null;
                break;
        }
        return insertType;
    }

    protected EventHandler<MouseEvent> createMousePressedHandler() {
        return event -> {
            event.setDragDetect(false);
        };
    }

    /**
     * Only draggable rows start a full press-drag-release gesture, which lets other cells receive
     * MouseDragEvents; the source state goes into this cell's properties for the targets to read.
     */
    protected EventHandler<MouseEvent> createDragDetectedHandler() {
        return event -> {
            TreeItem<TreeNode<M>> item = cell.getTreeTableRow().getTreeItem();
            if (item == null || !isDraggable(item)) {
                return;
            }
            cell.startFullDrag();
            cell.getProperties().put(DragFormats.DRAGGED_ITEM_KEY, item.getValue().getDescriptionProperty().getValue());
            cell.getProperties().put(CELL_CONTROLLER_KEY, cell.getTreeTableRow().getTreeItem());
            // A copy, so selection changes during the drag leave the list that the release handler
            // moves unchanged.
            cell.getProperties().put(SELECTED_ITEMS_KEY, getSelectedItemsCopy());
            event.consume();
        };
    }

    protected List<TreeItem> getSelectedItemsCopy() {
        return new ArrayList<>(getTreeTable().getSelectionModel().getSelectedItems());
    }

    /**
     * Chooses the cell the marker is drawn on. For tree-last this is the first
     * StringEditableTreeCell of the last visible row; otherwise it is this cell if it is one, else
     * the first such cell in this row. A null result clears the marker.
     */
    protected StringEditableTreeCell findDropTarget(TreeItem<TreeNode<M>> targetItem, InsertType insertType) {
        if (insertType == InsertType.INSERT_TREE_LAST) {
            TreeTableRow row = getTreeTable().getLastVisibleRow();
            if (row != null) {
                for (Node n : row.getChildrenUnmodifiable()) {
                    if (n instanceof StringEditableTreeCell) {
                        return (StringEditableTreeCell) n;
                    }
                }
            }
        } else if (cell instanceof StringEditableTreeCell) {
            return (StringEditableTreeCell) cell;
        } else if (targetItem != null) {
            for (Node n : cell.getTreeTableRow().getChildrenUnmodifiable()) {
                if (n instanceof StringEditableTreeCell) {
                    return (StringEditableTreeCell) n;
                }
            }
        }
        return null;
    }

    protected EventHandler<MouseDragEvent> createDragOverHandler() {
        return event -> {
            if (isDragEnabled()) {
                // Only gestures from table cells carry the source properties read below.
                if (event.getGestureSource() != null && event.getGestureSource() instanceof TreeTableCell) {
                    TreeItem<TreeNode<M>> sourceItem = (TreeItem<TreeNode<M>>) ((Node) event.getGestureSource()).getProperties().get(CELL_CONTROLLER_KEY);
                    TreeItem<TreeNode<M>> targetItem = cell.getTreeTableRow().getTreeItem();
                    if (sourceItem == null || sourceItem.getValue() == null || sourceItem.equals(targetItem)) {
                        return;
                    } else if (targetItem == null && isForeignTable(sourceItem)) {
                        return;
                    } else if (hasMultipleSelection() || !isAncestorItem(sourceItem, targetItem)) {
                        InsertType insertType = calculateInsertType(sourceItem, targetItem, event);
                        getDropIndicator().showForCell(findDropTarget(targetItem, insertType), insertType);
                    }
                    event.consume();
                }
            }
        };
    }

    protected EventHandler<MouseDragEvent> createDragEnteredHandler() {
        return event -> {
            if (!isDragEnabled()) {
                return;
            }

            if (event.getGestureSource() != null && event.getGestureSource() instanceof TreeTableCell) {
                TreeItem<TreeNode<M>> sourceItem = (TreeItem<TreeNode<M>>) ((Node) event.getGestureSource()).getProperties().get(CELL_CONTROLLER_KEY);
                TreeItem<TreeNode<M>> targetItem = cell.getTreeTableRow().getTreeItem();
                if (sourceItem == null || sourceItem.getValue() == null || sourceItem.equals(targetItem)) {
                    return;
                } else if (targetItem == null && isForeignTable(sourceItem)) {
                    return;
                } else if (hasMultipleSelection() || !isAncestorItem(sourceItem, targetItem)) {
                    InsertType insertType = calculateInsertType(sourceItem, targetItem, event);
                    getDropIndicator().showForCell(findDropTarget(targetItem, insertType), insertType);
                }

                // Expandable sources arm a one-second expand of this row through DragExpandTask;
                // leaving the cell cancels it, so a row opens only if the pointer stays a full
                // second.
                if (sourceItem.getValue().isExpandable()) {
                    runAfterDelay(new DragExpandTask(this));
                }

                event.consume();
            }
        };
    }

    protected EventHandler<MouseDragEvent> createDragExitedHandler() {
        return event -> {
            if (!isDragEnabled()) {
                return;
            }
            synchronized (this) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
            // A null cell clears the marker, and the insert type passed is then ignored.
            getDropIndicator().showForCell(null, InsertType.INSERT_ABOVE);
            event.consume();
        };
    }

    /**
     * true if source item does NOT belong to current table
     */
    protected boolean isForeignTable(TreeItem<TreeNode<M>> source) {
        // Compared by identity with the tree that the source node reports.
        if (getTreeTable() != source.getValue().getTree()) {
            return true;
        }
        return false;
    }

    protected EventHandler<MouseDragEvent> createDragReleasedHandler() {
        return event -> {
            if (!isDragEnabled()) {
                return;
            }
            if (event.getGestureSource() == null || !(event.getGestureSource() instanceof TreeTableCell)) {
                return;
            }
            Node gestureSource = (Node) event.getGestureSource();
            TreeItem<TreeNode<M>> sourceItem = (TreeItem<TreeNode<M>>) gestureSource.getProperties().get(CELL_CONTROLLER_KEY);
            TreeItem<TreeNode<M>> targetItem = cell.getTreeTableRow().getTreeItem();
            // Each refusal path still runs cleanupDrag, so the source cell's drag properties don't
            // linger.
            if (sourceItem == null || sourceItem.getValue() == null || sourceItem.equals(targetItem)) {
                cleanupDrag(event, gestureSource);
                return;
            } else if ((!hasMultipleSelection()) && isAncestorItem(sourceItem, targetItem)) {
                cleanupDrag(event, gestureSource);
                return;
            } else {
                // sanitize insert type depending on node capabilities
                InsertType insertType = adjustInsertType(calculateInsertType(sourceItem, targetItem, event), targetItem, sourceItem);
                if (insertType == null) {
                    cleanupDrag(event, gestureSource);
                    return;
                }
                if (insertType == InsertType.INSERT_TREE_LAST || insertType == InsertType.INSERT_TREE_FIRST) {
                    // on a root item drag, targetItem will be null
                    targetItem = getTreeTable().getRoot();
                }
                // sibling is the target row's node; parent is the source's parent, used here only
                // for the cross-tree test.
                TreeNode<M> sibling = targetItem.getValue();
                TreeNode<M> parent = sourceItem.getParent().getValue();
                if (sibling.getTree() != null && !sibling.getTree().equals(parent.getTree())) {
                    // source and target belong to different trees: let the target handle the dropped item
                    sibling.onItemSelected(sourceItem.getValue());
                    event.consume();
                    return;
                }
                // Index 0 is used for first-child drops, and -1 for into-last and
                // tree-end drops.
                int dragIndex = 0;
                if (insertType == InsertType.INSERT_TREE_FIRST || insertType == InsertType.INSERT_INTO_FIRST) {
                    parent = sibling;
                    dragIndex = 0;
                } else if (insertType == InsertType.INSERT_INTO_LAST || insertType == InsertType.INSERT_TREE_LAST) {
                    parent = sibling;
                    dragIndex = -1;
                } else {
                    // Above or below inserts among the target's siblings. When the parent
                    // isDraggable the index is mirrored: a target at index 1 of 5 children gives
                    // 5-1-1 = 3, and below then adds one.
                    parent = targetItem.getParent().getValue();
                    dragIndex = targetItem.getParent().getChildren().indexOf(targetItem);
                    if (parent.isDraggable()) {
                        dragIndex = parent.getTreeItem().getChildren().size() - 1 - dragIndex;
                    }
                    if (insertType == InsertType.INSERT_BELOW) {
                        dragIndex++;
                    }
                }
                event.consume();
                List itemsCopy = (List) ((Node) event.getGestureSource()).getProperties().get(SELECTED_ITEMS_KEY);
                TreeItem<TreeNode<M>> finalParent = parent.getTreeItem();
                // The values are taken now because the selection is rebuilt after the tree
                // changes.
                List<TreeNode<M>> dragged = collectDropCandidates(finalParent, itemsCopy);
                List<M> values = dragged.stream().map(p -> p.getValue2()).filter(p -> p != null).collect(Collectors.toList());
                if (parent == sourceItem.getParent().getValue()) {
                    // drag within the same folder. Do NOT drop if dropping at the same position is requested
                    int itemIndex = parent.getTreeItem().getChildren().indexOf(sourceItem);
                    if (parent.isDraggable()) {
                        itemIndex = parent.getTreeItem().getChildren().size() - 1 - itemIndex;
                    }
                    // The source's own slot shifts later indices down by one, so a source at 1
                    // with dragIndex 3 gives 2. Equal indices end the handler here, before
                    // cleanupDrag and before hiding the marker.
                    if (itemIndex < dragIndex) {
                        dragIndex--;
                    }
                    if (itemIndex == dragIndex) {
                        return;
                    }
                }
                // The parent node takes the candidates at dragIndex; it is then expanded and the
                // table refreshed so the moved rows show.
                parent.onChildrenLoaded(dragged, dragIndex);
                parent.getTreeItem().setExpanded(true);
                getTreeTable().refresh();
                // remove selection and reselect every item. This rectifies possible previous selection mess
                selectValues(values);
                cleanupDrag(event, gestureSource);
                getDropIndicator().showForCell(null, InsertType.INSERT_ABOVE);
            }
        };
    }

    protected EventHandler<MouseEvent> createMouseReleasedHandler() {
        return event -> {
            // A plain release on the source cell also clears its drag state.
            cleanupDrag(event, cell);
        };
    }

    protected void installPressHandlers() {
        cell.setOnMousePressed(createMousePressedHandler());
        cell.setOnDragDetected(createDragDetectedHandler());
    }

    protected void installDragHandlers() {
        cell.setOnMouseDragOver(createDragOverHandler());
        cell.setOnMouseDragEntered(createDragEnteredHandler());
        cell.setOnMouseDragExited(createDragExitedHandler());
        cell.setOnMouseDragReleased(createDragReleasedHandler());
        cell.setOnMouseReleased(createMouseReleasedHandler());
    }

    /**
     * Filters the selection snapshot to items that canDropOn finalParent and for which
     * isAncestorItem is false, and returns their nodes.
     */
    private List<TreeNode<M>> collectDropCandidates(TreeItem<TreeNode<M>> finalParent, List<TreeItem<TreeNode<M>>> itemsCopy) {
        return itemsCopy.stream()
                .filter(p -> {
                    if (isAncestorItem(p, finalParent) || !canDropOn(p, finalParent, false)) {
                        return false;
                    }
                    return true;

                })
                .map(p -> p.getValue())
                .collect(Collectors.toList());
    }

    /**
     * Turns off drag detection on the event, clears the three source properties and the cursor of
     * the event's source, then hides DragPreview; repeated calls only remove keys that are already
     * absent.
     */
    protected void cleanupDrag(MouseEvent event, Node gestureSource) {
        event.setDragDetect(false);
        if (gestureSource != null) {
            gestureSource.getProperties().remove(DragFormats.DRAGGED_ITEM_KEY);
            gestureSource.getProperties().remove(CELL_CONTROLLER_KEY);
            gestureSource.getProperties().remove(SELECTED_ITEMS_KEY);
            ((Node) event.getSource()).setCursor(null);
        }
        DragPreview.hide();
    }
}
