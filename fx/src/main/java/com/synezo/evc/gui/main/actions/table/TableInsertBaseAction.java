/*
 * Shared base for the table insert actions. run turns the selection into at most one anchor cell
 * per table and asks the subclass's createCellOperation for an operation on it, collecting these
 * in one CompoundCommand. isAvailable checks that the selection is a table, or cells of one table
 * forming a single block. spansAllRows and spansAllColumns, through flattenCells, let subclasses
 * also require a multi-item selection to reach both edges of the table.
 */
package com.synezo.evc.gui.main.actions.table;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.actions.IconBearing;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.interfaces.BoundsProvider;
import com.synezo.evc.model.actions.ResizableTable;
import com.synezo.evc.operations.Operation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.matrix.GridUtils;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public abstract class TableInsertBaseAction extends ItemsAction implements IconBearing {

    public TableInsertBaseAction() {
    }

    public TableInsertBaseAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionStatus run() {
        CompoundCommand compoundCommand = new CompoundCommand();

        // Tables already given an operation. Only the first item that resolves to a table produces
        // one. Example: cells A and B of table T, then cell C of table U, give operations for A
        // and C only.
        List<ResizableTable> tables = new ArrayList<ResizableTable>();

        for (ModelElement item : items) {
            ModelElement cell = null;

            if (item instanceof StyledComponent) {
                ResizableTable table = ((StyledComponent) item).getParent();
                if (!tables.contains(table)) {
                    tables.add(table);
                    cell = item;
                }
            } else if ((Object) item instanceof ItemGroup) {
                // Content inside a cell stands for that cell.
                StyledComponent settings = ((ItemGroup) (Object) item).getSettings();
                ResizableTable table = settings.getParent();
                if (!tables.contains(table)) {
                    tables.add(table);
                    cell = (ModelElement) (Object) settings;
                }
            } else if ((Object) item instanceof ResizableTable) {
                ResizableTable table = (ResizableTable) (Object) item;
                if (!tables.contains(table)) {
                    tables.add(table);
                    // A whole table anchors on its bottom-right cell. For 4 columns and 3 rows,
                    // that is getCell(3, 2).
                    cell = (ModelElement) table.getCell(table.getColumnCount() - 1, table.getRowCount() - 1);
                }
            }

            // Other items leave cell null and add no operation.
            if (cell != null) {
                compoundCommand.addOperation(createCellOperation(cell));
            }
        }

        return Application.instance.getCommandStack().execute(compoundCommand);
    }

    /**
     * Subclasses build the operation for one anchor cell; run calls this once per distinct table.
     */
    protected abstract Operation createCellOperation(ModelElement cell);

    @Override
    public boolean isAvailable() {
        if (super.isAvailable()) {
            ResizableTable table = null;
            List<StyledComponent> cells = new ArrayList<StyledComponent>();

            for (Object item : items) {
                StyledComponent cell = null;

                if (item instanceof ItemGroup) {
                    cell = ((ItemGroup) item).getSettings();

                    if (cell == null) {
                        return false;
                    }
                } else if (item instanceof StyledComponent) {
                    cell = (StyledComponent) item;
                } else if (item instanceof ResizableTable) {
                    return true;
                } else {
                    return false;
                }

                // The first cell fixes the table. The comparison is by reference, so a cell of any
                // other table refuses the action.
                if (table == null) {
                    table = cell.getParent();
                }

                if (table != cell.getParent()) {
                    return false;
                }

                cells.add(cell);
            }

            // A single cell is always accepted.
            if (cells.size() == 1) {
                return true;
            }

            // Several cells are accepted only when GridUtils.isSelectionIsolated accepts them as one
            // block of this table's grid.
            return GridUtils.isSelectionIsolated(table.getMatrix(), (List<BoundsProvider>) (List) cells, table.getColumnCount(), table.getRowCount());
        }
        return false;
    }

    /**
     * True when some cell starts on row 0 and some cell ends on the last row; the rows in between
     * are not checked. Example: in a 5-row table, cells at top 0 with height 1 and at top 3 with
     * height 2 pass, since 3 + 2 equals 5.
     */
    protected boolean spansAllRows(List<ModelElement> items) {
        boolean isOnFirstRow = false;
        boolean isOnLastRow = false;

        List<StyledComponent> cells = flattenCells(items);

        for (StyledComponent cell : cells) {
            if (cell.getTop() == 0) {
                isOnFirstRow = true;
            }

            if (cell.getTop() + cell.getHeight() == cell.getParent().getRowCount()) {
                isOnLastRow = true;
            }
        }
        return isOnFirstRow && isOnLastRow;
    }

    /**
     * Same test across columns. One cell must start at left 0, and one must end where left + width
     * equals the column count.
     */
    protected boolean spansAllColumns(List<ModelElement> items) {
        boolean isOnFirstColumn = false;
        boolean isOnLastColumn = false;

        List<StyledComponent> cells = flattenCells(items);

        for (StyledComponent cell : cells) {
            if (cell.getLeft() == 0) {
                isOnFirstColumn = true;
            }

            if (cell.getLeft() + cell.getWidth() == cell.getParent().getColumnCount()) {
                isOnLastColumn = true;
            }
        }
        return isOnFirstColumn && isOnLastColumn;
    }

    /**
     * Resolves items to cells. A content group gives its settings cell, a cell stays itself and a
     * table gives all its cells; any other item is dropped. Duplicates are kept, which does not
     * change the two edge flags.
     */
    private List<StyledComponent> flattenCells(List<ModelElement> items) {
        List<StyledComponent> cells = new ArrayList<StyledComponent>();
        for (Object item : items) {

            if (item instanceof ItemGroup) {
                cells.add(((ItemGroup) item).getSettings());
            } else if (item instanceof StyledComponent) {
                cells.add((StyledComponent) item);
            } else if (item instanceof ResizableTable) {
                cells.addAll((List<StyledComponent>) (List) ((ResizableTable) item).getCells());
            }
        }
        return cells;
    }
}
