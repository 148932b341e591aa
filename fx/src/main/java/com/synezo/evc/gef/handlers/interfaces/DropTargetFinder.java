/*
 * Finds the container that should receive a drop. It picks the scene node at the drag event's
 * scene coordinates, passing the root's handle layer to the picker, maps that node back to its
 * visual part in the same viewer, and returns what findContainerOrSelf gives for that part.
 */
package com.synezo.evc.gef.handlers.interfaces;

import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.input.DragEvent;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.parts.PartUtils;

public interface DropTargetFinder {

	default ContainerPart<?> findDropTarget(IVisualPart<?> visualPart, DragEvent event) {
		// The part's root must be a LayoutRoot, otherwise this cast throws ClassCastException.
		Group handleLayer = ((LayoutRoot) visualPart.getRoot()).getHandleLayer();
		Point mousePoint = new Point(event.getSceneX(), event.getSceneY());
		Node node = GeometryUtils.pickNodeAt(mousePoint.x, mousePoint.y, visualPart.getVisual().getScene(),
				visualPart.getVisual().getScene().getRoot(), handleLayer);
		IVisualPart<?> part = PartUtils.retrieveVisualPart(visualPart.getViewer(), node);
		return LayoutPartUtils.findContainerOrSelf(part, true);
	}

}
