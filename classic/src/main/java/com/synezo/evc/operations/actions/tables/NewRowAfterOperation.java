/*
 * Inserts one row just below the selected cell's span, with undo and redo. doOperation takes the
 * table from the cell and only clears flagged when exceedsRowLimit is true. Otherwise it calls
 * saveState, inserts, then saveCurrentState. undo calls restoreCellsFromClone, and redo inserts
 * again before restoreCurrentState.
 */
package com.synezo.evc.operations.actions.tables;

import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.ITableCell;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Allows adding a new row on the table after the selection
 */
public class NewRowAfterOperation extends AbstractNewColumnRowOperation {

    /*Constructor*/
    public NewRowAfterOperation(AbstractModel model) {
        super(model);
    }

    /*Methods*/
    @Override
    public int doOperation(List<OperationParameter> parameters) {
        table = cell.getParent();
        if (!exceedsRowLimit()) {
            saveState();
            insertRowAfter(cell, table);
            saveCurrentState();

            addRedoProperty(new PropertyChangeRecord(table.getCanvasObject(), "_property"));
            addRedoProperty(new PropertyChangeRecord(table, "_children"));
            // flagged records whether the insert happened; doOperation returns 0 either way.
            flagged = true;
        } else {
            flagged = false;
        }
        return 0;
    }

    private void insertRowAfter(ITableCell cell, AbstractTable table) {
        // Example: a cell at row 1 spanning 2 rows puts the new row at index 3.
        int row = cell.getRow() + cell.getRowSpan();
        // Only the first insertion keeps the returned cells, so redo leaves the cells from
        // doOperation in selectedCells.
        if (selectedCells == null) {
            selectedCells = table.addRow(cell, row, true);
        } else {
            table.addRow(cell, row, true);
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
        return "newRowTableAfter";
    }

    @Override
    public int getType() {
        return 31;
    }

    @Override
    public int redo() {
        insertRowAfter(cell, table);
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
        // The selection must also cover every column.
        if (spansAllColumns(selection)) {
            return true;
        }
        return false;
    }
}
