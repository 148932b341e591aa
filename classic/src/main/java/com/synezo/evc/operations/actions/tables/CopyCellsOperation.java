/*
 * Copies cell contents as an undoable edit, in one of two modes chosen by whether the item group
 * in the first parameter has a cell. In cell mode, doOperation walks the source group's occupied
 * mask. It replaces the item group of each destination cell that fits with a clone, and stores the
 * replaced and the new groups in two maps keyed by cell, so undo and redo can swap them back and
 * forth. Otherwise it clones the whole cells group into a new Table added to the item group, and
 * undo and redo go through a RemoveAbstractItemOperation. Both modes fill parallel look lists that
 * drive selection.
 */
package com.synezo.evc.operations.actions.tables;

import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.CellsGroup;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Table;
import com.synezo.evc.operations.actions.general.RemoveAbstractItemOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.IDUtils;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.siteorg.sitexmldef.commands.EditAction;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Copies the active cells of a cells group into the cells of a destination table,
 * starting at the cell of the first parameter, or into a new table placed at the
 * point of the second parameter when the first parameter has no cell.
 */
public class CopyCellsOperation extends AbstractCopyCellsOperation {

    /**
     * Keyed by destination cell, holding the group it had before the copy; the keys also mark
     * cells already written, so each destination is filled at most once per run.
     */
    private HashMap<Cell, ItemGroup> originalItemGroups = new HashMap<>();
    private HashMap<Cell, ItemGroup> copiedItemGroups = new HashMap<>();

    /**
     * Kept in step: entry i of sourceLooks is what produced entry i of copiedLooks.
     */
    private List<GraphicalLook> sourceLooks = new ArrayList<>();
    private List<GraphicalLook> copiedLooks = new ArrayList<>();

