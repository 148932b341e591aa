package com.synezo.evc.operations.events;

import com.synezo.evc.operations.ModelOperation;
import com.synezo.siteXmlDef.Igu.model.SiteElement;

/**
 * Base class for the operations that change the events of an element.
 */
public abstract class EventOperation extends ModelOperation<SiteElement> {

    public EventOperation(SiteElement element) {
        super(element);
    }
}
