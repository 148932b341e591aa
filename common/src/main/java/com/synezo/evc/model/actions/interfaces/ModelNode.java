package com.synezo.evc.model.actions.interfaces;

import com.synezo.siteXmlDef.model.PropertyListener;

/**
 * Marker interface for model components.
 */
public interface ModelNode extends PropertyListener {

}
