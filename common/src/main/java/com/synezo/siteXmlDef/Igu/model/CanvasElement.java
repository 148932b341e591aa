package com.synezo.siteXmlDef.Igu.model;

import com.synezo.evc.model.actions.AbstractCanvas;

/**
 * An element placed on a canvas: it knows the canvas it stands on, in which its key is kept.
 */
public interface CanvasElement {

	/**
	 * The canvas the element stands on, or null while it is on none.
	 */
	AbstractCanvas getCanvas();
}
