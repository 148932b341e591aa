package com.synezo.evc.operations.gui.tables;

import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.operations.gui.general.DeleteOperation;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Deletes the table a selected cell belongs to; undo puts the table back.
 */
public class DeleteTableOperation extends DeleteOperation {

    public DeleteTableOperation(ModelElement cell) {
        super(((TextCell) cell).getParent());
    }
}
