/*
 * Pastes a copied grid table in one of two ways, chosen by whether the CONTAINER setting has a
 * cell. With a cell, the wrapper of each marked clipboard cell is copied into the matching cell of
 * the target grid, shifted by the target's row and column, and both the replaced and the new
 * wrappers are kept per cell so doUndo and doRedo can swap them. Without a cell, the whole table
 * is copied into a new GridCellGroup added to the container, and doUndo removes it through a
 * DeleteOperation kept in pasteHelper, which doRedo then undoes. The source and pasted lists built
 * in doExecute feed the item and model getters.
 */
package com.synezo.evc.operations.gui.paste;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.GridTable;
import com.synezo.evc.model.actions.CellGroup;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.GridCellGroup;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.general.DeleteOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.ComponentNameUtils;
import com.synezo.util.datamanage.ModelUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class PasteGridOperation extends AbstractPasteOperation {

    /**
     * the original wrappers of the replaced cells
     */
    private HashMap<GridCell, ActionWrapper> copiedNodes = new HashMap<GridCell, ActionWrapper>();

    /**
     * the wrappers pasted into the cells
     */
    private HashMap<GridCell, ActionWrapper> createdNodes = new HashMap<GridCell, ActionWrapper>();

    /**
     * the source nodes
     */
    private List<ModelElement> sourceChildren = new ArrayList<ModelElement>();

    /**
     * the pasted nodes
     */
    private List<ModelElement> pastedChildren = new ArrayList<ModelElement>();

    /**
     * New Operation.
     *
     * @param source the source item
     */
    public PasteGridOperation(final GridTable source) {
        super(source);
        // Stored in the inherited source field, which doExecute casts back to GridTable.
        this.source = (CellGroup) source;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // A missing source cancels the paste before any settings are read.
        if (source == null) {
            return TaskStatus.CANCEL;
        }

        //initialze settings data
        container = settings.get(ComponentContainer.class, ParameterKeyType.CONTAINER.name());
        // The cell is the anchor: clipboard cell (row, column) lands on target cell (row +
        // targetRow, column + targetColumn).
        if (container.getCell() != null) {
            //paste the widget inside the cell, doing a replace.
            copiedNodes = new HashMap<GridCell, ActionWrapper>();
            createdNodes = new HashMap<GridCell, ActionWrapper>();
            //copy the original children that will be replaced.
            final GridTable clipboard = (GridTable) source;
            final GridCell target = container.getCell();
            final int targetRow = target.getRow();
            final int targetColumn = target.getColumn();
            for (int row = 0; row < clipboard.getSize().rows; row++) {
                for (int column = 0; column < clipboard.getSize().columns; column++) {
                    // Only cells whose mask value is Boolean true are pasted; null or false
                    // entries are skipped.
                    if (clipboard.getValues().get(row, column) == null
                            || !(Boolean) clipboard.getValues().get(row, column)) {
                        continue;
                    }
                    // Cells that fall outside the target group are dropped, not wrapped. Example:
                    // a 2x2 clipboard marked at (0,0) and (1,1), anchored at row 3, column 4 of a
                    // 5x5 group, writes (3,4) but skips (4,5), because 5 columns is not greater
                    // than 1 + 4.
                    if (target.getGroup().getSize().rows > row + targetRow
                            && target.getGroup().getSize().columns > column
                            + targetColumn) {
                        final GridCell targetCell = (GridCell) target.getGroup().getSize()
                                .get(row + targetRow, column + targetColumn);
                        if (!copiedNodes.containsKey(targetCell)) {
                            // The copy is made while the target still holds its old wrapper, and
                            // copyChild gives it the target cell's id as parent.
                            final ActionWrapper newChild = copyChild(((GridCell) clipboard.getSize()
                                            .get(row, column)).getWrapper(),
                                    targetCell);
                            // The outgoing wrapper is saved for undo before it goes through
                            // attachNode and is replaced by the copy.
                            copiedNodes.put(targetCell, targetCell.getWrapper());
                            attachNode(targetCell.getWrapper());
                            targetCell.setWrapper(newChild);
                            targetCell.refresh();
                            createdNodes.put(targetCell, newChild);
                            sourceChildren.add(((GridCell) clipboard.getSize().get(row, column)).getWrapper());
                            pastedChildren.add(newChild);
                            // One undo binding is added for each replaced cell.
                            addUndoEntry(new Binding(targetCell, "add child"));
                        }
                    }
                }
            }
        } else {
            // Without a cell, the new group is placed at POSITION, or at (0.0, 0.0) when none is
            // given.
            Point position = settings.get(Point.class, ParameterKeyType.POSITION.name());
            if (position == null) {
                position = new Point(0.0, 0.0);
            }
            //paste the widget inside the container.
            final GridTable newGrid = ((GridTable) source).copy(container);
            // Pairs each source value with the value at the same index in the copy, so the copy
            // must keep the same size and order.
            for (int i = 0; i < ((GridTable) source).getValues().size(); i++) {
                sourceChildren.add((ModelElement) ((GridTable) source).getValues().get(i));
                pastedChildren.add((ModelElement) newGrid.getValues().get(i));
            }
            ComponentNameUtils.of(newGrid).generate(newGrid);
            // target is set only in this branch, so the delete path in doUndo runs only for
            // container pastes.
            target = new GridCellGroup(container, newGrid);
            target.setPosition(position);
            container.addChild(target);
            addUndoEntry(new Binding(container.getNode(), "add child"));
        }

        return TaskStatus.OK;
    }

    /**
     * Copies a child.
     *
     * @param srcPasteChild the source child
     * @param container     the target container
     * @return the copied widget
     */
    private ActionWrapper copyChild(final ActionWrapper srcPasteChild, final GridCell container) {
        final ActionWrapper newChild = srcPasteChild.copy(container);
        // The parent id is taken from whatever container.refresh() returns.
        newChild.setParentId(container.refresh().getId());
        return newChild;
    }

    /**
     * Attaches a node, detaching its current child first.
     *
     * @param pasteChild the node
     */
    private void attachNode(final ActionWrapper pasteChild) {
        // Recursion stops at the first null wrapper. Each level prepares and registers the
        // wrapper, detaches its current child, then recurses on whatever getChild(false) returns
        // after that.
        if (pasteChild == null) {
            return;
        }
        pasteChild.prepare();

        ModelUtils.register(pasteChild);

        final ActionWrapper oldWidget = pasteChild.getChild(false);
        if (oldWidget != null) {
            detachNode(oldWidget);
        }
        attachNode(pasteChild.getChild(false));
    }

    /**
     * Detaches the node.
     *
     * @param oldWidget the node
     */
    private void detachNode(final ActionWrapper oldWidget) {
        // Releases and unregisters the node, then calls the inherited revertExpressionValues and
        // restoreEvents.
        oldWidget.release();
        ModelUtils.unregister(oldWidget);
        revertExpressionValues();
        restoreEvents();
    }


    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // For a container paste, the new group is deleted. The helper is kept so doRedo can undo
        // the delete and so its bindings feed getRedoEntries and getRefreshEntries.
        if (target != null) {
            pasteHelper = new DeleteOperation(target);
            pasteHelper.doExecute();
        }
        //fix the pasted widgets
        if (copiedNodes != null && !copiedNodes.isEmpty()) {
            for (final GridCell gridCell : copiedNodes.keySet()) {
                gridCell.getGroup();
                final GridCell parentWidget = gridCell;
                final ActionWrapper oldModel = copiedNodes.get(gridCell);
                // The pasted wrapper goes through attachNode and the saved original through
                // detachNode before the original is set back into the cell.
                attachNode(parentWidget.getWrapper());
                detachNode(oldModel);
                parentWidget.setWrapper(oldModel);
                addRedoEntry(new Binding(parentWidget, "remove child"));
            }
        }

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // Mirrors doUndo: it undoes the helper's delete, then sets each pasted wrapper from
        // createdNodes back with the same attach and detach steps.
        if (pasteHelper != null) {
            pasteHelper.doUndo();
        }
        if (createdNodes != null && !createdNodes.isEmpty()) {
            for (final GridCell gridCell : createdNodes.keySet()) {
                gridCell.getGroup();
                final GridCell parentWidget = gridCell;
                final ActionWrapper newModel = createdNodes.get(gridCell);
                attachNode(parentWidget.getWrapper());
                detachNode(newModel);
                parentWidget.setWrapper(newModel);
                addUndoEntry(new Binding(parentWidget, "add child"));
            }
        }

        return TaskStatus.OK;
    }

    @Override
    public List<ModelElement> getSourceItems() {
        // Returns the live field, not a copy.
        return sourceChildren;
    }

    @Override
    public List<ModelElement> getTargetItems() {
        return pastedChildren;
    }

    @Override
    public List<ModelElement> getSourceModels() {
        // Unwraps each ActionWrapper to its model; other elements are added unchanged.
        final List<ModelElement> copy = new ArrayList<ModelElement>();
        for (final ModelElement item : pastedChildren) {
            if (item instanceof ActionWrapper) {
                copy.add(((ActionWrapper) item).getModel());
            } else {
                copy.add(item);
            }
        }
        return copy;
    }

    @Override
    public List<Binding> getRedoEntries() {
        final List<Binding> list = new ArrayList<Binding>();
        list.addAll(super.getRedoEntries());
        if (pasteHelper != null) {
            // Redoing the paste undoes the helper's delete, so the helper's undo bindings count as
            // redo bindings here.
            list.addAll(pasteHelper.getUndoEntries());
        }
        return list;
    }

    @Override
    public List<Binding> getRefreshEntries() {
        final List<Binding> list = new ArrayList<Binding>();
        list.addAll(super.getRefreshEntries());
        if (pasteHelper != null) {
            // Adds the helper's redo bindings to this operation's refresh bindings.
            list.addAll(pasteHelper.getRedoEntries());
        }
        return list;
    }

    @Override
    public String getLabel() {
        return null;
    }
}
