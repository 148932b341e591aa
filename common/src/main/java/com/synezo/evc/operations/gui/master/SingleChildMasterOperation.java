/*
 * Applies AbstractMasterOverride to one element, filtering masters on a list containing only that
 * target.
 */
package com.synezo.evc.operations.gui.master;

import com.synezo.siteXmlDef.model.ModelElement;

import java.util.Arrays;

public class SingleChildMasterOperation extends AbstractMasterOverride {

    public SingleChildMasterOperation(ModelElement target) {
        super(target);
        filterMasters(Arrays.asList(new ModelElement[]{target}));
    }

}
