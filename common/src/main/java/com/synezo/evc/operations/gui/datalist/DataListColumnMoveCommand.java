/*
 * Moves one data-list column to a new position, where a column means the header cell and the
 * data-row cell at the same index. doExecute records the target cell's index, collects both cells
 * at that index, reads INSERT_INDEX and then runs doRedo. doRedo takes each cell out and reinserts
 * it at the target index, or appends it when the index is negative. doUndo puts each cell back at
 * the recorded index. Both directions record bindings on the table, its header and its data row
 * under the same columns-change key.
 */
package com.synezo.evc.operations.gui.datalist;

import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class DataListColumnMoveCommand extends EvcBaseOperation implements Enableable {
    /**
     * Original index of the column, taken from the target cell's own row; doUndo reinserts both
     * cells there.
     */
    private int columnIndex;
    private int insertIndex;

    /**
     * Holds the data-row cell first and the header cell second, whichever row the target belongs
     * to.
     */
    private List<RowCell> columns = new ArrayList<RowCell>();

    public DataListColumnMoveCommand(RowCell column) {
        super(column);
    }
    
    @Override
    public RowCell getTarget() {
        return (RowCell) super.getTarget();
    }

    @Override
    public String getLabel() {
        return null;
    }

    private DataListComponent getTable() {
        return getTarget().getRow().getTable();
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // The index is found in the target's row but then used on both the data row and the
        // header, so the two rows have to line up cell for cell; an indexOf result of -1 would
        // make the get calls below throw.
        this.columnIndex = this.getTarget().getRow().getCells().indexOf(getTarget());
        this.columns.add(getTable().getDataRow().getCells().get(this.columnIndex));
        this.columns.add(getTable().getHeader().getCells().get(this.columnIndex));

        // Assigning to an int unboxes the value, so a null setting would throw
        // NullPointerException.
        this.insertIndex = settings.get(Integer.class, ParameterKeyType.INSERT_INDEX.name());

        return this.doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // Removing each cell before reinserting means the stored index is applied to the row
        // without the cell in it.
        for (RowCell element : this.columns) {
            Row holder = element.getRow();
            holder.removeCell(element);
            holder.insertCell(this.columnIndex, element);
        }

        this.addRedoEntry(new Binding(getTable(), "p_data_list_columns_change"));
        this.addRedoEntry(new Binding(getTable().getHeader(), "p_data_list_columns_change"));
        this.addRedoEntry(new Binding(getTable().getDataRow(), "p_data_list_columns_change"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // Example: with insertIndex 2, each cell is taken out of its row and put at index 2 of
        // what remains; with -1 it goes to the end of its row.
        for (RowCell element : this.columns) {
            Row holder = element.getRow();
            holder.removeCell(element);
            
            // a negative index appends the column at the end
            if (insertIndex < 0) {
                holder.addCell(element);
                continue;
            }
           
            holder.insertCell(insertIndex, element);
        }

        this.addUndoEntry(new Binding(getTable(), "p_data_list_columns_change"));
        this.addUndoEntry(new Binding(getTable().getHeader(), "p_data_list_columns_change"));
        this.addUndoEntry(new Binding(getTable().getDataRow(), "p_data_list_columns_change"));
        return TaskStatus.OK;
    }

    @Override
    public List<ModelElement> getSourceModels() {
        List<ModelElement> res = new ArrayList<ModelElement>();
        for (RowCell column : this.columns) {
            res.add(column);
        }

        return res;
    }

    @Override
    public List<ModelElement> getTargetModels() {
        // Source and target models are the same two moved cells.
        List<ModelElement> res = new ArrayList<ModelElement>();
        for (RowCell column : this.columns) {
            res.add(column);
        }

        return res;
    }

}
