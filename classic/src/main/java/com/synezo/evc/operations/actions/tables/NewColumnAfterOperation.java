/*
 * Inserts one column just past the selected cell's span, with undo and redo. doOperation takes the
 * table from the cell and only clears flagged when exceedsColumnLimit is true. Otherwise it calls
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
 * Operation of add column
 */
public class NewColumnAfterOperation extends AbstractNewColumnRowOperation {

    /*Constructor*/
    public NewColumnAfterOperation(AbstractModel model) {
        super(model);
    }

    /*Methods*/
    @Override
    public int doOperation(List<OperationParameter> parameters) {
        table = cell.getParent();
        if (!exceedsColumnLimit()) {
            saveState();
            insertColumnAfter(cell, table);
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

    private void insertColumnAfter(ITableCell cell, AbstractTable table) {
        // Example: a cell at column 2 spanning 3 columns puts the new column at index 5.
        int column = cell.getColumn() + cell.getColSpan();
        // Only the first insertion keeps the returned cells, so redo leaves the cells from
        // doOperation in selectedCells.
        if (selectedCells == null) {
            selectedCells = table.addColumn(cell, column, true);
        } else {
            table.addColumn(cell, column, true);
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
    public int redo() {
        insertColumnAfter(cell, table);
        restoreCurrentState();
        return 0;
    }

    @Override
    public String getName() {
        return "newColumnTableAfter";
    }

    @Override
    public int getType() {
        return 30;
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
