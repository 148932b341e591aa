package com.synezo.evc.gef.viewers.expression.handlers;

import com.synezo.evc.gef.handlers.MouseEventHandler;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.expression.models.ExpressionItemModel;
import com.synezo.evc.gef.viewers.expression.parts.ExpressionContentPart;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * The {@link ContentHoverHandler} is responsible to maintain the currently
 * <i>hovered</i> content part.
 * 
 */
public class ContentHoverHandler extends AbstractHandler implements
    MouseEventHandler {

	@Override
	public void handleMouseEvent(MouseEvent event) {
		ExpressionItemModel model = getContentAdapter();
		// A viewer without an ExpressionItemModel ignores mouse events.
		if (model == null) {
			return;
		}

		Scene scene = getHost().getVisual().getScene();
                LayoutRoot rootPart = (LayoutRoot) getHost().getViewer().getRootPart();
		final Group contentPane = rootPart.getContentLayer();
		final Group handleLayer = rootPart.getHandleLayer();
		Point r = FxStyleUtils.toPoint(event, contentPane);
                // points in the top band are picked at y = 50
                double y=r.y;
                // The test is strict, so r.y of 12.5 is picked at 50, while r.y of 0, a negative
                // value, or 50 and above is kept. Only y changes; r.x is used as is.
                if (r.y>0&&r.y<50){
                    y=50;
                }
		Node nodeAt = GeometryUtils.pickNodeAt(r.x, y,
			scene,
			getHost().getViewer().getCanvas(),//
			handleLayer);
		// The item is cleared when nothing is picked or the pick is not a content part, so the
		// model only holds the part under the pointer.
		if (nodeAt != null) {
			IVisualPart<? extends Node> retrieveVisualPart = LayoutPartUtils
					.retrieveVisualPart(getHost().getViewer(), nodeAt);
			if (retrieveVisualPart instanceof ExpressionContentPart) {
				ExpressionContentPart ep = (ExpressionContentPart) 
                                        retrieveVisualPart;
				model.setItem(ep.getContent());
			} else {

				model.setItem(null);
			}
		} else {

			model.setItem(null);
		}

	}

	/**
	 * Returns the content adapter of the viewer of the {@link #getHost() host}.
	 * 
	 * @return The content adapter of the viewer of the {@link #getHost() host}.
	 */
	protected ExpressionItemModel getContentAdapter() {
		return getHost().getViewer().getAdapter(
                  ExpressionItemModel.class);
	}

}
