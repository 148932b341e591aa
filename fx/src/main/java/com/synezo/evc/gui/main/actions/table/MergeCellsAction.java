/*
 * Merges a block of table cells by passing the whole selection to a single MoveCellsOperation, run
 * as one command. isAvailable decides when this is allowed. The parent's check must pass and there
 * must be more than one item. Every item must resolve to a cell of one and the same table, and
 * GridUtils.isSelectionIsolated must accept those cells for that table's grid.
 */
package com.synezo.evc.gui.main.actions.table;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.actions.IconBearing;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.interfaces.BoundsProvider;
import com.synezo.evc.model.actions.ResizableTable;
import com.synezo.evc.operations.gui.tables.MoveCellsOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.matrix.GridUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public class MergeCellsAction extends ItemsAction implements IconBearing {

    public MergeCellsAction() {
    }

    public MergeCellsAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionStatus run() {
        CompoundCommand compoundCommand = new CompoundCommand();

        // The item list is passed unchanged, so content groups reach the operation as groups, not
        // as their cells.
        compoundCommand.addOperation(new MoveCellsOperation(items));

        return Application.instance.getCommandStack().execute(compoundCommand);
    }

    @Override
    public boolean isAvailable() {
        if (super.isAvailable()) {

            ResizableTable table = null;
            List<StyledComponent> cells = new ArrayList<StyledComponent>();

            // One cell alone has nothing to merge with.
            if (items.size() == 1) {
                return false;
            }

            for (Object item : items) {
                StyledComponent cell;

                // A group resolves to its settings cell. A group without settings cannot be
                // merged.
                if (item instanceof ItemGroup) {
                    cell = ((ItemGroup) item).getSettings();

                    if (cell == null) {
                        return false;
                    }
                } else if (item instanceof StyledComponent) {
                    cell = (StyledComponent) item;
                } else {
                    return false;
                }

                // The first cell fixes the table. The comparison is by reference, so a cell of any
                // other table object ends the check with false.
                if (table == null) {
                    table = cell.getParent();
                }

                if (table != cell.getParent()) {
                    return false;
                }

                cells.add(cell);
            }

            return GridUtils.isSelectionIsolated(table.getMatrix(), (List<BoundsProvider>) (List) cells, table.getColumnCount(), table.getRowCount());
        }
        return false;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("EditMenu.MergeCells");
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.MERGE_TABLE_CELLS;
    }
}
