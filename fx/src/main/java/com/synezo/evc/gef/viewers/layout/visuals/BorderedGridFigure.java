/*
 * Hosts a single-column GridPane under a mouse-transparent overlay that draws a dashed pale gray
 * border. Both sit in the inner pane of the peer pane and are bound to its size. Callers put
 * children into the grid by row, look them up by child index or remove them, while the overlay
 * only decorates.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.utils.ColorPalette;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.shape.StrokeLineJoin;
import javafx.scene.shape.StrokeType;

/**
 * Figura que envuelve un Grid para posicionar hijos, rodeado de un bordecillo.
 */
public class BorderedGridFigure extends PeerStackPane {

	private GridPane grid;
	private StackPane overlay;

	public BorderedGridFigure() {
		grid = new GridPane();
		grid.setSnapToPixel(false);
		// The one column takes 100% of the width, so every node added by row spans the full grid
		// width.
		ColumnConstraints cc = new ColumnConstraints();
		cc.setPercentWidth( 100.0 );
		grid.getColumnConstraints().add(cc);
		grid.setBackground(new Background(new BackgroundFill(Color.TRANSPARENT, CornerRadii.EMPTY, Insets.EMPTY)));

		overlay = new StackPane();
		overlay.setBackground(new Background(new BackgroundFill(Color.TRANSPARENT, CornerRadii.EMPTY, Insets.EMPTY)));
		// The border is 1 px wide and drawn inside the overlay's bounds, with 2.0 px dashes and
		// 1.4 px gaps; the miter limit is 10 and the dash offset 0.
		final BorderWidths widths = new BorderWidths(1);
		final List<Double> intervals = new ArrayList<>();
		intervals.add(2.0);
		intervals.add(1.4);
		final BorderStrokeStyle style = new BorderStrokeStyle(StrokeType.INSIDE, StrokeLineJoin.MITER,
				StrokeLineCap.BUTT, 10, 0, intervals);
		final BorderStroke stroke = new BorderStroke(ColorPalette.PALE_GRAY, style, CornerRadii.EMPTY, widths);
		final Border border = new Border(stroke);
		overlay.setBorder(border);
		// The overlay lies above the grid, so without this it would take mouse events meant for
		// the grid's children.
		overlay.setMouseTransparent(true);

		// Order matters: the overlay is added last so its border paints over the grid.
		getInnerPane().getChildren().addAll(grid, overlay);

		grid.prefWidthProperty().bind(getInnerPane().widthProperty());
		grid.prefHeightProperty().bind(getInnerPane().heightProperty());

		overlay.prefWidthProperty().bind(getInnerPane().widthProperty());
		overlay.prefHeightProperty().bind(getInnerPane().heightProperty());
	}

	public GridPane getGridPane() {
		return grid;
	}

	public StackPane getOuterPane() {
		return overlay;
	}

	/**
	 * Delegates to GridPane.addRow, which appends the node after any nodes already placed in that
	 * row.
	 */
	public void addRowAt(final Node node, final int row) {
		grid.addRow(row, new Node[] { node });
	}

	/**
	 * The index is the position in the grid's child list, which follows insertion order, not the
	 * row number.
	 */
	public Node getChildAt(final int pos) {
		return grid.getChildren().get(pos);
	}

	public void removeChild(final Node child) {
		grid.getChildren().remove(child);
	}
}
