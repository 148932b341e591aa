/*
 * Base for actions that create screen-like canvases listed in the screens palette. It carries
 * navigate and background flags for subclasses to apply.
 */
package com.synezo.evc.gui.main.actions.canvas;

import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.model.actions.AbstractCanvas;

public abstract class CanvasScreenAction extends CreateCanvasAction {
	/**
	 * Defaults to true; subclasses pass it to their operation as the NAVIGATE parameter.
	 */
	protected boolean navigate = true;
	
	
	public void setNavigate(boolean navigate) {
		this.navigate = navigate;
	}
	
	
	/**
	 * Valid only after run has stored an operation with at least one source model, and throws
	 * before that.
	 */
	public AbstractCanvas getCreatedCanvas() {
		return (AbstractCanvas) ((EvcBaseOperation) operation).getSourceModels().get(0);
	}
	
	
	@Override
	public PalettesEnum getPalette() {
		return PalettesEnum.SCREENS;
	}

	/**
	 * Whether the screen is created in the background, without taking the editor to it.
	 */
	protected boolean background = true;

	public void setBackground(boolean background) {
		this.background = background;
	}
}
