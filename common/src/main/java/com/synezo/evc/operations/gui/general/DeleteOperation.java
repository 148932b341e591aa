package com.synezo.evc.operations.gui.general;

import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Deletes an element from its parent: execute and redo remove it, undo puts it back, as
 * {@link ParentLinkCommand} does.
 */
public class DeleteOperation extends ParentLinkCommand {

    public DeleteOperation(ModelElement target) {
        super(target);
    }

    /** Whether the deleted element lies on a master (its canvas is a CustomComponent). */
    public boolean isMaster() {
        return getTarget() != null && getTarget().getCanvas() instanceof CustomComponent;
    }
}
