package com.synezo.evc.operations.gui.tables;

import com.synezo.evc.model.actions.TextCell;

import com.synezo.evc.model.actions.TextTable;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Splits a table cell into two rows, one above the other (ResizableTable.splitRow); undo restores the table's saved state.
 */
public class SplitCellHorizontallyOperation extends AbstractTableOperation {

    public SplitCellHorizontallyOperation(final ModelElement source) {
        super(source);
    }

    /** {@inheritDoc} */
    @Override
    protected void applyToTable(final CanvasComponentModel primary, final TextTable table) {
        table.splitRow((TextCell) primary);
    }

}
