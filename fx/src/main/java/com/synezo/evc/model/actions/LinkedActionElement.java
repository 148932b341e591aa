package com.synezo.evc.model.actions;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * An action element drawn by the part of another element, the one it is linked to.
 */
public interface LinkedActionElement {

    ModelElement getLinkedElement();
}
