package com.synezo.evc.model.actions;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * An element whose parts are styled through it: a style action targets it in their place.
 */
public abstract class ActionElementParent extends ModelElement {
}
