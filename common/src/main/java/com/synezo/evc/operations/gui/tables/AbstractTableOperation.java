/*
 * Base for undoable table edits that capture the table's cells and line references before and
 * after a change made by a subclass. doExecute takes the table from the cell's parent, snapshots
 * it, calls applyToTable, gives cells that were not there before the table's canvas as root, then
 * snapshots the result. doUndo rebuilds the matrix from the first snapshot plus a copy of the
 * table, and doRedo reruns applyToTable and then lays the second snapshot over it. doExecute must
 * run first, since it sets the table and the snapshots that undo and redo read.
 */
package com.synezo.evc.operations.gui.tables;

import com.synezo.evc.model.actions.TextCell;

import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.gui.postprocess.RecalculateItemPercentageSizePostprocess;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.matrix.Matrix;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Basic operation for table operations.
 * It saves the original table state and the new table state
 * in order to undo/redo, and restores them afterwards.
 */
public abstract class AbstractTableOperation extends EvcBaseOperation implements Enableable {
    /**
     * Null until doExecute sets it from the cell's parent, so the limit checks and the undo and
     * redo methods depend on execute having run.
     */
    protected TextTable table;
    protected CanvasComponentModel cell;
    protected Boolean applied;
    /**
     * Holds the same cell objects the table had before the change, not copies; undo puts these
     * objects back and resets their layout from originalTable.
     */
    protected Matrix<CanvasComponentModel> originalCells;
    protected Matrix<CanvasComponentModel> newCells;
    protected Matrix<CanvasComponentModel> snapshotCells;
    protected List originalRowRefs;
    protected List newRowRefs;
    protected List originalColumnRefs;
    protected List newColumnRefs;
    /**
     * Deep copy taken before the change, used for the original row and column counts, spans,
     * positions, properties and size.
     */
    protected TextTable originalTable;
    /**
     * Stays null unless a subclass fills it; getSourceModels reports these cells when set,
     * otherwise the table.
     */
    protected List<CanvasComponentModel> cells;

