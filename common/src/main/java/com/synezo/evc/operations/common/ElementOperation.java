package com.synezo.evc.operations.common;

import com.synezo.evc.operations.ModelOperation;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Base class for the operations that change or remove one element of the model.
 */
public abstract class ElementOperation extends ModelOperation<ModelElement> {

    public ElementOperation(ModelElement element) {
        super(element);
    }
}
