package com.synezo.evc.model.actions;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

/**
 * An element whose children are held by another component, its delegate.
 */
public interface DelegatingContainer {

	<T extends CanvasComponentModel & AbstractContainer> T getDelegate();
}
