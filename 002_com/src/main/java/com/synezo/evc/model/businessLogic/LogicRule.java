package com.synezo.evc.model.businessLogic;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * A condition rule of a screen (its "logic"), which a condition event case holds as its selected
 * value. Written from its callers in the parts (the event brush copy and the selected-value
 * operation of 012), which only hold and hand it on.
 */
public class LogicRule extends ModelElement {
    private String id = generateUuid();

    @Override
    public String getId() {
        return id;
    }
}
