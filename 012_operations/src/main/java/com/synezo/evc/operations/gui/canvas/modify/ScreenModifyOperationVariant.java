package com.synezo.evc.operations.gui.canvas.modify;

import com.synezo.siteXmlDef.Igu.model.ModelElement2;

/**
 * Operation to modify screens for variants.
 *
 */
public class ScreenModifyOperationVariant extends ScreenModifyOperation {


    /**
     * Constructor for the class.
     *
     * @param target ModelElement2 modified screen
     */
    public ScreenModifyOperationVariant(ModelElement2 target) {
        // Adds no behaviour of its own; execution, undo and redo all come from
        // ScreenModifyOperation.
        super(target);
    }


}
