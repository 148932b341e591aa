package com.synezo.evc.gui.main.gef.drag;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;

public interface DragBehavior {

	default void handleDrag(MouseEvent evt) {
		if (this.getDragController() != null) {
			// Over the canvas, onPress runs unless a palette drop target lies under the pointer.
			// Off the canvas, onDrag runs.
			if (this.getDragController().isOverCanvas(evt) &&
				!this.getDragController().isOverPaletteItem(evt)) {
				this.getDragController().onPress(evt);
			} else if (!this.getDragController().isOverCanvas(evt)) {
				this.getDragController().onDrag(evt);
			}
		}
	}

	default void startDrag(Node node) {
		// Only nodes outside the main scene get a controller. The filter goes on that node's scene
		// and sees the release before node handlers do.
		if (DragController.isOutsideScene(node)) {
			this.createController();
			this.getDragController().begin();
			node.getScene().addEventFilter(MouseEvent.MOUSE_RELEASED, this.getReleaseFilter());
		}
	}

	/**
	 * Create the release filter for the main scene.
	 * If the drop location is over the main scene, this filter will initiate a
	 * drop behavior on the controller.
	 * @return Release filter.
	 */
	default EventHandler<MouseEvent> createReleaseFilter() {
		// The filter removes itself after one release.
		return event -> {
			if (this.getDragController() != null) {
				this.getDragController().onRelease(event);
			}
			this.removeReleaseFilter(event);
		};
	}

	DragController getDragController();

	/**
	 * Release filter.
	 * @return Release filter.
	 */
	EventHandler<MouseEvent> getReleaseFilter();

	void createController();

	default void removeReleaseFilter(MouseEvent evt) {
		// Removal only matches the instance that was added, hence getReleaseFilter.
		if (evt.getSource() instanceof Node) {
			((Node) evt.getSource()).getScene().removeEventFilter(MouseEvent.MOUSE_RELEASED, this.getReleaseFilter());
		} else if (evt.getSource() instanceof Scene) {
			// Filters registered on a scene receive the scene as event source
			((Scene) evt.getSource()).removeEventFilter(MouseEvent.MOUSE_RELEASED, this.getReleaseFilter());
		}
	}
}
