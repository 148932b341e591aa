/*
 * Hooks a tree table cell's drag gestures into a DragController, for when the cell's scene is not
 * the primary stage's scene. A press first runs the inherited press logic, then startDrag creates
 * the controller and registers the release filter. Drag events are routed by handleDrag. A release
 * passes the event to the controller and then drops it.
 */
package com.synezo.evc.gui.main.gef.drag;

import com.synezo.pcontrols.ptree.TreeNode;
import com.synezo.pcontrols.ptree.TreeDragController;

import javafx.event.EventHandler;
import javafx.scene.control.TreeTableCell;
import javafx.scene.input.MouseEvent;

public class DragTreeCell<M> extends TreeDragController<M> implements DragBehavior {

	/**
	 * Helper controller that process events.
	 */
	public DragController dragController;

	/**
	 * Releases the drag operation.
	 */
	private EventHandler<MouseEvent> releaseFilter = this.createReleaseFilter();

	public DragTreeCell(TreeTableCell<TreeNode<M>, String> cell, boolean assetsAndSitesSeparated,
			boolean articlesAndSpacesSeparated) {
		super(cell, assetsAndSitesSeparated, articlesAndSpacesSeparated);
	}

	@Override
	protected EventHandler<MouseEvent> createMousePressedHandler() {
		return evt -> {
			super.createMousePressedHandler().handle(evt);
			// startDrag builds a controller only when the cell lies outside the primary stage's
			// scene, so for cells in the main scene dragController stays null and the drag and
			// release paths skip it.
			this.startDrag(this.cell);
		};
	}

	@Override
	protected EventHandler<MouseEvent> createMouseReleasedHandler() {
		return evt -> {
			super.createMouseReleasedHandler().handle(evt);
			if (this.dragController != null) {
				this.dragController.onRelease(evt);
			}
			// Clearing the field means the next press starts from a new controller.
			this.dragController = null;
		};
	}

	@Override
	protected void installPressHandlers() {
		super.installPressHandlers();
		// handleDrag sends events to onPress over the canvas (unless they are over a DropTarget
		// palette folder), and to onDrag off the canvas.
		this.cell.setOnMouseDragged(event -> this.handleDrag(event));
	}

	/**
	 * Gets the drag controller.
	 * @return Drag controller.
	 */
	@Override
	public DragController getDragController() {
		return dragController;
	}

	/**
	 * Release filter.
	 * @return Release filter.
	 */
	@Override
	public EventHandler<MouseEvent> getReleaseFilter() {
		return releaseFilter;
	}

	@Override
	public void createController() {
		this.dragController = new DragController();
	}

}
