package com.synezo.evc.model.actions;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

/**
 * An element that holds a screen through the screen's root component.
 */
public interface ScreenContainer {

	CanvasComponentModel getRoot();
}
