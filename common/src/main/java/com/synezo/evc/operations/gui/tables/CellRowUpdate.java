package com.synezo.evc.operations.gui.tables;

import java.util.ArrayList;

import com.synezo.evc.model.actions.TextCell;

import com.synezo.evc.model.actions.TextTable;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

public class CellRowUpdate extends AbstractTableOperation {

    /**
     * Instantiates a new cell row update.
     */
    public CellRowUpdate(final ModelElement source) {
        super(source);
    }

    /*
     * (non-Javadoc)
     * @see com.synezo.evc.operations.gui.tables.AbstractTableOperation#applyToTable(com.synezo
     * .evc.model.actions.CanvasComponentModel, com.synezo.evc.model.actions.TextTable)
     */
    @Override
    protected void applyToTable(final CanvasComponentModel primary, final TextTable table) {
        // A negative column index means nothing is inserted.
        int x = ((TextCell) primary).getColumn();
        if (x >= 0) {
            // cells keeps only the result of the first insert; later calls still insert but leave
            // cells unchanged.
            if (cells == null) {
                cells = new ArrayList<CanvasComponentModel>(table.insertColumnAt((TextCell) primary, x, false));
                // the new cells take their ids in the table's canvas, as a placed table's cells do
                cells.forEach(cell -> cell.setRoot(table.getCanvas()));
            } else {
                table.insertColumnAt((TextCell) primary, x, false);
            }
        }
    }

}
