package com.synezo.evc.model.actions;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

/**
 * An element that holds a template through the template's root component.
 */
public interface TemplateContainer {

	CanvasComponentModel getRoot();
}
