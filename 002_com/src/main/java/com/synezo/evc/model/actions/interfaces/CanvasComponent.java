package com.synezo.evc.model.actions.interfaces;

import com.synezo.evc.model.actions.AbstractCanvas;

/**
 * A component placed on a canvas.
 */
public interface CanvasComponent {

	/**
	 * The canvas the component stands on.
	 */
	public AbstractCanvas getCanvas();
}
