/*
 * Undoable command that moves the given row cells to targetIndex within their own rows. execute
 * removes and reinserts each cell, records its old index, and keeps the first cell's table. It
 * then registers a "_layout" change record on that table and delegates to BaseCommand. undo walks
 * the cells in reverse, reinserting each at its recorded index, and registers a reverse record.
 * The three model-list methods all return the cells in cellParts order.
 */
package com.synezo.evc.igu.gef.listado.editParts;

import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.ArrayList;
import java.util.List;

public class MoveCellsCommand extends BaseCommand {

    List<RowCellEditPart> cellParts;
    /**
     * Filled by execute in the same order as cellParts; undo reads it by position, so execute must
     * run first.
     */
    List<Integer> oldIndexes;
    int targetIndex;

    /**
     * Taken from the first processed cell's row; the layout change record is raised only on this
     * table.
     */
    DataListComponent dataList = null;

    public MoveCellsCommand(List<RowCellEditPart> cellParts, int targetIndex) {
        this.cellParts = cellParts;
        this.targetIndex = targetIndex;
    }

    @Override
    public void execute() {
        oldIndexes = new ArrayList<>();

        for (RowCellEditPart cellPart : cellParts) {
            RowCell cell = cellPart.getRowCell();
            Row row = cell.getRow();

            // The index is read before removal; it is the value undo restores.
            int oldIndex = row.getCellList().indexOf(cell);
            row.removeCell(cell);

            // removing the cell shifts the following positions down by one
            int newTargetIndex = targetIndex;
            // Example with row [A,B,C,D]: moving A (index 0) to target 3 removes A to give
            // [B,C,D], inserts at 2, and yields [B,C,A,D]; moving D (index 3) to target 1 keeps 1
            // and yields [A,D,B,C].
            if (oldIndex < targetIndex) {
                newTargetIndex--;
            }
            row.insertCell(newTargetIndex, cell);

            oldIndexes.add(oldIndex);

            if (dataList == null) {
                dataList = row.getTable();
            }
        }

        // With an empty cellParts list nothing moves and the record is built with dataList still
        // null.
        super.addForwardChange(new PropertyChangeRecord(dataList, "_layout"));

        super.execute();
    }

    @Override
    public void undo() {
        // Puts each cell back at its recorded index, walking cellParts in the reverse order of
        // execute.
        for (int i = cellParts.size() - 1; i >= 0; i--) {  // NOSONAR
            RowCellEditPart cellPart = cellParts.get(i);

            RowCell cell = cellPart.getRowCell();
            Row row = cell.getRow();

            row.removeCell(cell);
            // The recorded pre-move index is used as is, without the target adjustment that
            // execute applies.
            row.insertCell(oldIndexes.get(i), cell);
        }

        // Registered before super.undo, mirroring the order in execute.
        addReverseChange(new PropertyChangeRecord(dataList, "_layout"));

        super.undo();
    }

    @Override
    protected List<AbstractModel> getSelectionModels() { // NOSONAR
        // Same cell list as getModels and getSelectionModelsUndo, so the moved cells are selected
        // after execute.
        List<AbstractModel> result = new ArrayList<>();

        for (RowCellEditPart cellPart : cellParts) {
            RowCell cell = cellPart.getRowCell();
            result.add(cell);
        }

        return result;
    }

    @Override
    public List<AbstractModel> getModels() {
        List<AbstractModel> result = new ArrayList<>();

        for (RowCellEditPart cellPart : cellParts) {
            RowCell cell = cellPart.getRowCell();
            result.add(cell);
        }

        return result;
    }

    
    @Override
    public List<AbstractModel> getSelectionModelsUndo() {        
        // Undo selects the same cells as execute, in cellParts order.
        List<AbstractModel> result = new ArrayList<>();
        
        for (RowCellEditPart cellPart : cellParts) {
            RowCell cell = cellPart.getRowCell();
            result.add(cell);
        }
        
        return result;        
    }        
}
