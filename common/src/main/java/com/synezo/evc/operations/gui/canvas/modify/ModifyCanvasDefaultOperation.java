package com.synezo.evc.operations.gui.canvas.modify;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * An operation to modify the canvas properties
 */
public class ModifyCanvasDefaultOperation extends ModifyCanvasOperation {

    /**
     * Constructs an operation to modify the canvas properties.
     *
     * @param target The target element to modify.
     */
    public ModifyCanvasDefaultOperation(ModelElement target) {

        // Inherits all behaviour from ModifyCanvasOperation; this constructor only forwards the
        // target.
        super(target);
    }

}
