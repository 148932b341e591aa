/*
 * Removes one data-list column, both the header cell and the data-row cell at the target's index,
 * and removes the whole list element when no data cells remain. doExecute finds the table and the
 * index, then runs doRedo. doRedo takes out both cells, calls removeElement on each, shifts the
 * header, data row and table left by the target's width, and records undo bindings. doUndo first
 * adds the table back if it had been removed, then reinserts the two saved cells at the same
 * index, calls addElement on them and shifts right by the same width.
 */
package com.synezo.evc.operations.gui.datalist;

import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.operations.common.AbstractComponentOperation;
import com.synezo.evc.operations.gui.postprocess.RecalculateItemPercentageSizePostprocess;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class RemoveListColumnCommand extends AbstractComponentOperation {
    
    /**
     * Cell given to the constructor; it may be in the header or in the data row, and doRedo
     * handles both cases.
     */
    private RowCell column;
    private DataListComponent table;

    /**
     * Header cell at index 0 and data-row cell at index 1 whichever row the target is in; doUndo
     * clears the list after reinserting the cells.
     */
    private List<RowCell> removedColumns = new ArrayList<RowCell>();
    private int columnIndex;

    public RemoveListColumnCommand(ModelElement column) {
        super(column);
        this.column = (RowCell) column;
    }

	@Override
    public TaskStatus doExecute() throws ExecutionException {
	    
        {
            this.table = this.column.getRow().getTable();
            this.columnIndex = column.getRow().getCells().indexOf(column);
	
            // An index of -1 means the cell is not in its row, so nothing is removed and the
            // operation is cancelled.
            if (columnIndex < 0) {
                return TaskStatus.CANCEL;
            }
		}

        return doRedo();
    }

	@Override
    public TaskStatus doUndo() throws ExecutionException {
    	
		try {
	    	// An empty data row means doRedo removed the table element itself, so the table is
	    	// added back before its columns are reinserted.
	    	if(table.getDataRow().getCells().isEmpty()){
        		removeChildren();
	    	}
		} catch (ExecutionException e) {
			throw wrap(e);
		}

        table.getHeader().insertCell(columnIndex, removedColumns.get(0));
        table.getDataRow().insertCell(columnIndex, removedColumns.get(1));
        addElement(removedColumns.get(0));
        addElement(removedColumns.get(1));

        // Cleared so that the next doRedo fills the list again in the same header-then-data order.
        this.removedColumns.clear();

        // Example: table x 150 and column width 50 give a posX of 200.
        double posX = table.getPosition().x + column.getSize().width;

        table.getHeader().setPosition(posX, table.getHeader().getPosition().y);
        table.getDataRow().setPosition(posX, table.getDataRow().getPosition().y);
        table.setPosition(posX, table.getPosition().y);

        this.addRedoEntry(new Binding(table.getDataRow(), "add child"));
        this.addRedoEntry(new Binding(table.getHeader(), "add child"));
        this.addRedoEntry(new Binding(table, "_children"));

        return TaskStatus.OK;
    }

    
    public boolean canRedo() {
        return true;
    }

    
    @Override
    @SuppressWarnings("boxing")
    public TaskStatus doRedo() throws ExecutionException {

        // The other cell is taken at columnIndex in the other row, so the two rows have to line up
        // cell for cell.
        if (column.getRow().equals(this.table.getHeader())) {
            removedColumns.add(column);
            column.getRow().removeCell(column);
            removeElement(column);
            RowCell otherColumn = table.getDataRow().getCells().get(this.columnIndex);
            removedColumns.add(otherColumn);
            table.getDataRow().removeCell(otherColumn);
            removeElement(otherColumn);
        } else {
            RowCell otherColumn = table.getHeader().getCells().get(this.columnIndex);
            removedColumns.add(otherColumn);
            table.getHeader().removeCell(otherColumn);
            removeElement(otherColumn);
            removedColumns.add(column);
            column.getRow().removeCell(column);
            removeElement(column);
        }

        try {
			// the last column is gone, so the whole list is removed
			if(table.getDataRow().getCells().isEmpty()){
				this.restoreChildren();
		        // The layout binding on the table's action type is recorded only when the whole
		        // list is removed.
		        this.addUndoEntry(new Binding(table.getActionType(), "_layout"));
			}
		} catch (ExecutionException e) {
			throw wrap(e);
		}
		

        // Example: table x 200 and column width 50 move all three parts to x 150.
        double posX = table.getPosition().x - column.getSize().width;
        table.getHeader().setPosition(posX, table.getHeader().getPosition().y);
        table.getDataRow().setPosition(posX, table.getDataRow().getPosition().y);
        table.setPosition(posX, table.getPosition().y);

        this.addUndoEntry(new Binding(table.getDataRow(), "remove child"));
        this.addUndoEntry(new Binding(table.getHeader(), "remove child"));
        this.addUndoEntry(new Binding(table, "_children"));

        return TaskStatus.OK;
    }

	/**
	 * Used by doRedo to remove the table element itself and to record an undo binding on its
	 * action type's children.
	 */
	private void restoreChildren() throws ExecutionException{
		removeElement((ModelElement) table);

		this.addUndoEntry(new Binding(table.getActionType(), "_children"));
	}

	/**
	 * Used by doUndo to add the table element back and to record a redo binding on its action
	 * type's children.
	 */
	private void removeChildren() throws ExecutionException {
        addElement(table);
        this.addRedoEntry(new Binding(table.getActionType(), "_children"));
	}

    @Override
    public List<ModelElement> getSourceModels() {
        // No source models are reported; the removed cells appear as target models instead.
        return new ArrayList<ModelElement>();
    }

    
    @Override
    public List<ModelElement> getTargetModels() {
        List<ModelElement> res = new ArrayList<ModelElement>();
        res.addAll(removedColumns);
        return res;
    }

    @Override
    public ModelElement getFirstSourceModel() {
        // Reports the table of the target cell's row, or null when no cell was given.
        return (this.column != null) ? (ModelElement) this.column.getRow().getTable() : null;
    }


    /* (non-Javadoc)
     * @see com.synezo.evc.operations.common.AbstractComponentOperation#buildPostProcessors()
     */
    @Override
    protected void buildPostProcessors() {
        super.buildPostProcessors();
        // Passes the table field, which doExecute sets.
        postProcessors.add(new RecalculateItemPercentageSizePostprocess(this.table));
    }

	@Override
	public String getLabel() {
		return null;
	}

    private static ExecutionException wrap(ExecutionException e) {
        return e;
    }

}
