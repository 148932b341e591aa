/*
 * Base undo/redo for operations that change how many rows or columns a table has. doExecute
 * records the table's live cell objects and a copy() of each column and row line. A subclass must
 * then set snapshot to a detached copy of the table before changing it, because doUndo reads it.
 * doUndo saves the resized layout (cell objects, geometry clones, line copies, counts), rebuilds
 * the grid to the snapshot's size and puts the recorded cells back with the snapshot's geometry.
 * doRedo reads fields that only doUndo sets, so it must follow an undo; it rebuilds the resized
 * grid the same way.
 */
package com.synezo.evc.operations.gui.tables;

import com.synezo.evc.model.actions.TextCell;

import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.matrix.Matrix;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public abstract class AbstractTableResize extends EvcBaseOperation implements Enableable {

    /** The primary cell. */
    protected CanvasComponentModel primaryCell;
    /** The table. */
    protected TextTable table;
    /** The snapshot. */
    protected TextTable snapshot;

    /** The cells. */
    protected Matrix<CanvasComponentModel> cells;

    /** The old cells. */
    protected Matrix<CanvasComponentModel> oldCells;
    /** The new cells. */
    protected Matrix<CanvasComponentModel> newCells;

    /** The old first list. */
    protected List oldFirstList;

    /** The new first list. */
    protected List newFirstList;

    /** The old second list. */
    protected List oldSecondList;

    /** The new second list. */
    protected List newSecondList;

    /** The row count. */
    private int rowCount;

    /** The col count. */
    private int colCount;

    /**
     * Instantiates a new abstract table resize.
     */
    public AbstractTableResize(final ModelElement source) {
        super(source);

        // A wrapper is checked first and resolved to its cell; any other source type leaves both
        // primaryCell and table null.
        if (source instanceof ActionWrapper) {
            primaryCell = ((ActionWrapper) source).getCell();
        } else if (source instanceof CanvasComponentModel) {
            primaryCell = (CanvasComponentModel) source;
        }

        if (primaryCell != null) {
            // The primary cell must be a TextCell; its parent is the table that every later step
            // works on.
            table = ((TextCell) primaryCell).getParent();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.synezo.evc.operations.EvcBaseOperation#doExecute()
     */
    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Stores the live cell objects themselves, indexed (column, row); doUndo puts these same
        // objects back into the grid.
        cells = new Matrix<CanvasComponentModel>(table.getColumnCount(), table.getRowCount());
        for (int i = 0; i < table.getRowCount(); i++) {
            for (int j = 0; j < table.getColumnCount(); j++) {
                CanvasComponentModel model = (CanvasComponentModel) table.getCells().get(j, i);
                cells.setElement(j, i, model);
            }
        }
        // Keeps the result of copy() for each column line, and below for each row line; doUndo
        // appends these to the cleared line lists.
        oldFirstList = new ArrayList();
        List<TableLine> childheaders = table.getColumnLines();
        for (TableLine model : childheaders) {
            oldFirstList.add(model.copy());
        }
        oldSecondList = new ArrayList();
        childheaders = table.getRowLines();
        for (TableLine model : childheaders) {
            oldSecondList.add(model.copy());
        }
        return TaskStatus.OK;
    }

    /*
     * (non-Javadoc)
     * @see com.synezo.evc.operations.EvcBaseOperation#doUndo()
     */
    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // The table stays detached while its grid is rebuilt and is activated again at the end.
        table.removeFromParent();
        // The resized dimensions are kept for doRedo, which regrows the grid to them. Example: a
        // 3-row, 2-column table after a column insert gives rowCount 3 and colCount 3; undo
        // rebuilds 3 x 2 from the snapshot, and redo rebuilds 3 x 3 again.
        this.rowCount = table.getRowCount();
        this.colCount = table.getColumnCount();
        oldCells = new Matrix<CanvasComponentModel>(this.colCount, this.rowCount);
        newCells = new Matrix<CanvasComponentModel>(this.colCount, this.rowCount);
        //first, 'clone' the table to be able to completely replace the data with different dimensions
        for (int i = 0; i < this.rowCount; i++) {
            for (int j = 0; j < this.colCount; j++) {
                CanvasComponentModel model = (CanvasComponentModel) table.getCells().get(j, i);
                oldCells.setElement(j, i, model);
                // oldCells holds the live cells, and newCells holds clones made with
                // getClone(table). doRedo copies the clones' column, row, spans, location and size
                // back onto the live cells.
                CanvasComponentModel clone = ((TextCell) model).getClone(table);
                newCells.setElement(j, i, clone);
            }
        }
        // Each clone is removed from its parent; the clones serve only as a record of the resized
        // geometry.
        for (int i = 0; i < newCells.rows; i++) {
            for (int j = 0; j < newCells.columns; j++) {
                ModelElement model = (ModelElement) newCells.get(j, i);
                ((ActionComponent) model).removeFromParent();
            }
        }
        newFirstList = new ArrayList();
        List<TableLine> childheaders = table.getColumnLines();
        for (TableLine model : childheaders) {
            newFirstList.add(model.copy());
        }
        newSecondList = new ArrayList();
        childheaders = table.getRowLines();
        for (TableLine model : childheaders) {
            newSecondList.add(model.copy());
        }

        //now, replace all the dimension related data from the table with those in the snapshot
        table.getCells().removeRows(table.getCells().rows);
        table.getCells().removeColumns(table.getCells().columns);
        table.getColumnLines().clear();
        table.getRowLines().clear();
        // The empty grid is grown back to the snapshot's row and column counts.
        for (int i = 0; i < snapshot.getCells().rows; i++) {
            table.getCells().addRow();
        }
        for (int i = 0; i < snapshot.getCells().columns; i++) {
            table.getCells().addColumn();
        }
        //now, put the original cells back, placed as in the snapshot
        for (int i = 0; i < table.getRowCount(); i++) {
            for (int j = 0; j < table.getColumnCount(); j++) {
                CanvasComponentModel model = cells.get(j, i);
                // Each original cell takes column, row, spans, location and size from the snapshot
                // cell at the same index, then goes back into the grid at that index.
                CanvasComponentModel oldModel = (CanvasComponentModel) snapshot.getCells().get(j, i);
                ((TextCell) model).setColumn(((TextCell) oldModel).getColumn());
                ((TextCell) model).setRow(((TextCell) oldModel).getRow());
                ((TextCell) model).setColSpan(((TextCell) oldModel).getColSpan());
                ((TextCell) model).setRowSpan(((TextCell) oldModel).getRowSpan());
                model.setLocation(oldModel.getPosition());
                model.setSize(oldModel.getSize());
                table.getCells().setElement(j, i, (TextCell) model);
            }
        }
        // Row lines and column lines are refilled from the lists saved in doExecute.
        List items = table.getRowLines();
        for (int i = 0; i < oldSecondList.size(); i++) {
            items.add(oldSecondList.get(i));
        }
        items = table.getColumnLines();
        for (int i = 0; i < oldFirstList.size(); i++) {
            items.add(oldFirstList.get(i));
        }
        table.activate();
        addRedoEntry(new Binding(table, "_children"));
        addRedoEntry(new Binding(table, "remove child"));
        addRedoEntry(new Binding(table, "_rebuild_table"));
        return TaskStatus.OK;
    }

    /*
     * (non-Javadoc)
     * @see com.synezo.evc.operations.EvcBaseOperation#doRedo()
     */
    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // After doUndo the grid has the snapshot's size, so removing that many rows and columns
        // empties it.
        table.removeFromParent();
        table.getCells().removeRows(snapshot.getCells().rows);
        table.getCells().removeColumns(snapshot.getCells().columns);
        table.getColumnLines().clear();
        table.getRowLines().clear();
        // rowCount and colCount come from doUndo, so the grid regrows to the resized dimensions.
        for (int i = 0; i < rowCount; i++) {
            table.getCells().addRow();
        }
        for (int i = 0; i < colCount; i++) {
            table.getCells().addColumn();
        }

        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < colCount; j++) {
                // Each live cell saved in oldCells gets the geometry of its clone in newCells,
                // which recorded the resized layout.
                CanvasComponentModel model = oldCells.get(j, i);
                CanvasComponentModel oldModel = newCells.get(j, i);
                ((TextCell) model).setColumn(((TextCell) oldModel).getColumn());
                ((TextCell) model).setRow(((TextCell) oldModel).getRow());
                ((TextCell) model).setColSpan(((TextCell) oldModel).getColSpan());
                ((TextCell) model).setRowSpan(((TextCell) oldModel).getRowSpan());
                model.setLocation(oldModel.getPosition());
                model.setSize(oldModel.getSize());
                table.getCells().setElement(j, i, (TextCell) model);
            }
        }
        // Lines are refilled from the copies doUndo took of the resized table.
        List items = table.getRowLines();
        for (int i = 0; i < newSecondList.size(); i++) {
            items.add(newSecondList.get(i));
        }
        items = table.getColumnLines();
        for (int i = 0; i < newFirstList.size(); i++) {
            items.add(newFirstList.get(i));
        }
        table.activate();
        return TaskStatus.OK;
    }

    /** {@inheritDoc} */
    public boolean canRedo() {
        // Redo is always offered, but it depends on doUndo having run first.
        return true;
    }

    /*
     * (non-Javadoc)
     * @see com.synezo.evc.operations.EvcBaseOperation#getTargetModels()
     */
    @Override
    public List<ModelElement> getTargetModels() {
        List list = new ArrayList<ModelElement>();
        // A null primaryCell fails the instanceof test, which gives an empty list.
        if (primaryCell instanceof ModelElement) {
            list.add((ModelElement) primaryCell);
        }
        return list;
    }

    @Override
    public ModelElement getTarget() {
        // Returns null when the source was neither a wrapper nor a canvas model.
        return (ModelElement) primaryCell;
    }

    @Override
    public String getLabel() {
        return null;
    }

}
