package com.synezo.evc.operations.gui.tables;

import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TextTable;

import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.ComponentNameUtils;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class InsertRowsOperation extends AbstractTableResize {

    /**
     * Instantiates a new insert rows operation.
     */
    public InsertRowsOperation(final ModelElement source) {
        super(source);
    }

    /*
     * (non-Javadoc)
     * @see com.synezo.evc.operations.gui.tables.AbstractTableResize#doExecute()
     */
    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // super runs first so the recorded cells and headers describe the table before the new row
        // exists.
        super.doExecute();
        //let's copy the current state of the table for undoing it
        snapshot = (TextTable) table.copy(table.getActionType());
        //and hide it
        snapshot.removeFromParent();
        ComponentNameUtils.copyValues(table, snapshot);
        // The snapshot is taken and deactivated before this insert, so undo can rebuild the table
        // from it. The new cells take their ids in the table's canvas, as a placed table's cells do.
        table.insertRowAt((TextCell) primaryCell, ((TextCell) primaryCell).getTop() + ((TextCell) primaryCell).getHeight(), true)
                .forEach(cell -> cell.setRoot(table.getCanvas()));
        addUndoEntry(new Binding(table, "_rebuild_table"));
        return TaskStatus.OK;
    }
}
