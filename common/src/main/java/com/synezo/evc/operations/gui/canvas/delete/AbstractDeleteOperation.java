package com.synezo.evc.operations.gui.canvas.delete;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * A delete of an item kept in a folder tree whose subclass sets the folder itself: the folder
 * handling of undo and redo is that of {@link BaseDeleteOperation}.
 */
public abstract class AbstractDeleteOperation extends BaseDeleteOperation {

    public AbstractDeleteOperation(ModelElement target) {
        super(target);
    }
}
