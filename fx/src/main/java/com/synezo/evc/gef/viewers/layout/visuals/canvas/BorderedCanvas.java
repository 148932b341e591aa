/*
 * Resolution canvas drawn as a plain rectangle: content starts transparent, background fills paint
 * the content pane itself, and the outline is a solid, translucent slate-gray stroke whose width
 * applyZoom rescales through createBorder.
 */
package com.synezo.evc.gef.viewers.layout.visuals.canvas;

import com.synezo.evc.gef.utils.ColorPalette;

import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

public class BorderedCanvas extends ResolutionCanvas {

	public BorderedCanvas() {
		super();
		// Starts at one unit; applyZoom later replaces it with a width of 1/zoom, so the line
		// keeps a constant on-screen width.
		getContentRegion().setBorder(createBorder(1.0D));
		getContent().setBackground(new Background(new BackgroundFill(Color.TRANSPARENT, null, null)));
	}

	@Override
	public void applyBackground(Paint fill) {
		getContent().setBackground(new Background(new BackgroundFill(fill, null, null)));
	}

	@Override
	public Region getBackgroundRegion() {
		return getContent();
	}

	@Override
	protected Border createBorder(Double borderWidth) {
		return new Border(new BorderStroke[] {
				new BorderStroke(ColorPalette.SLATE_GRAY_TRANSLUCENT, BorderStrokeStyle.SOLID, CornerRadii.EMPTY,
						new BorderWidths(borderWidth)) });
	}
}
