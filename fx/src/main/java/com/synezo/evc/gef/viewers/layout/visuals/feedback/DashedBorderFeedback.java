/*
 * Mouse-transparent, one-unit outline placed over the bounding box of the anchored geometry, with
 * a solid or dashed stroke. Color and pattern are read only when a border is built, at visual
 * creation and in setDashPattern, so setColor takes effect at the next setDashPattern call.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback;

import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.gef.viewers.layout.parts.TransformAnchoredPart;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.shape.StrokeLineJoin;
import javafx.scene.shape.StrokeType;

import org.eclipse.gef.geometry.planar.Rectangle;

public class DashedBorderFeedback extends TransformAnchoredPart<Region> implements ColorAware {

	/**
	 * Dashes are 6 units long with 2-unit gaps; the empty SOLID_PATTERN means no dashes.
	 */
	public static final List<Double> DASH_PATTERN = Arrays.asList(6d, 2d);
	public static final List<Double> SOLID_PATTERN = Collections.emptyList();
	private Color borderColor;
	
	@Override
	protected Region doCreateVisual() {
		Region region = new Region();
		region.setMouseTransparent(true);
		region.setBorder(new Border(new BorderStroke[] { createBorderStroke(SOLID_PATTERN) }));
		return region;
	}
	
	public void setDashPattern(List<Double> pattern) {
		getVisual().setBorder(new Border(new BorderStroke[] { createBorderStroke(pattern) }));
	}
	
	private BorderStroke createBorderStroke(List<Double> pattern) {
		// The inside stroke keeps the line within the region's bounds. Miter limit is 10, dash
		// offset 1, and the color is pale gray when none was set.
		return new BorderStroke(borderColor == null ? ColorPalette.PALE_GRAY: borderColor,
				new BorderStrokeStyle(StrokeType.INSIDE, StrokeLineJoin.MITER, StrokeLineCap.BUTT, 10, 1,
						pattern),
				CornerRadii.EMPTY, new BorderWidths(1));
	}

	@Override
	protected void doRefreshVisual(Region visual) {
		// Without geometry, the visual keeps its last size and position.
		if (geometryProperty.get() == null)
			return;
		Rectangle rect = geometryProperty.get().getBounds();
		// The visual is sized to the bounds' width and height and placed by translating to their x
		// and y.
		visual.setPrefSize(rect.getWidth(), rect.getHeight());
		visual.setTranslateX(rect.getX());
		visual.setTranslateY(rect.getY());
		
	}

	@Override
	public void setColor(Color color) {
		this.borderColor = color;
	}

	@Override
	public Color getColor() {
		return borderColor == null ? ColorPalette.PALE_GRAY : borderColor;
	}

}
