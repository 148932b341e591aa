package com.synezo.evc.operations.gui.general;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Deletes an element from its parent: execute and redo remove it, undo puts it back, as
 * {@link ParentLinkCommand} does.
 */
public class DeleteOperation extends ParentLinkCommand {

    public DeleteOperation(ModelElement target) {
        super(target);
    }
}
