package com.synezo.evc.operations.gui.tables;

import com.synezo.evc.model.actions.CellGroup;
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
    protected void applyToTable(final CanvasComponentModel primary, final CellGroup table) {
        // Inserts just below the last row the primary cell spans: row 2 with rowSpan 3 gives index
        // 5.
        int y = primary.getRow() + primary.getRowSpan();
        // cells keeps only the first insert's result.
        if (cells == null) {
            cells = table.insertRows(primary, y, true);
        } else {
            table.insertRows(primary, y, true);
        }
    }

}
