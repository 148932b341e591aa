package com.synezo.evc.model.actions;

import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

/**
 * A set of event actions shown as one element; its actions are buttons of one container.
 */
public interface ActionElementSet {

    List<ModelElement> getEventActions();
}
