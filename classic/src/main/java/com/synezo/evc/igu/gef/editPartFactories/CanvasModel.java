package com.synezo.evc.igu.gef.editPartFactories;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

/**
 * Especialización de AbstractModel para modelizar Templates, ISCreens y, en general, AbstractCanvases
 * 
 *
 */
public class CanvasModel extends AbstractModel{

	/**
	 * Canvas shown by this model; null leaves the edit part with no children.
	 */
	AbstractCanvas canvas;


	public AbstractCanvas getCanvas() {
		return canvas;
	}

	public void setCanvas(AbstractCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public String getId() {
		// Always null: this wrapper has no identifier of its own.
		return null;
	}

}
