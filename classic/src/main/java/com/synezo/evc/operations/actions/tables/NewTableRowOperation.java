/*
 * Adds one row to an existing table, with undo and redo, by keeping snapshots of its cells and
 * lines. doOperation refuses rows past the height or count limit. Otherwise saveStateBeforeAdd
 * clones the table and records the live cells and lines, addRow grows the grid, and
 * saveStateAfterAdd records the grown state. undo resets the original cells from the clone and
 * rebuilds the grid at the old size. redo adds a row again and swaps the saved after-add objects
 * back in. The added flag from doOperation decides whether undo and redo do anything.
 */
package com.synezo.evc.operations.actions.tables;

import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.ITableCell;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.matrix.Matrix;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class NewTableRowOperation extends Operation {

    AbstractTable table;
    /**
     * Null until doOperation sets it; undo and redo unbox it, so they must not run before
     * doOperation.
     */
    Boolean added;
    /**
     * cellsBefore and cellsAfter store the table's own cell objects rather than copies, so the
     * same objects can be put back into the grid on undo or redo.
     */
    protected Matrix<ITableCell> cellsBefore;
    protected Matrix<ITableCell> cellsAfter;
    protected Matrix<ITableCell> cellsCopy;
    protected List rowLinesBefore;
    protected List rowLinesAfter;
    protected List colLinesBefore;
    protected List colLinesAfter;
    /**
     * Clone made before the add; it supplies the old matrix size and the old column, row, span,
     * position and size values when undoing.
     */
    protected AbstractTable tableClone;
    protected ResourceBundle parametersBundle;
    protected ResourceBundle exceptionsBundle;
    protected ResourceBundle operationsBundle;
    protected ResourceBundle errorMessagesBundle;

    @SuppressWarnings("unchecked")
    public NewTableRowOperation(AbstractModel _model) {
        super(_model);
        table = (AbstractTable) _model;
        parametersBundle = ResourceBundle.getBundle("locale.Parameters",SXDLocale.getCurrent());
        exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions",SXDLocale.getCurrent());
        operationsBundle = ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent());
        errorMessagesBundle = ResourceBundle.getBundle("locale.ErrorMessages",SXDLocale.getCurrent());
    }

    @SuppressWarnings("unchecked")
    public int doOperation(List<OperationParameter> _params) {
        // The row is refused when the table's height plus the height of the first-column cell in
        // the last row exceeds 9999, or when there are already 50 rows. For example, a 9900-high
        // table with a 120-high bottom cell gives 10020, so added is false and no redo records are
        // made.
        if (table.getLookNFeel().getDimensionStyle().getHeight() + table.getCellAtPosition(0, table.getNumRows() - 1).getLookNFeel().getDimensionStyle().getHeight() > 9999 || table.getNumRows() == 50) {
            added = false;
        } else {
            // The snapshot has to come before addRow, since the add changes the grid and possibly
            // the existing cells.
            saveStateBeforeAdd();
            table.addRow();
            
            saveStateAfterAdd();
            added = true;
        }
        // Redo records are made only for a real add; a refused add leaves the operation with none.
        if (added) {
            addRedoProperty(new PropertyChangeRecord(table.getCanvasObject(), "_property"));
            addRedoProperty(new PropertyChangeRecord(table, "_children"));
        }
        
        return 0;
    }

    @SuppressWarnings("unchecked")
    public List<OperationParameter> getParametersToShow() {
        return new ArrayList<OperationParameter>();
    }

    @SuppressWarnings("unchecked")
    public int undo() {
        // A refused add has nothing to roll back.
        if (added) {
            restoreStateBeforeAdd();
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    protected void restoreStateBeforeAdd() {
        
        // All columns and rows are removed and both line lists cleared before the grid is regrown
        // to the clone's dimensions; for example, a 3x4 grid after the add becomes empty and then
        // 3x3.
        table.getCells().removeColumns(table.getCells().columns);
        table.getCells().removeRows(table.getCells().rows);
        table.getTableLineRows().clear();
        table.getTableLineCols().clear();

        for (int j = 0; j < tableClone.getCells().columns; j++) {
            table.getCells().addColumn();
        }

        for (int i = 0; i < tableClone.getCells().rows; i++) {
            table.getCells().addRow();
        }

        // Each slot gets back its original cell object, whose column, row, spans, position and
        // size are reset from the clone's cell at the same coordinates.
        for (int x = 0; x < table.getNumColumns(); x++) {
            for (int y = 0; y < table.getNumRows(); y++) {
                ITableCell cell = cellsBefore.get(x, y);
                ITableCell cellBeforeClone = (ITableCell) tableClone.getCells().get(x, y);
                cell.setColumn(cellBeforeClone.getColumn());
                cell.setRow(cellBeforeClone.getRow());
                cell.setColSpan(cellBeforeClone.getColSpan());
                cell.setRowSpan(cellBeforeClone.getRowSpan());
                cell.setPosition(cellBeforeClone.getLookNFeel().getPosition());
                cell.setSize(cellBeforeClone.getLookNFeel().getSize());
                
                table.getCells().setElement(x, y, cell);
            }
        }

        TableLine tableLine;
        TableLine tableLineBeforeClone;
        // Saved lines are matched to the clone's lines by index, so both lists must be in the same
        // order and have the same length.
        for (int i = 0; i < colLinesBefore.size(); i++) {
            tableLine = (TableLine) colLinesBefore.get(i);
            tableLineBeforeClone = (TableLine) tableClone.getTableLineCols().get(i);
            
            tableLine.setColumn(tableLineBeforeClone.getColumn());
            tableLine.setRow(tableLineBeforeClone.getRow());
            tableLine.setPosition(tableLineBeforeClone.getPosition());
            
            table.getTableLineCols().add(tableLine);
        }

        for (int j = 0; j < rowLinesBefore.size(); j++) {
            tableLine = (TableLine) rowLinesBefore.get(j);
            tableLineBeforeClone = (TableLine) tableClone.getTableLineRows().get(j);
            
            tableLine.setColumn(tableLineBeforeClone.getColumn());
            tableLine.setRow(tableLineBeforeClone.getRow());
            tableLine.setPosition(tableLineBeforeClone.getPosition());
            
            table.getTableLineRows().add(tableLine);
        }
        tableClone.freeId();
        table.restoreId();
        // The undo records are added last, once cells and lines are fully restored.
        addUndoProperty(new PropertyChangeRecord(table.getCanvasObject(), "_property"));
        addUndoProperty(new PropertyChangeRecord(table, "_children"));
    }

    protected void restoreStateAfterAdd() {
        // Used by redo right after addRow, so the grid already has the after-add size the loops
        // walk. The slots and both line lists are then filled with the objects kept by
        // saveStateAfterAdd.
        table.freeId();
        for (int x = 0; x < table.getNumColumns(); x++) {
            for (int y = 0; y < table.getNumRows(); y++) {
                ITableCell cellCopy = cellsAfter.get(x, y);                
                table.getCells().setElement(x, y, cellCopy);
            }
        }
        table.getTableLineRows().clear();
        table.getTableLineCols().clear();
        TableLine tableLine;
        for (int i = 0; i < colLinesAfter.size(); i++) {
            tableLine = (TableLine) colLinesAfter.get(i);
            table.getTableLineCols().add(tableLine);
        }

        for (int j = 0; j < rowLinesAfter.size(); j++) {
            tableLine = (TableLine) rowLinesAfter.get(j);
            table.getTableLineRows().add(tableLine);
        }

        table.restoreId();

    }

    public String getName() {
        return "newRowTable";
    }

    public int getType() {
        return 31;
    }

    @SuppressWarnings("unchecked")
    public int redo() {
        if (added) {
            // addRow restores the grown size first; restoreStateAfterAdd then replaces the new
            // cells and lines with the ones saved on the first run.
            table.addRow();
            restoreStateAfterAdd();
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    protected void saveStateBeforeAdd() {
        // The line lists go into fresh ArrayLists because restoreStateBeforeAdd clears the table's
        // lists and then refills them from these copies.
        tableClone = (AbstractTable) table.getClone(table.getParentItemGroup());
        tableClone.freeId();
        cellsBefore = new Matrix<ITableCell>(table.getNumColumns(), table.getNumRows());
        for (int x = 0; x < table.getNumColumns(); x++) {
            for (int y = 0; y < table.getNumRows(); y++) {
                ITableCell cell = (ITableCell) table.getCells().get(x,y);
                cellsBefore.setElement(x, y, cell);
            }
        }
        rowLinesBefore = new ArrayList();
        rowLinesBefore.addAll(table.getTableLineRows());
        colLinesBefore = new ArrayList();
        colLinesBefore.addAll(table.getTableLineCols());
    }

    /*it is supposed that after execute this repeat operation to restore state.
     this method keeps the state to restore in before it*/
    @SuppressWarnings("unchecked")
    protected void saveStateAfterAdd() {
        // Runs at the grown size, so a 2x3 table that became 2x4 yields 8 cell references,
        // including the new row's cells.
        cellsAfter = new Matrix<ITableCell>(table.getNumColumns(), table.getNumRows());
        for (int x = 0; x < table.getNumColumns(); x++) {
            for (int y = 0; y < table.getNumRows(); y++) {
                ITableCell cell = (ITableCell) table.getCells().get(x, y);
                cellsAfter.setElement(x, y, cell);
            }
        }
        rowLinesAfter = new ArrayList();
        rowLinesAfter.addAll(table.getTableLineRows());
        colLinesAfter = new ArrayList();
        colLinesAfter.addAll(table.getTableLineCols());
    }

    public boolean canRedo() {
        return true;
    }

    @SuppressWarnings("unchecked")
    public List<AbstractModel> getSelectionModels() {
        List toRet = new ArrayList();
        if (cellsAfter == null) {
            return toRet;
        }
        Iterator it = cellsAfter.iterator();
        ITableCell cell;
        while (it.hasNext()) {
            cell = (ITableCell) it.next();
            if (cell instanceof AbstractModel) {
                toRet.add((AbstractModel) cell);
            }
        }
        return toRet;
    }

    @SuppressWarnings("unchecked")
    public List<AbstractModel> getSelectionModelsUndo() {
        List toRet = new ArrayList();        
        toRet.add(table);        
        return toRet;
    }
    
}
