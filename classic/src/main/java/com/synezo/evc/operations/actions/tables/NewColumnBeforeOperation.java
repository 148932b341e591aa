/*
 * Inserts one column at the selected cell's own column index, with undo and redo. doOperation
 * takes the table from the cell and only clears flagged when exceedsColumnLimit is true. Otherwise
 * it calls saveState, inserts, then saveCurrentState. undo calls restoreCellsFromClone, and redo
 * inserts again before restoreCurrentState.
 */
package com.synezo.evc.operations.actions.tables;

import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.ITableCell;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

public class NewColumnBeforeOperation extends AbstractNewColumnRowOperation {

    /*Constructor*/
    public NewColumnBeforeOperation(AbstractModel model) {
        super(model);
    }

    /*Methods*/
    @Override
    public int doOperation(List<OperationParameter> parameters) {
        table = cell.getParent();
        if (!exceedsColumnLimit()) {
            saveState();
            insertColumnBefore(cell, table);
            saveCurrentState();

            addRedoProperty(new PropertyChangeRecord(table.getCanvasObject(), "_property"));
            addRedoProperty(new PropertyChangeRecord(table, "_children"));
            flagged = true;
        } else {
            flagged = false;
        }

        return 0;
    }

    private void insertColumnBefore(ITableCell cell, AbstractTable table) {
        // Example: a cell at column 2 inserts at index 2 with the after flag false.
        int column = cell.getColumn();
        // A negative column skips the insert, yet doOperation still sets flagged.
        if (column >= 0) {
            // Only the first insertion keeps the returned cells; redo leaves the cells from
            // doOperation in selectedCells.
            if (selectedCells == null) {
                selectedCells = table.addColumn(cell, column, false);
            } else {
                table.addColumn(cell, column, false);
            }
        }
    }

    @Override
    public List<OperationParameter> getParametersToShow() {
        return new ArrayList<OperationParameter>();
    }

    @Override
    public int undo() {
        restoreCellsFromClone();
        return 0;
    }

    @Override
    public String getName() {
        return "newColumnTableBefore";
    }

    @Override
    public int getType() {
        return 30;
    }

    @Override
    public int redo() {
        insertColumnBefore(cell, table);
        restoreCurrentState();
        return 0;
    }

    /**
     * Checks if the selection is correct.
     * @param selection to compute if selection is correct.
     */
    @Override
    protected boolean isSquareSelection(List selection) {
        if (!super.isSquareSelection(selection)) {
            return false;
        }
        // The selection must also cover every row.
        if (spansAllRows(selection)) {
            return true;
        }
        return false;
    }
}
