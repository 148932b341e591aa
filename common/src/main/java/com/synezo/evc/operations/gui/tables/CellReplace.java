package com.synezo.evc.operations.gui.tables;

import java.util.ArrayList;

import com.synezo.evc.model.actions.TextCell;

import com.synezo.evc.model.actions.TextTable;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

public class CellReplace extends AbstractTableOperation {

    /**
     * Instantiates a new cell replace.
     */
    public CellReplace(final ModelElement source) {
        super(source);
    }

    /** {@inheritDoc} */
    @Override
    protected void applyToTable(final CanvasComponentModel primary, final TextTable table) {
        // Inserts at the primary cell's own row index, not below its span as CellAppend does.
        int y = ((TextCell) primary).getRow();
        // cells keeps only the first insert's result.
        if (cells == null) {
            cells = new ArrayList<CanvasComponentModel>(table.insertRowAt((TextCell) primary, y, false));
            // the new cells take their ids in the table's canvas, as a placed table's cells do
            cells.forEach(cell -> cell.setRoot(table.getCanvas()));
        } else {
            table.insertRowAt((TextCell) primary, y, false);
        }
    }

}
