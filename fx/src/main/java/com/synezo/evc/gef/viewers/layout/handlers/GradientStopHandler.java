/*
 * Makes a clicked gradient stop handle's stop the selected step in the viewer's GradientModel,
 * which is looked up on first use and cached. handleClickEvent does nothing, so all the work
 * happens in click.
 */
package com.synezo.evc.gef.viewers.layout.handlers;

import com.synezo.evc.gef.handlers.ClickEventHandler;
import com.synezo.evc.gef.models.GradientModel;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.GradientStopHandlePart;

import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;

public class GradientStopHandler extends AbstractHandler implements ClickEventHandler {

	private GradientModel selectionModel;
	
	@Override
	public void click(MouseEvent e) {
		// The handle's own stop index becomes the selected step.
		getSelectionModel().setStepIndex(getVisualPart().getStopIndex());
	}

	private GradientModel getSelectionModel() {
		if(selectionModel == null) {
			// The model is looked up from the handle's viewer only once and then reused.
			selectionModel = getVisualPart().getViewer().getAdapter(GradientModel.class);
		}
		return selectionModel;
	}

	@Override
	public void handleClickEvent(MouseEvent event) {
	}

	public GradientStopHandlePart getVisualPart() {
		return (GradientStopHandlePart) super.getAdaptable();
	}

	@Override
	public IVisualPart<? extends Node> getAdaptable() {
		return getVisualPart();
	}

}
