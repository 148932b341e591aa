package com.synezo.evc.operations.gui.tables;

import com.synezo.evc.model.actions.TextCell;

import com.synezo.evc.model.actions.TextTable;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Splits a table cell into two columns, side by side (ResizableTable.splitColumn); undo restores the table's saved state.
 */
public class SplitCellVerticallyOperation extends AbstractTableOperation {

    public SplitCellVerticallyOperation(final ModelElement source) {
        super(source);
    }

    /** {@inheritDoc} */
    @Override
    protected void applyToTable(final CanvasComponentModel primary, final TextTable table) {
        table.splitColumn((TextCell) primary);
    }

}
