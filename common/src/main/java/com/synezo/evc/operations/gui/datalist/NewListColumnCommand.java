/*
 * Inserts a new data-list column: a header cell and a data-row cell at INSERT_INDEX, each with a
 * copy of its neighbour's layout style, followed by a DataMasterUtils.addFieldRow call for the
 * chosen data field at that index. doExecute builds the two cells, shifts the header, data row and
 * table horizontally by the new header cell's x position, and records undo bindings. doUndo
 * unregisters and removes both cells and shifts the three parts back by that amount. doRedo
 * reinserts the same cells, shifts them forward again and registers them in the table's canvas.
 */
package com.synezo.evc.operations.gui.datalist;

import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.postprocess.RecalculateItemPercentageSizePostprocess;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class NewListColumnCommand extends EvcBaseOperation implements Enableable {
    
    /**
     * Header cell at index 0 and data-row cell at index 1; doUndo and doRedo address the cells by
     * these positions.
     */
    private List<RowCell> addedColumns = new ArrayList<RowCell>();
    /**
     * Resolved from DATA_FIELD or, when that is null, by the NAME setting through the table's data
     * master.
     */
    private ObjectAttribute dataField;
    /**
     * Index of the new cells in both rows, kept for doRedo.
     */
    private int insertIndex;
    

    public NewListColumnCommand(ModelElement table) {
        super(table);
    }
    
    
    @Override
    public TaskStatus doExecute() throws ExecutionException {
        DataListComponent table = (DataListComponent) getTarget();
        
        dataField = settings.get(ObjectAttribute.class, ParameterKeyType.DATA_FIELD.name());
        if (dataField == null) {
            String attributeId = settings.get(String.class, ParameterKeyType.NAME.name());
            dataField = table.getDataMaster().getFieldByName(attributeId);
        }

        int compName;
        {
            // Example: insertIndex 3 gives compName 2, so the new cells copy the layout of the
            // cells at index 2; insertIndex 0 gives compName 0, so the current first column is
            // copied.
            this.insertIndex = settings.get(Integer.class, ParameterKeyType.INSERT_INDEX.name());
            // the new column copies the layout of the column before the insert position
            compName = (this.insertIndex > 0) ? (this.insertIndex - 1) : 0;
        }

        // The new column is built against the left holder at insertIndex. Undo removes it from
        // that holder.
        // Each side takes the layout of the neighbour in its own holder at the same index.
        RowCell leftComponent = table.getHeader().getCells().get(compName);
        RowCell leftColumn = new RowCell(table.getHeader(), insertIndex);
        leftColumn.getStyle().setLayoutStyle(leftComponent.getStyle().getLayoutStyle().copy());

        RowCell rightComponent = table.getDataRow().getCells().get(compName);
        RowCell rightColumn = new RowCell(table.getDataRow(), insertIndex);
        
        rightColumn.getStyle().setLayoutStyle(rightComponent.getStyle().getLayoutStyle().copy());

        addedColumns.add(leftColumn);
        addedColumns.add(rightColumn);
        
        // All three parts shift right by the new header cell's x, which keeps header, data row and
        // table aligned. Example: table x 100 and cell x 40 move all three to x 140. The table
        // moves last because the two row shifts read its position first.
        table.getHeader().setPosition(table.getPosition().x + leftColumn.getPosition().x, table.getHeader().getPosition().y);
        table.getDataRow().setPosition(table.getPosition().x + leftColumn.getPosition().x, table.getDataRow().getPosition().y);
        table.setPosition(table.getPosition().x + leftColumn.getPosition().x, table.getPosition().y);
        
        // Called only after both cells exist, with the same insertIndex, the resolved field and
        // the table's canvas.
        DataMasterUtils.addFieldRow(table, insertIndex, dataField, table.getCanvas());

        // Undo entries cover the table layout, the children of both rows and the table's own
        // children.
        this.addUndoEntry(new Binding(table, "_layout"));
        this.addUndoEntry(new Binding(table.getHeader(), "_children"));
        this.addUndoEntry(new Binding(table.getDataRow(), "_children"));
        this.addUndoEntry(new Binding(table, "_children"));

        return TaskStatus.OK;
    }

    
    @Override
    public TaskStatus doUndo() {
        DataListComponent table = (DataListComponent) getTarget();


        // Identifiers are unregistered before the cells leave their rows; doRedo registers the
        // cells again in the canvas after reinserting them.
        addedColumns.get(0).unregisterIdentifier();
        addedColumns.get(1).unregisterIdentifier();
        table.getHeader().removeCell(addedColumns.get(0));
        table.getDataRow().removeCell(addedColumns.get(1));
        // Subtracts the same header-cell x that doExecute added, again moving the table last
        // because both row shifts read its position.
        table.getHeader().setPosition(table.getPosition().x - addedColumns.get(0).getPosition().x,
                table.getHeader().getPosition().y);
        table.getDataRow().setPosition(table.getPosition().x - addedColumns.get(0).getPosition().x,
                table.getDataRow().getPosition().y);
        table.setPosition(table.getPosition().x - addedColumns.get(0).getPosition().x, table.getPosition().y);
        
        this.addRedoEntry(new Binding(table, "_layout"));
        this.addRedoEntry(new Binding(table, "_children"));
        this.addRedoEntry(new Binding(table.getHeader(), "_children"));
        this.addRedoEntry(new Binding(table.getDataRow(), "_children"));

        return TaskStatus.OK;
    }

    
    public boolean canRedo() {
        return true;
    }

    
    @Override
    public TaskStatus doRedo() {
        DataListComponent table = (DataListComponent) getTarget();
        

        
        // Reinserts the cells created by doExecute at the stored insertIndex, with the header cell
        // first.
        table.getHeader().insertCell(insertIndex, addedColumns.get(0));
        table.getDataRow().insertCell(insertIndex, addedColumns.get(1));
        table.getHeader().setPosition(table.getPosition().x + addedColumns.get(0).getPosition().x,
                table.getHeader().getPosition().y);
        table.getDataRow().setPosition(table.getPosition().x + addedColumns.get(0).getPosition().x,
                table.getDataRow().getPosition().y);
        table.setPosition(table.getPosition().x + addedColumns.get(0).getPosition().x, table.getPosition().y);
        addedColumns.get(0).registerInCanvas(table.getCanvas());
        addedColumns.get(1).registerInCanvas(table.getCanvas());

        return TaskStatus.OK;
    }

    
    public String getCommandName() {
        return "newListColumn";
    }

    
    @Override
    public List<ModelElement> getSourceModels() {
        List<ModelElement> res = new ArrayList<ModelElement>();
        res.addAll(this.addedColumns);
        return res;
    }

    
    @Override
    public List<ModelElement> getTargetModels() {
        List<ModelElement> res = new ArrayList<ModelElement>();
        res.add(getTarget());
        return res;
    }

    
    @Override
    protected void buildPostProcessors() {
        super.buildPostProcessors();
        // Adds a post-processor bound to this table after the ones the base class builds.
        postProcessors.add(new RecalculateItemPercentageSizePostprocess((DataListComponent) getTarget()));
    }


	@Override
	public String getLabel() {
		return null;
	}

    private static ExecutionException wrap(ExecutionException e) {
        return e;
    }

}
