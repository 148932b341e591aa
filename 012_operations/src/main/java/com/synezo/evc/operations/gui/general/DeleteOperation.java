package com.synezo.evc.operations.gui.general;

import com.synezo.siteXmlDef.Igu.model.ModelElement2;

/**
 * Deletes an element from its parent: execute and redo remove it, undo puts it back, as
 * {@link ParentLinkCommand} does.
 */
public class DeleteOperation extends ParentLinkCommand {

    public DeleteOperation(ModelElement2 target) {
        super(target);
    }
}
