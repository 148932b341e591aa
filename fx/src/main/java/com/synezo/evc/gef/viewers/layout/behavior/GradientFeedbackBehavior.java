/*
 * Tracks the mouse over the viewer's canvas through event filters added on activation and removed
 * on deactivation, and feeds scene coordinates to the GradientModel adapter of the host's viewer.
 * The canvas is kept in a field so deactivation removes the filters from the same node they were
 * added to.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.synezo.evc.gef.models.GradientModel;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;

/**
 * While a gradient is edited, moves the gradient model's pointer with the mouse over the viewer,
 * so the stop under the pointer is shown; leaving the viewer clears the pointer.
 */
public class GradientFeedbackBehavior extends AbstractBehavior {

	private Node canvas;

	/**
	 * One handler serves both event types and branches on the type; nothing happens unless a
	 * gradient model exists, is active and has an active handler.
	 */
	private EventHandler<MouseEvent> pointerHandler = event -> {
		GradientModel gradientModel = getGradientModel();
		if (gradientModel == null || !gradientModel.isActive() || gradientModel.getActiveHandler() == null) {
			return;
		}
		if (event.getEventType() == MouseEvent.MOUSE_EXITED) {
			gradientModel.pointerProperty().set(null);
		} else {
			// Scene coordinates are passed as they are, with no conversion into the canvas's
			// frame.
			gradientModel.updatePointer(gradientModel.getActiveHandler(), new Point(event.getSceneX(), event.getSceneY()));
		}
	};

	@Override
	protected void doActivate() {
		if (getHost().getViewer() != null) {
			canvas = getHost().getViewer().getCanvas();
			// Event filters run in the capture phase, so the pointer still moves when a child node
			// consumes the mouse event.
			canvas.addEventFilter(MouseEvent.MOUSE_MOVED, pointerHandler);
			canvas.addEventFilter(MouseEvent.MOUSE_EXITED, pointerHandler);
		}
	}

	@Override
	protected void doDeactivate() {
		if (canvas != null) {
			canvas.removeEventFilter(MouseEvent.MOUSE_MOVED, pointerHandler);
			canvas.removeEventFilter(MouseEvent.MOUSE_EXITED, pointerHandler);
			// Clearing the reference makes a second deactivation do nothing.
			canvas = null;
		}
	}

	private GradientModel getGradientModel() {
		return getHost().getViewer() == null ? null : getHost().getViewer().getAdapter(GradientModel.class);
	}
}
