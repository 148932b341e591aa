package com.synezo.evc.operations.events;

import com.synezo.evc.operations.ModelOperation;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Base class for the operations that change the events of an element.
 */
public abstract class EventOperation extends ModelOperation<ModelElement> {

    public EventOperation(ModelElement element) {
        super(element);
    }
}
