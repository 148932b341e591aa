package com.synezo.evc.operations.gui.canvas.modify;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Operation to modify screens for variants.
 *
 */
public class ScreenModifyOperationVariant extends ScreenModifyOperation {


    /**
     * Constructor for the class.
     *
     * @param target ModelElement modified screen
     */
    public ScreenModifyOperationVariant(ModelElement target) {
        // Adds no behaviour of its own; execution, undo and redo all come from
        // ScreenModifyOperation.
        super(target);
    }


}
