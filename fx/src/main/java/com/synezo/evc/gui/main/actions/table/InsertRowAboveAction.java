/*
 * Menu action labelled by EditMenu.InsertRowAbove. TableInsertBaseAction picks one anchor cell per
 * table, and this class turns each anchor into a CellReplace.
 */
package com.synezo.evc.gui.main.actions.table;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.gui.tables.CellReplace;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;

import java.util.List;

public class InsertRowAboveAction extends TableInsertBaseAction {

    public InsertRowAboveAction() {
    }

    public InsertRowAboveAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    protected Operation createCellOperation(ModelElement cell) {
        return new CellReplace(cell);
    }

    @Override
    public boolean isAvailable() {
        boolean available = super.isAvailable();

        // With more than one item, the selection must reach row 0 and the last row. Example: in a
        // 4-row table, a cell at top 0 and a cell at top 2 with height 2 pass, since 2 + 2 equals
        // 4.
        if (items.size() > 1) {
            available &= spansAllRows(items);
        }

        return available;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("EditMenu.InsertRowAbove");
    }

    @Override
        public MetricActionNames getMetricName() {
        return MetricActionNames.NEW_TABLE_ROW;
    }
}
