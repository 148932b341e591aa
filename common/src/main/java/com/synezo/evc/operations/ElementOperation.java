package com.synezo.evc.operations;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Base class for the undoable operations on one element of a canvas, read from keyed parameters.
 */
public abstract class ElementOperation extends EvcBaseOperation {

    /**
     * The same bag as the inherited settings, seen as parameters, so both names reach one map.
     */
    protected OperationParameters settings = new OperationParameters();

    public ElementOperation(ModelElement target) {
        super(target);
        super.settings = settings;
    }
}
