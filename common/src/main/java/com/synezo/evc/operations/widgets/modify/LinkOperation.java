package com.synezo.evc.operations.widgets.modify;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Operation for the properties of a link element. A link has no settings of its own beside the
 * ones every element has, so it changes what its base operation changes.
 */
public class LinkOperation extends ModifyPropertiesOperation {

    public LinkOperation(ModelElement target) {
        super(target);
    }

    @Override
    public String getLabel() {
        return null;
    }
}