    /**
     * Takes either an ActionWrapper, which stands for its cell, or a CanvasComponentModel. Any other type
     * leaves cell unset.
     */
    public AbstractTableOperation(ModelElement cell) {
        // The superclass gets the element as passed, so target may be the wrapper while this.cell
        // is the unwrapped cell.
        super(cell);
        if (cell instanceof ActionWrapper)
            this.cell = ((ActionWrapper) cell).getCell();
        else if (cell instanceof CanvasComponentModel)
            this.cell =  (CanvasComponentModel) cell;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        // The cell must be a TextCell here; a cell left unset by the constructor fails at this
        // line.
        table = ((TextCell) this.cell).getParent();
        // The snapshot must come before applyToTable, because the filter below uses originalCells
        // to tell the new cells from the old ones.
        saveOriginalState ();
        applyToTable(cell, table);
        // the cells the change made (a split's new cell) take their ids in the table's canvas, as the insert operations' new cells do
        table.getCells().toList().stream().filter(c -> !originalCells.contains(c)).forEach(c -> c.setRoot(table.getCanvas()));
        saveNewState();

        addUndoEntry(new Binding(table, "_children"));
        addUndoEntry(new Binding(table, "add child"));
        addUndoEntry(new Binding(table, "_rebuild_table"));

        applied = true;
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() {

        restoreOriginalState();

        addRedoEntry(new Binding(table, "_children"));
        addRedoEntry(new Binding(table, "remove child"));
        addRedoEntry(new Binding(table, "_rebuild_table"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() {

        applyToTable(cell, table);
        applyNewState();

        addUndoEntry(new Binding(table, "_children"));
        addUndoEntry(new Binding(table, "add child"));
        addUndoEntry(new Binding(table, "_rebuild_table"));
        return TaskStatus.OK;
    }

    protected boolean exceedsRowLimit(){
        // True when the cell's height would push the table past 9999, e.g. 9500 + 600 = 10100, or
        // when the row count is exactly 999.
        if ((table.getSize().height +
                cell.getSize().height > 9999) || table.getRowCount() == 999)
            return true;
        else
            return false;
    }

    protected boolean exceedsColumnLimit(){
        if ((table.getSize().width +
                cell.getSize().width > 9999) || table.getColumnCount() == 999)
            return true;
        else
            return false;
    }

    /**
     * We store the original state of the used elements
     * dimensions are needed to restore original state
     */
    protected void saveOriginalState (){
        //Store the original dimension state
        originalTable = (TextTable) table.copy(table.getActionType());
        originalTable.computePosition();

        // Sized columns by rows and indexed (col, row), the same order the table matrix is read
        // in.
        originalCells = new Matrix<CanvasComponentModel>(table.getColumnCount(), table.getRowCount());
        CanvasComponentModel originalCell;
        for (int row = 0; row < table.getRowCount(); row++) {
            for (int col = 0; col < table.getColumnCount(); col++) {
                originalCell = table.getMatrix().get(col, row);
                originalCells.setElement(col, row, originalCell);
            }
        }

        originalRowRefs = new ArrayList<Object>();
        for (TableLine h : table.getRowLines()) {
            originalRowRefs.add(h.getReferenced());
        }
        originalColumnRefs = new ArrayList<Object>();
        for (TableLine h : table.getColumnLines()) {
            originalColumnRefs.add(h.getReferenced());
        }
    }

    /**
     *  Restore table state to original state
     */
    protected void restoreOriginalState (){
        // The matrix is emptied completely and then regrown to the original counts, so any rows or
        // columns the change added disappear.
        table.getMatrix().removeRows(table.getMatrix().rows);
        table.getMatrix().removeColumns(table.getMatrix().columns);
        table.getRowLines().clear();
        table.getColumnLines().clear();

        //Restore to original number of rows and columns
        for (int i = 0; i < originalTable.getMatrix().rows; i++) {
            table.getMatrix().addRow();
        }

        for (int i = 0; i < originalTable.getMatrix().columns; i++) {
            table.getMatrix().addColumn();
        }


        CanvasComponentModel copyCell;
        CanvasComponentModel originalCell;
        for (int row = 0; row < table.getRowCount(); row++) {
            for (int col = 0; col < table.getColumnCount(); col++) {
                // Each old cell object is reused, and its row, column, spans, position and
                // properties are taken from the matching cell of the copied table.
                copyCell = originalCells.get(col, row);
                originalCell = originalTable.getMatrix().get(col, row);

                ((TextCell) copyCell).setRow(((TextCell) originalCell).getRow());
                ((TextCell) copyCell).setColumn(((TextCell) originalCell).getColumn());
                ((TextCell) copyCell).setRowSpan(((TextCell) originalCell).getRowSpan());
                ((TextCell) copyCell).setColSpan(((TextCell) originalCell).getColSpan());
                copyCell.setPosition(originalCell.getPosition());
                ((TextCell) copyCell).setProperties(originalCell.getProperties());
                table.getMatrix().setElement(col, row, (TextCell) copyCell);
            }
        }

        /*
		 * We restore the row and column references
		 */
        for (int i = 0; i < originalColumnRefs.size(); i++) {
            table.getColumnLines().add((TableLine) originalColumnRefs.get(i));
        }
        for (int i = 0; i < originalRowRefs.size(); i++) {
            table.getRowLines().add((TableLine) originalRowRefs.get(i));
        }

        // A copy of the size is set, so later resizing of the table does not change originalTable.
        table.setSize(originalTable.getSize().copy());

        //Restore table dimensions
        originalTable.computePosition();
        table.updateLayout();
    }

    /**
     * We store the new state of the used elements
     */
    protected void saveNewState (){
        // Taken right after applyToTable, so redo can put back the same cell objects the first run
        // produced.
        newCells = new Matrix<CanvasComponentModel>(table.getColumnCount(), table.getRowCount());

        CanvasComponentModel newCell;
        for (int row = 0; row < table.getRowCount(); row++) {
            for (int col = 0; col < table.getColumnCount(); col++) {
                newCell = table.getMatrix().get(col, row);
                newCells.setElement(col, row, newCell);
            }
        }

        newRowRefs = new ArrayList<Object>();
        for (TableLine h : table.getRowLines()) {
            newRowRefs.add(h.getReferenced());
        }

        newColumnRefs = new ArrayList<Object>();
        for (TableLine h : table.getColumnLines()) {
            newColumnRefs.add(h.getReferenced());
        }
    }

    /**
     *  Applies the saved new state to the table
     */
    protected void applyNewState (){
        //We have to modify the tables dimensions
        table.computePosition();

        CanvasComponentModel copyCell;
        for (int row = 0; row < table.getRowCount(); row++) {
            for (int col = 0; col < table.getColumnCount(); col++) {
                // This reads newCells over the table's current counts, which on redo come from
                // running applyToTable again.
                copyCell = newCells.get(col, row);
                table.getMatrix().setElement(col, row, (TextCell) copyCell);
            }
        }

        // The line lists are rebuilt from the saved references, so both the order and the objects
        // match the state after the first run.
        table.getRowLines().clear();
        table.getColumnLines().clear();

		/*
		 * We restore the row and column references
		 */
        for (int i = 0; i < newColumnRefs.size(); i++) {
            table.getColumnLines().add((TableLine) newColumnRefs.get(i));
        }
        for (int i = 0; i < newRowRefs.size(); i++) {
            table.getRowLines().add((TableLine) newRowRefs.get(i));
        }

        //Redo (or update) the column and row references
        table.updateLayout();
    }

    /**
     * Subclasses change the table in place here; it runs once in doExecute and again on each redo,
     * before the saved new state is laid over the result.
     */
    protected abstract void applyToTable (CanvasComponentModel cell, TextTable table);

    public boolean canRedo() {
        return true;
    }

    public boolean isEnabled() {
        return true;
    }

    @Override
    public List<ModelElement> getSourceModels() {
        List<ModelElement> sourceElements = new ArrayList<ModelElement>();
        if (cells != null) {
            for (CanvasComponentModel element : cells) {
                if (element instanceof ModelElement) {
                    sourceElements.add((ModelElement) element);
                }
            }
        } else {
            sourceElements.add(table);
        }
        return sourceElements;
    }

    @Override
    public List<ModelElement> getTargetModels() {
        List<ModelElement> targetElements = new ArrayList<ModelElement>();
        targetElements.add(table);
        return targetElements;
    }

    @Override
    protected void buildPostProcessors() {
        super.buildPostProcessors();
        // Added after the inherited post-processors, so the item percentage sizes of this table
        // are recalculated after each run.
        postProcessors.add(new RecalculateItemPercentageSizePostprocess(
                table));
    }

    @Override
    public ModelElement getTarget() {
        return target;
    }

    @Override
    public String getDisplayName() {
        return null;
    }
}
