/*
 * Base for actions that create a canvas, exposing the canvas their operation produced as the held
 * item.
 */
package com.synezo.evc.gui.main.actions.canvas;

import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.gui.main.actions.Holder;
import com.synezo.evc.gui.main.actions.PaletteSource;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

public abstract class CreateCanvasAction extends CanvasAction implements Holder, PaletteSource {


	/**
	 * Returns null until run has set an operation. Also returns null when the source models are
	 * null or empty, or when the first one is not a canvas.
	 */
	public AbstractCanvas getCanvas() {
		if (operation != null) {
			List models = ((EvcBaseOperation) operation).getSourceModels();
			if ((models != null) && (!models.isEmpty()) && (models.get(0) instanceof AbstractCanvas)) {
				return ((AbstractCanvas) models.get(0));
			}
		}
		return null;
	}
	
	
	@Override
	public ModelElement getItem() {
		return getCanvas();
	}
	
	
}