    /**
     * table stays null unless the source is a CellsGroup, and then doOperation returns 2 and
     * changes nothing.
     */
    public CopyCellsOperation(AbstractModel source) {
        super(source);
        if (source instanceof CellsGroup) {
            this.table = (CellsGroup) source;
        }
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {
        if (table == null) {
            return 2;
        }

        // Parameter 0 must hold an AbstractItemGroup, or the cast throws.
        this.itemGroup = (AbstractItemGroup) parameters.get(0).getValue();

        if (itemGroup.getCell() != null) { //From CellsGroup
            originalItemGroups = new HashMap<>();
            copiedItemGroups = new HashMap<>();

            CellsGroup origen = (CellsGroup) table;
            Cell destino = itemGroup.getCell();

            // The destination cell is the offset for the whole paste: with the destination at
            // column 2, row 1, source cell (0,0) lands on (2,1) and (1,3) on (3,4).
            int col = destino.getColumn();
            int row = destino.getRow();

            for (int c = 0; c < origen.getCells().columns; c++) {
                for (int r = 0; r < origen.getCells().rows; r++) {
                    // Skips cells whose mask entry is null or false, and cells that would fall
                    // outside the destination grid; a 3x3 source pasted at (2,1) into a 4x4 grid
                    // copies only source columns 0-1 and rows 0-2.
                    if (origen.getOccupiedMask().get(c, r) != null && origen.getOccupiedMask().get(c, r) && destino.getParent().getCells().columns > c + col && destino.getParent().getCells().rows > r + row) {
                        Cell copyDestination = destino.getParent().getCells().get(c + col, r + row);

                        if (originalItemGroups.containsKey(copyDestination)) {
                            continue;
                        }

                        // The clone is made before the old group is released, and the old group is
                        // stored before release, so undo can put it back.
                        ItemGroup copy = cloneItemGroup(origen.getCells().get(c, r).getItemGroup(), copyDestination);

                        originalItemGroups.put(copyDestination, copyDestination.getItemGroup());
                        releaseItemGroup(copyDestination.getItemGroup());
                        copyDestination.setItemGroup(copy);

                        copiedItemGroups.put(copyDestination, copy);
                        //guarda las source looks y target looks
                        sourceLooks.add(origen.getCells().get(c, r).getItemGroup());
                        copiedLooks.add(copy);
                    }
                }
            }
        } else { //From previous copy - evcpoint is a new origin
            EVCPoint newOrigin = (EVCPoint) parameters.get(1).getValue();
            if (newOrigin == null) {
                newOrigin = new EVCPoint(0, 0);
            }
            CellsGroup clon = ((CellsGroup) table).getCellsGroupClone(itemGroup);
            for (int i = 0; i < ((CellsGroup) table).getCellList().size(); i++) {
                sourceLooks.add((GraphicalLook) ((CellsGroup) table).getCellList().get(i));
                copiedLooks.add((GraphicalLook) clon.getCellList().get(i));
            }
            IDUtils.getUserIdManager(clon).freeId(clon);
            copyTable = new Table(this.itemGroup, clon);
            copyTable.setPosition(newOrigin);
            this.itemGroup.addIItem(copyTable);
            this.addRedoProperty(new PropertyChangeRecord(this.itemGroup, "add child"));
        }
        return 0;
    }

    //Clones the ItemGroup for the given Cell, giving it a copy of the cell's look.
    private ItemGroup cloneItemGroup(ItemGroup group, Cell parent) {
        // The copy takes a clone of the destination cell's look, not the source's.
        ItemGroup clon = group.copyFor(parent);
        clon.setLookNFeel(parent.getLookNFeel().getClone());
        return clon;
    }

    //Unanchor the ItemGroup's items for possible undo/redo operations.
    private void releaseItemGroup(ItemGroup group) {
        // Frees the ID, drops event references, and detaches mutables and event actions;
        // restoreItemGroup reverses each of these steps, so the two are used as a pair on every
        // swap.
        group.freeId();
        EventsUtils.removeEventsReferences(group);
        detachMutables(group.getGraphicalLookList(false));
        detachEventActions(group.getGraphicalLookList(false));
    }

    //Restore the ItemGroup's items for possible undo/redo operations.
    private void restoreItemGroup(ItemGroup group) {
        group.restoreId();
        EventsUtils.restoreEventsReferences(group);
        restoreMutables();
        restoreEventActions();
    }

    @Override
    public int undo() {

        // The removal is kept in removeOperation so that redo can reverse it and bring the table
        // back.
        if (copyTable != null) {
            this.removeOperation = new RemoveAbstractItemOperation(copyTable);
            this.removeOperation.execute2(new ArrayList<>(), false);
        }

        // The current copy is released before the original is restored and set, so only the group
        // held by the cell stays active.
        if (originalItemGroups != null && !originalItemGroups.isEmpty()) {
            for (Cell c : originalItemGroups.keySet()) {
                c.getParent();
                ItemGroup group = originalItemGroups.get(c);
                releaseItemGroup(c.getItemGroup());
                restoreItemGroup(group);
                c.setItemGroup(group);
            }
        }
        return 0;
    }

    @Override
    public int redo() {
        if (removeOperation != null) {
            this.removeOperation.undo();
        }

        // Mirrors undo, swapping the stored copies back into their cells.
        if (copiedItemGroups != null && !copiedItemGroups.isEmpty()) {
            for (Cell c : copiedItemGroups.keySet()) {
                c.getParent();
                ItemGroup group = copiedItemGroups.get(c);
                releaseItemGroup(c.getItemGroup());
                restoreItemGroup(group);
                c.setItemGroup(group);
            }
        }
        return 0;
    }

    /**
     * gets the source looks
     * @return a list of source looks
     */
    @Override
    public List<GraphicalLook> getSourceLooks() {
        return sourceLooks;
    }

    /**
     * gets the target looks
     * @return a list of target looks
     */
    @Override
    public List<GraphicalLook> getTargetLooks() {
        return copiedLooks;
    }

    /**
     * Overridden to return the copied looks as the models to select.
     * @return the list of models which should be selected
     */
    @Override
    public List<AbstractModel> getSelectionModels() {
        // Returns a new list, so callers cannot change copiedLooks through it.
        List<AbstractModel> modelList = new ArrayList<>();
        modelList.addAll(copiedLooks);
        return modelList;
    }

    @Override
    public List<PropertyChangeRecord> getFirePropertiesUndo() {
        List<PropertyChangeRecord> ret = new ArrayList<>();
        ret.addAll(super.getFirePropertiesUndo());
        if (removeOperation != null) {
            // On undo, listeners also get the records from removing the new table.
            ret.addAll(this.removeOperation.getRedoProperties());
        }
        return ret;
    }

    @Override
    public List<PropertyChangeRecord> getFirePropertiesRedo() {
        List<PropertyChangeRecord> ret = new ArrayList<>();
        ret.addAll(super.getFirePropertiesRedo());
        if (removeOperation != null) {
            // On redo, the records from reversing that removal are added.
            ret.addAll(this.removeOperation.getFirePropertiesUndo());
        }
        return ret;
    }

    @Override
    public List<EditAction> getRedoCommands() {
        // No edit commands; undo and redo change the model directly.
        return new ArrayList<>();
    }

    @Override
    public List<EditAction> getUndoCommands() {
        return new ArrayList<>();
    }

}
