package com.synezo.evc.operations.common;

import com.synezo.evc.operations.ModelOperation;

/**
 * Base class for the operations that change or remove one element of the model.
 */
public abstract class ElementOperation extends ModelOperation<Object> {

    public ElementOperation(Object element) {
        super(element);
    }
}
