/*
 * Adds a table row below the rows covered by the chosen cell, using the base class for the
 * snapshots and undo.
 */
package com.synezo.evc.operations.gui.tables;

import java.util.ArrayList;

import com.synezo.evc.model.actions.TextCell;

import com.synezo.evc.model.actions.TextTable;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

public class InsertTableItemsOperation extends AbstractTableOperation {

    public InsertTableItemsOperation(ModelElement cell) {
        super(cell);
    }

    @Override
    protected void applyToTable(CanvasComponentModel cell, TextTable table) {
        //The row is inserted after the rows spanned by the cell
        int index = ((TextCell) cell).getRow() + ((TextCell) cell).getRowSpan();
        // Only the first run keeps the list insertRowAt returns; on redo the list from that first
        // run stays. For example, a cell at row 2 spanning 3 rows inserts at index 5.
        if (cells == null) {
            cells = new ArrayList<CanvasComponentModel>(table.insertRowAt((TextCell) cell, index, true));
        } else {
            table.insertRowAt((TextCell) cell, index, true);
        }
    }
}
