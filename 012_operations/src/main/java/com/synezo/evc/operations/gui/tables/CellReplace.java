package com.synezo.evc.operations.gui.tables;

import com.synezo.evc.model.actions.CellGroup;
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
    protected void applyToTable(final CanvasComponentModel primary, final CellGroup table) {
        // Inserts at the primary cell's own row index, not below its span as CellAppend does.
        int y = primary.getRow();
        // cells keeps only the first insert's result.
        if (cells == null) {
            cells = table.insertRows(primary, y, false);
        } else {
            table.insertRows(primary, y, false);
        }
    }

}
