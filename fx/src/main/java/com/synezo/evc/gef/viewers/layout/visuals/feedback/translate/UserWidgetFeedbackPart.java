/*
 * For a USER_WIDGET creation, scales the pane by zoom and then shifts it by a correction from
 * GeometryUtils.computeEdgeAnchor. The correction uses the axis-aligned bounds of the part's
 * preferred rectangle, rotated by its target rotation about its centre. Without that creation
 * type, a refresh only dims the part.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback.translate;

import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.model.Point;

import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

import org.eclipse.gef.geometry.convert.fx.Geometry2FX;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * An element that is used only to track the movement of a component on the screen. Similar to {@link TranslateFeedbackPart} but takes
 * into account the rotation of the user widget.
 *
 */
public class UserWidgetFeedbackPart extends TranslateFeedbackPart {

	@Override
	public void doRefreshVisual(final Pane visual) {

		part.getVisual().setOpacity(0.6);

		CreationModel model = getRoot().getViewer().getAdapter(CreationModel.class);
		if (model != null && model.getType().equals(CreationModel.CreationModelType.USER_WIDGET)) {
			double width = ((Region) part.getVisual()).getPrefWidth();
			double height = ((Region) part.getVisual()).getPrefHeight();
			double angle = getColor().getTargetTransform().getRotation() * Math.PI / 180;

			// A 100 by 50 rectangle turned 90 degrees about (50, 25) has bounds x 25, y -25, width
			// 50 and height 100.
			Rectangle realBound = new Rectangle(0, 0, width, height).getTransformed(new AffineTransform().rotate(angle, width / 2, height / 2)).getBounds();

			double zoomLevel = ((LayoutViewer) getRoot()
				.getViewer())
				.getZoomLevel();

			visual.getTransforms().setAll(Geometry2FX.toFXAffine(new AffineTransform().scale(zoomLevel, zoomLevel)));

			Point correction = GeometryUtils.computeEdgeAnchor(angle, width, realBound.getX(), realBound.getY());

			// This is appended after the scale, so JavaFX applies it to local coordinates first
			// and the correction is in unscaled units.
			getVisual().getTransforms().add(Geometry2FX.toFXAffine(new AffineTransform().translate(correction.x, correction.y)));
		}
	}
}
