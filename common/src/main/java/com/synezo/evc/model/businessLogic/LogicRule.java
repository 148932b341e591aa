package com.synezo.evc.model.businessLogic;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * A condition rule of a screen (its "logic"), which a condition event case holds as its selected
 * value: an element known by its identifier.
 */
public class LogicRule extends ModelElement {
    private String id = generateUuid();

    @Override
    public String getId() {
        return id;
    }
}
