/*
 * Follows the requested tool of the viewer's ToolStateModel from activation and applies the
 * current tool at once, so a tool requested before activation takes effect. Deactivation removes
 * the listener and calls update with no tool, which stops gradient editing. Every model is looked
 * up as an adapter of the root's viewer, and a missing one turns the step into a no-op.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.synezo.evc.gef.models.GradientModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.models.SelectionModel;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Starts gradient editing on the first selected layout part when the gradient tool is requested,
 * and stops it when another tool is requested.
 */
public class GradientToolBehavior extends AbstractBehavior {

	private ChangeListener<ToolType> toolListener = (value, oldTool, newTool) -> update(newTool);

	@Override
	protected void doActivate() {
		ToolStateModel toolModel = getViewer().getAdapter(ToolStateModel.class);
		if (toolModel != null) {
			toolModel.requestedToolProperty().addListener(toolListener);
			update(toolModel.getRequestedTool());
		}
	}

	@Override
	protected void doDeactivate() {
		ToolStateModel toolModel = getViewer().getAdapter(ToolStateModel.class);
		if (toolModel != null) {
			toolModel.requestedToolProperty().removeListener(toolListener);
		}
		update(null);
	}

	/**
	 * Any tool other than the gradient tool, null included, stops editing. For the gradient tool,
	 * the first LayoutPart in selection order starts editing; with none selected nothing starts
	 * and an earlier session is left running.
	 */
	private void update(ToolType tool) {
		GradientModel gradientModel = getViewer().getAdapter(GradientModel.class);
		if (gradientModel == null) {
			return;
		}
		if (tool != ToolType.GRADIENT_TOOL) {
			gradientModel.stop();
			return;
		}
		SelectionModel selectionModel = getViewer().getAdapter(SelectionModel.class);
		if (selectionModel == null) {
			return;
		}
		for (IContentPart<? extends Node> part : selectionModel.getSelectionUnmodifiable()) {
			if (part instanceof LayoutPart) {
				gradientModel.start((LayoutPart<?>) part);
				return;
			}
		}
	}

	private IViewer getViewer() {
		return getHost().getRoot().getViewer();
	}
}
