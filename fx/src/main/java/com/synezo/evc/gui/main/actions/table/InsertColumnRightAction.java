/*
 * Menu action labelled by EditMenu.InsertColumnRight. TableInsertBaseAction picks one anchor cell
 * per table, and this class turns each anchor into an InsertColumnsOperation.
 */
package com.synezo.evc.gui.main.actions.table;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.gui.tables.InsertColumnsOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;

import java.util.List;

public class InsertColumnRightAction extends TableInsertBaseAction {

    public InsertColumnRightAction() {
    }

    public InsertColumnRightAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    protected Operation createCellOperation(ModelElement cell) {
        return new InsertColumnsOperation(cell);
    }

    @Override
    public boolean isAvailable() {
        boolean available = super.isAvailable();

        // With more than one item, the selection must reach column 0 and the table's last column.
        // A selection covering only columns 1 and 2 of a 4-column table is refused, because 2 + 1
        // is not 4 and no cell starts at 0.
        if (items.size() > 1) {
            available &= spansAllColumns(items);
        }

        return available;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("EditMenu.InsertColumnRight");
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.NEW_TABLE_COL;
    }
}
