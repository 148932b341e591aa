package com.synezo.evc.operations.gui.canvas.modify;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Adds nothing to ScreenModifyOperation; the constructor only forwards the target.
 */
public class ModifyCanvasSimpleOperation extends ScreenModifyOperation {

    /**
     * @param target The target element to modify.
     */
    public ModifyCanvasSimpleOperation(ModelElement target) {

        super(target);
    }

}
