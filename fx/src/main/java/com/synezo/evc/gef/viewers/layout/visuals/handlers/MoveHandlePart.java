/*
 * Draws a move handle as a JavaFX Region that covers the anchored shape and takes its rotation, so
 * the handle stays lined up when the shape is turned. doRefreshVisual reads the shape from the
 * provider given to setGeometryProvider and does nothing until one is set. getCursor gives the two
 * selection tools the move cursor from GefContext and every other tool its own cursor. For frame
 * anchorages the region is clipped down to a thin border.
 */
package com.synezo.evc.gef.viewers.layout.visuals.handlers;

import com.google.inject.Provider;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.viewers.layout.parts.CursorProvider;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.items.FramePart;
import com.synezo.evc.gef.viewers.layout.parts.IAnchoredHandle;
import com.synezo.utils.enums.CursorEnum;

import javafx.scene.Cursor;
import javafx.scene.layout.Region;
import javafx.scene.shape.Shape;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

public class MoveHandlePart extends AnchoredHandlePart<Region> implements CursorProvider, IAnchoredHandle {
	private Provider<? extends IGeometry> geometryProvider;

	@Override
	public Cursor getCursor(ToolType type) {
		if (type.equals(ToolType.SELECTION_TOOL) || type.equals(ToolType.DIRECT_SELECTION_TOOL)){
			return GefContext.getInstance().getCursor(CursorEnum.MOVE);
		}
		else
			return type.getCursor();
	}

	@Override
	protected Region doCreateVisual() {

		Region move = new Region();

		installFocusHandler(move);

		return move;

	}

	@Override
	protected void doRefreshVisual(Region visual) {

		if (geometryProvider == null)
			return;

		IGeometry sh = geometryProvider.get();

		// Computed with local coordinates to take into account theirs transforms
		sh = NodeUtils.sceneToLocal(this.getVisual().getParent(), sh);

		// getRotationAngle gives degrees; they are turned into radians for AffineTransform.rotate
		// and back into degrees for setRotate below.
		double angleRotation = Math.PI * GeometryUtils.getRotationAngle(sh) / 180;

		Point errorPointCenter = sh.getBounds().getCenter();

		// Rotating the shape back by its own angle around its bounds center gives its unrotated
		// box; setRotate pivots on the region's center, which is that same point, so the region
		// lines up with the shape.
		Rectangle limitsSize = sh.getTransformed(new AffineTransform().rotate(-angleRotation, errorPointCenter.x, errorPointCenter.y)).getBounds();

		visual.relocate(limitsSize.getX(), limitsSize.getY());
		visual.setPrefSize(limitsSize.getWidth(), limitsSize.getHeight());
		// Reads the first anchorage, so one must be attached. For a frame the clip keeps a 5-pixel
		// ring: a 100x60 region keeps the area between (0,0,100,60) and the inner (5,5,90,50).
		if (this.getAnchoragesUnmodifiable().keys().iterator().next() instanceof FramePart) {
			visual.setClip(Shape.subtract(new javafx.scene.shape.Rectangle(0, 0, limitsSize.getWidth(), limitsSize.getHeight()), new javafx.scene.shape.Rectangle(5, 5, limitsSize.getWidth()-10, limitsSize.getHeight()-10)));
		}
		visual.setRotate(angleRotation * 180 / Math.PI);

	}
	
	public void setGeometryProvider(Provider<? extends IGeometry> geometryProvider) {
		this.geometryProvider = geometryProvider;
	}	

}
