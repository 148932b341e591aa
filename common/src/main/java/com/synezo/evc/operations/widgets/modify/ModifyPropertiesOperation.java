package com.synezo.evc.operations.widgets.modify;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * A {@link BaseModifyOperation} on the element whose properties it changes, which subclasses name
 * through {@link #getPropertiesTarget()}.
 */
public abstract class ModifyPropertiesOperation extends BaseModifyOperation {

    public ModifyPropertiesOperation(ModelElement target) {
        super(target);
    }

    public ModelElement getPropertiesTarget() {
        return getTarget();
    }
}
