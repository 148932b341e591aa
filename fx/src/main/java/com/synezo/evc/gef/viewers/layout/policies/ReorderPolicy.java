package com.synezo.evc.gef.viewers.layout.policies;

import com.synezo.evc.gef.policies.AbstractPolicy;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.datalist.DataListColumnMoveCommand;

/**
 * Moves a list column, dragged by its cell, to the insert index found during the drag.
 */
public class ReorderPolicy extends AbstractPolicy {

    /**
     * The column slot under the pointer, counted over all the columns; null until the drag moves.
     */
    private Integer insertIndex;

    @Override
    public void deactivate() {
        insertIndex = null;
    }

    public void setInsertIndex(Integer insertIndex) {
        this.insertIndex = insertIndex;
    }

    @Override
    public Operation createHandler() {
        RowCell column = (RowCell) getAdaptable().getModel();
        int index = insertIndex != null ? insertIndex : -1;
        // The operation takes the column out before inserting it, so slots after its own shift
        // down by one: the first of three columns dropped after the last one goes to index 2.
        if (index > column.getRow().getCells().indexOf(column)) {
            index--;
        }
        DataListColumnMoveCommand operation = new DataListColumnMoveCommand(column);
        operation.getSettings().put(ParameterKeyType.INSERT_INDEX.name(), index);
        return operation;
    }
}
