/*
 * Resizes a table to a requested column and row count as one undoable step. doOperation snapshots
 * the table (a clone with copied ids, the original cell references and the row and column line
 * lists). It clamps the new size so width and height stay at or under 9999, detaches events and
 * mutable values from cells that will be dropped, then applies the size. undo rebuilds the old
 * grid from the snapshot and saves the resized state, which redo puts back. Calls must run do,
 * then undo, then redo, since each step reads fields the previous one fills.
 */
package com.synezo.evc.operations.actions.tables;

import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.ITableCell;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.IDUtils;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.matrix.Matrix;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.common.RemoveOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class ModifyTableOperation extends RemoveOperation {

    private AbstractTable table;
    /**
     * Clone made in doOperation that keeps the pre-resize geometry; undo copies positions, spans
     * and sizes from it onto the original cells and lines.
     */
    private AbstractTable tableBackup;

    /**
     * Final size after clamping and after the second resize pass in doOperation; undo and redo
     * size their matrices with these.
     */
    private int newColumnCount;
    private int newRowCount;

    /**
     * Size before doOperation; undo overwrites them with the size it finds, so after undo they
     * hold the resized dimensions.
     */
    private int oldColumnCount;
    private int oldRowCount;

    /**
     * References to the pre-resize cells, indexed by column then row; undo puts these same objects
     * back into the grid.
     */
    protected Matrix<ITableCell> originalCells;
    /**
     * Cells of the resized table, captured by undo and placed back by redo.
     */
    protected Matrix<ITableCell> undoCells;
    /**
     * Snapshots taken before undo rewrites cell geometry, since a cell present in both matrices is
     * changed by undo; redo reads column, row, spans, position and size from them.
     */
    protected Matrix<ITableCell> undoCellClones;
    /**
     * Row and column separator lines before the resize, which undo adds back.
     */
    protected List originalRowLines;
    /**
     * Lines of the resized table, saved by undo and re-added by redo.
     */
    protected List removedRowLines;
    protected List originalColLines;
    protected List removedColLines;
    protected ResourceBundle parametersBundle;
    protected ResourceBundle exceptionsBundle;
    protected ResourceBundle operationsBundle;
    protected EVCPoint position;
    /**
     * Cells lying in dropped columns or rows, each listed once; doOperation and redo detach their
     * events and undo restores them.
     */
    protected List<ITableCell> affectedCells = new ArrayList<ITableCell>();

    /**
     * The model must be an AbstractTable or the cast throws ClassCastException; the bundles use
     * the locale current at construction.
     */
    public ModifyTableOperation(AbstractModel model) {
        super(model);
        table = (AbstractTable) model;
        parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
        exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
        operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {
        clearValues(parameters);

        // At least two parameters are needed: index 0 is the column count and index 1 the row
        // count, both parsed from their string form, so Integer and String values are accepted.
        // With fewer than two, label is set and -2 is returned.
        if (parameters != null && !parameters.isEmpty() && parameters.size() >= 2) {
            OperationParameter numColumnsParam = parameters.get(0);
            OperationParameter numRowsParam = parameters.get(1);

            // Backup values
            tableBackup = (AbstractTable) table.getClone(table.getParentItemGroup());
            tableBackup.freeId();
            IDUtils.cloneIds(table, tableBackup);

            // Only references are stored, not copies, so undo reinstates the same cell objects.
            originalCells = new Matrix<ITableCell>(table.getNumColumns(), table.getNumRows());
            for (int i = 0; i < table.getNumColumns(); i++) {
                for (int j = 0; j < table.getNumRows(); j++) {
                    ITableCell cell = (ITableCell) table.getCells().get(i, j);
                    originalCells.setElement(i, j, cell);
                }
            }

            originalRowLines = new ArrayList();
            originalRowLines.addAll(table.getTableLineRows());
            originalColLines = new ArrayList();
            originalColLines.addAll(table.getTableLineCols());

            oldColumnCount = table.getNumColumns();
            oldRowCount = table.getNumRows();
            position = new EVCPoint(table.getPosition());

            // New table dimension
            newColumnCount = Integer.parseInt(String.valueOf(numColumnsParam.getValue()));
            newRowCount = Integer.parseInt(String.valueOf(numRowsParam.getValue()));

            // Ensure that the x size < 10000
            int tableWidth = (int) table.getLookNFeel().getDimensionStyle().getWidth();
            // Growth is estimated with the width of the last column's cell in row 0, as if every
            // added column had that width.
            int cellWidth = (int) (table.getCellAtPosition(table.getNumColumns() - 1, 0).getLookNFeel().getDimensionStyle().getWidth());
            if (tableWidth + (newColumnCount - table.getNumColumns()) * cellWidth > 9999) {
                // Example: width 9000, cell width 300, 5 columns, 10 requested: 9000 + 5 × 300 =
                // 10500 exceeds 9999, so maxCols = 999 / 300 = 3 and the count becomes 8.
                int maxCols = (9999 - tableWidth) / cellWidth;
                newColumnCount = table.getNumColumns() + maxCols;
            }
            // Ensure that the y size < 10000
            int tableHeight = (int) table.getLookNFeel().getDimensionStyle().getHeight();
            // Same clamp vertically, using the height of the cell in the last row of column 0.
            int cellHeight = (int) (table.getCellAtPosition(0, table.getNumRows() - 1).getLookNFeel().getDimensionStyle().getHeight());
            if (tableHeight + (newRowCount - table.getNumRows()) * cellHeight > 9999) {
                int maxRows = (9999 - tableHeight) / cellHeight;
                newRowCount = table.getNumRows() + maxRows;
            }

            // Get list of the cells involved in removing operation.
            if (tableBackup.getNumColumns() > newColumnCount) {
                // Extra columns to remove
                for (int i = newColumnCount; i < tableBackup.getNumColumns(); i++) {
                    for (int j = 0; j < tableBackup.getNumRows(); j++) {
                        ITableCell cell = table.getCellAtPosition(i, j);
                        // A spanning cell, or one in both a dropped row and a dropped column, is
                        // met more than once; the check keeps it once.
                        if (!affectedCells.contains(cell)) {
                            affectedCells.add(cell);
                        }
                    }
                }
            }

            if (tableBackup.getNumRows() > newRowCount) {
                // Extra Rows to remove
                for (int i = newRowCount; i < tableBackup.getNumRows(); i++) {
                    for (int j = 0; j < tableBackup.getNumColumns(); j++) {
                        // Here i walks rows and j columns, the reverse of the loop above, so the
                        // arguments are swapped.
                        ITableCell cell = table.getCellAtPosition(j, i);
                        if (!affectedCells.contains(cell)) {
                            affectedCells.add(cell);
                        }
                    }
                }
            }

            // Remove interactions and events for cells removed.
            List selectionSharable = new ArrayList<GraphicalLook>();
            for (ITableCell cell : affectedCells) {
                if (cell instanceof Cell) {
                    ItemGroup group = ((Cell) cell).getItemGroup();
                    EventsUtils.removeEventsReferences(group);
                    selectionSharable.add(group);
                    selectionSharable.addAll(group.getGraphicalLookList(false));
                } else if (cell instanceof TextCell) {
                    EventsUtils.removeEventsReferences((TextCell) cell);
                    selectionSharable.add((TextCell) cell);
                }
            }
            // undo calls the matching restoreMutableValues and restoreEventActions.
            removeMutableValues(selectionSharable);
            removeEventActions(selectionSharable);


            // Apply the new dimensions one at a time.
            if (newColumnCount < table.getNumColumns() || newRowCount < table.getNumRows()) {
                table.freeId();
            }
            table.setNumColumns(newColumnCount);
            table.setNumRows(newRowCount);
            // Spans are recalculated after the first resize and before the second pass reads the
            // separator line counts.
            table.recalculateSpans();

            // When columns were dropped, the row count is re-derived from the remaining row lines
            // (lines plus one); when only rows were dropped, the column count comes from the
            // column lines. For example, 3 remaining row lines give 4 rows. Columns take priority
            // if both shrink, and the derived value overwrites the field that undo and redo use.
            if (tableBackup.getNumColumns() > newColumnCount) {
                // Extra columns to remove, apply values first, so it removes columns before rows
                table.setNumColumns(newColumnCount);
                newRowCount = countRows(table);
                table.setNumRows(newRowCount);
            } else if (tableBackup.getNumRows() > newRowCount) {
                // Extra rows to remove, apply them first.
                table.setNumRows(newRowCount);
                newColumnCount = countColumns(table);
                table.setNumColumns(newColumnCount);
            } else {
                table.setNumColumns(newColumnCount);
                table.setNumRows(newRowCount);
            }
            table.restoreId();

            // Update
            addRedoProperty(new PropertyChangeRecord(table, "_children"));
            addRedoProperty(new PropertyChangeRecord(table, "_refresh_properties"));

            // Returns 2 when the final size equals the old one, for example when the clamp cancels
            // all growth, and 0 otherwise.
            if (oldColumnCount == newColumnCount && oldRowCount == newRowCount) {
                return 2;
            }
            return 0;
        }

        label = exceptionsBundle.getString("wrongOpList");
        return -2;
    }

    @Override
    public List<OperationParameter> getParametersToShow() {
        ArrayList<OperationParameter> params = new ArrayList<OperationParameter>();
        String oldColumnStr = Integer.toString(table.getNumColumns());
        String oldRowStr = Integer.toString(table.getNumRows());
        addParameter(params, parametersBundle.getString("numColumns"), String.class, oldColumnStr, true, false);
        addParameter(params, parametersBundle.getString("numRows"), String.class, oldRowStr, true, false);
        return params;
    }

    /**
     * isEditable is stored inverted as read-only, and display sets visibility.
     */
    private void addParameter(List<OperationParameter> list, String name, Class cl, Object value, boolean isEditable, boolean display) {
        OperationParameter param = new OperationParameter();
        param.setName(name);
        param.setType(cl);
        param.setValue(value);
        param.setReadOnly(!isEditable);
        param.setVisible(display);
        list.add(param);
    }

    /**
     * Needs doOperation to have run, since tableBackup, originalCells and the line lists come from
     * it. The matrix is emptied and regrown to the backup's size. The original cell and line
     * objects then go back with geometry copied from the backup clone.
     */
    @Override
    public int undo() {
        if (oldColumnCount < table.getNumColumns() || oldRowCount < table.getNumRows()) {
            table.freeId();
        }
        // From here oldColumnCount and oldRowCount hold the resized size.
        oldColumnCount = table.getNumColumns();
        oldRowCount = table.getNumRows();

        // Store cells for redo operation, and set restore table.
        undoCells = new Matrix<ITableCell>(newColumnCount, newRowCount);
        undoCellClones = new Matrix<ITableCell>(newColumnCount, newRowCount);
        for (int i = 0; i < newColumnCount; i++) {
            for (int j = 0; j < newRowCount; j++) {
                ITableCell cell = (ITableCell) table.getCells().get(i, j);
                undoCells.setElement(i, j, cell);
                // Clones are taken now because the loops below rewrite the geometry of these same
                // cell objects.
                undoCellClones.setElement(i, j, cell.getClone(table));
            }
        }
        // Frees each clone's id; the clones only serve as geometry snapshots and never enter the
        // table.
        for (int i = 0; i < undoCellClones.columns; i++) {
            for (int j = 0; j < undoCellClones.rows; j++) {
                ((GraphicalLook)undoCellClones.get(i, j)).freeId();
            }
        }
        // Get the line rows that where removed to add them when doing redo.
        removedRowLines = new ArrayList();
        removedRowLines.addAll(table.getTableLineRows());
        removedColLines = new ArrayList();
        removedColLines.addAll(table.getTableLineCols());

        // Clear all cells and lines
        table.getCells().removeColumns(table.getCells().columns);
        table.getCells().removeRows(table.getCells().rows);
        table.getTableLineRows().clear();
        table.getTableLineCols().clear();

        // Regrows the emptied matrix to the backup's column and row counts before cells are
        // placed.
        for (int i = 0; i < tableBackup.getCells().columns; i++) {
            table.getCells().addColumn();
        }
        for (int i = 0; i < tableBackup.getCells().rows; i++) {
            table.getCells().addRow();
        }

        // Add values to table, including rows, columns...
        for (int i = 0; i < table.getNumColumns(); i++) {
            for (int j = 0; j < table.getNumRows(); j++) {
                // originalCells and the backup share indices because both were filled from the
                // same grid in doOperation.
                ITableCell cell = originalCells.get(i, j);
                ITableCell oldCell = (ITableCell) tableBackup.getCells().get(i, j);
                cell.setColumn(oldCell.getColumn());
                cell.setRow(oldCell.getRow());
                cell.setColSpan(oldCell.getColSpan());
                cell.setRowSpan(oldCell.getRowSpan());
                cell.setPosition(oldCell.getLookNFeel().getPosition());
                cell.setSize(oldCell.getLookNFeel().getSize());
                table.getCells().setElement(i, j, cell);
            }
        }

        // Each original line at index i takes its column, row and position from the backup line at
        // the same index.
        for (int i = 0; i < originalColLines.size(); i++) {
            TableLine tl = (TableLine) originalColLines.get(i);
            TableLine oldtl = (TableLine) tableBackup.getTableLineCols().get(i);
            tl.setColumn(oldtl.getColumn());
            tl.setRow(oldtl.getRow());
            tl.setPosition(oldtl.getPosition());
            table.getTableLineCols().add(tl);
        }

        for (int i = 0; i < originalRowLines.size(); i++) {
            TableLine tl = (TableLine) originalRowLines.get(i);
            TableLine oldtl = (TableLine) tableBackup.getTableLineRows().get(i);
            tl.setColumn(oldtl.getColumn());
            tl.setRow(oldtl.getRow());
            tl.setPosition(oldtl.getPosition());
            table.getTableLineRows().add(tl);
        }

        // Undo event references on all cells
        for (ITableCell cell : affectedCells) {
            if (cell instanceof Cell) {
                EventsUtils.restoreEventsReferences(((Cell) cell).getItemGroup());
            } else if (cell instanceof TextCell) {
                EventsUtils.restoreEventsReferences((TextCell) cell);
            }
        }

        // Counterparts of removeMutableValues and removeEventActions called in doOperation.
        restoreMutableValues();
        restoreEventActions();

        table.restoreId();

        // update properties.
        addUndoProperty(new PropertyChangeRecord(table, "_children"));
        addUndoProperty(new PropertyChangeRecord(table, "_refresh_properties"));
        return 0;
    }

    /**
     * Needs undo to have run, since it fills undoCells, undoCellClones and the removed line lists.
     * The matrix is rebuilt at newColumnCount by newRowCount and refilled with undoCells, using
     * geometry from their clones. The saved lines are re-added and dropped cells are detached as
     * in doOperation.
     */
    @Override
    public int redo() {
        // Set columns and rows
        table.getCells().removeColumns(tableBackup.getCells().columns);
        table.getCells().removeRows(tableBackup.getCells().rows);
        table.getTableLineRows().clear();
        table.getTableLineCols().clear();
        for (int i = 0; i < newColumnCount; i++) {
            table.getCells().addColumn();
        }
        for (int i = 0; i < newRowCount; i++) {
            table.getCells().addRow();
        }

        // Add values back to the cells
        for (int i = 0; i < newColumnCount; i++) {
            for (int j = 0; j < newRowCount; j++) {
                ITableCell cell = undoCells.get(i, j);
                ITableCell oldCell = undoCellClones.get(i, j);
                cell.setColumn(oldCell.getColumn());
                cell.setRow(oldCell.getRow());
                cell.setColSpan(oldCell.getColSpan());
                cell.setRowSpan(oldCell.getRowSpan());
                cell.setPosition(oldCell.getLookNFeel().getPosition());
                cell.setSize(oldCell.getLookNFeel().getSize());
                table.getCells().setElement(i, j, cell);
            }
        }

        // Add Values for table line cols
        for (int i = 0; i < removedColLines.size(); i++) {
            TableLine tl = (TableLine) removedColLines.get(i);
            table.getTableLineCols().add(tl);
        }

        // Add table line rows
        for (int i = 0; i < removedRowLines.size(); i++) {
            TableLine tl = (TableLine) removedRowLines.get(i);
            table.getTableLineRows().add(tl);
        }

        // Remove target references
        List selectionSharable = new ArrayList<GraphicalLook>();
        // Same detachment as in doOperation, so affectedCells must still list the cells the resize
        // drops.
        for (ITableCell cell : affectedCells) {
            if (cell instanceof Cell) {
                ItemGroup group = ((Cell) cell).getItemGroup();
                EventsUtils.removeEventsReferences(group);
                selectionSharable.add(group);
                selectionSharable.addAll(group.getGraphicalLookList(false));
            } else if (cell instanceof TextCell) {
                EventsUtils.removeEventsReferences((TextCell) cell);
                selectionSharable.add((TextCell) cell);
            }
        }
        removeMutableValues(selectionSharable);
        removeEventActions(selectionSharable);

        if (newColumnCount < table.getNumColumns() || newRowCount < table.getNumRows()) {
            table.freeId();
        }
        table.recalculateSpans();

        table.restoreId();

        return 0;
    }

    @Override
    public String getName() {
        return "properties";
    }

    @Override
    public String getDescription() {
        return operationsBundle.getString("propertiesTableDescription");
    }

    @Override
    public String getTitle() {
        return "propertiesTable";
    }

    /**
     * Type code 2; the new-column operations use 30 and the new-row ones 31.
     */
    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    /**
     * Column separator lines plus one, e.g. 3 lines give 4 columns and an empty list gives 1.
     */
    private int countColumns(AbstractTable table) {
        return table.getTableLineCols().size() + 1;
    }

    /**
     * Row separator lines plus one, counted the same way.
     */
    private int countRows(AbstractTable table) {
        return table.getTableLineRows().size() + 1;
    }

    /**
     * The selection after do and after undo is the single model from getModel3.
     */
    @Override
    public List<AbstractModel> getSelectionModels() {
        List<AbstractModel> ltm = new ArrayList<AbstractModel>();
        ltm.add(getModel3());
        return ltm;
    }

    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        return getSelectionModels();
    }
}
