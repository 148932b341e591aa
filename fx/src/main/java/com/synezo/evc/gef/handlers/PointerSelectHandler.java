/*
 * Tracks which part lies under the pointer on each mouse event. It picks the scene node at the
 * event's scene point, passing the root's handle layer to the pick, maps that node back to a
 * visual part, and stores it in the CurrentPartTracker. The tracker gets null when nothing is
 * picked or the part is not a LayoutPart. The root and the point are then handed to the
 * InteractionState and GradientModel adapters.
 */
package com.synezo.evc.gef.handlers;

import com.synezo.evc.gef.models.GradientModel;
import com.synezo.evc.gef.models.CurrentPartTracker;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.InteractionState;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class PointerSelectHandler extends AbstractHandler implements MouseEventHandler {

	public PointerSelectHandler() {
		// There is nothing to do here
	}

	@Override
	public void handleMouseEvent(MouseEvent e) {
            // Without a CurrentPartTracker adapter nothing is updated at all, and that includes
            // the handle and gradient models.
            final CurrentPartTracker hoverModel = getHoverModel();

            if (hoverModel == null) {
                return;
            }

            
                Scene mouseTargetScene = getHost().getVisual().getScene();
                // The viewer's root part is cast to LayoutRoot, so this handler needs a viewer
                // whose root is a LayoutRoot.
                LayoutRoot root = (LayoutRoot) getHost().getViewer().getRootPart();
                Group handleLayer = root.getHandleLayer();
                // Scene coordinates are used both for the pick and for the model updates below.
                org.eclipse.gef.geometry.planar.Point location = new org.eclipse.gef.geometry.planar.Point(e.getSceneX(), e.getSceneY());
                IVisualPart newContainer = null;

                Node node = GeometryUtils.pickNodeAt(location.x, location.y, mouseTargetScene, getHost().getVisual().getScene().getRoot(), handleLayer);
                // When no node is picked, newContainer stays null and the tracked part is cleared.
                if (node != null) {
                    newContainer = LayoutPartUtils.retrieveVisualPart(getHost().getViewer(), node);
                }
                if (hoverModel != null) {
                    hoverModel.setCurrentPart(newContainer instanceof LayoutPart ? (LayoutPart<?>) newContainer : null);
                }

                // These updates run even when no part was found, using the same root and scene
                // point.
                this.getHandleModel().updateFromPointer(root, location);
                this.getFeedbackModel().updatePointer(root, location);
            
	}

	/**
	 * Each getter asks the viewer for its adapter on every call, with no caching in this handler.
	 */
	protected CurrentPartTracker getHoverModel() {
		return getHost().getViewer().getAdapter(CurrentPartTracker.class);
	}

	protected InteractionState getHandleModel() {
		return getHost().getViewer().getAdapter(InteractionState.class);
	}

	protected GradientModel getFeedbackModel() {
		return getHost().getViewer().getAdapter(GradientModel.class);
	}

	protected ElementSelectionModel getSelectionModel() {
		return getHost().getViewer().getAdapter(ElementSelectionModel.class);
	}

	protected ToolStateModel getViewerModeModel() {
		return getHost().getViewer().getAdapter(ToolStateModel.class);
	}

}
