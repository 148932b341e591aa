/*
 * Adds a table row directly below a cell, past its full row span.
 */
package com.synezo.evc.operations.gui.tables;

import java.util.ArrayList;

import com.synezo.evc.model.actions.TextCell;

import com.synezo.evc.model.actions.TextTable;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

public class CellAppend extends AbstractTableOperation {

    /**
     * Instantiates a new cell append.
     */
    public CellAppend(final ModelElement source) {
        super(source);
    }

    /** {@inheritDoc} */
    @Override
    protected void applyToTable(final CanvasComponentModel primary, final TextTable table) {
        // The insert index is the first row below the cell: a cell at row 2 with row span 2 puts
        // the new row at 4.
        int y = ((TextCell) primary).getRow() + ((TextCell) primary).getRowSpan();
        // Only the first call keeps the inserted cells in cells; later calls insert again without
        // replacing that list.
        if (cells == null) {
            cells = new ArrayList<CanvasComponentModel>(table.insertRowAt((TextCell) primary, y, true));
        } else {
            table.insertRowAt((TextCell) primary, y, true);
        }
    }

}
