package com.synezo.evc.operations.gui.canvas.modify;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Adds nothing to ChangeCanvasPropertiesOperation; the constructor only forwards the target.
 */
public class ModifyCanvasGroupOperation extends ChangeCanvasPropertiesOperation {

    /**
     * @param target The target element to modify.
     */
    public ModifyCanvasGroupOperation(ModelElement target) {

        super(target);
    }

}
