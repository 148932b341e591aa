/*
 * Supplies a list of model elements through the implementer's getAllItems.
 */
package com.synezo.evc.operations;

import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

public interface ItemSource {
    List<ModelElement> getAllItems();
}
