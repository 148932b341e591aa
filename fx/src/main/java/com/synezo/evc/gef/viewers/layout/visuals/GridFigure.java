/*
 * Wraps a transparent GridPane in the peer pane's inner pane and places children along its first
 * row by column index.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;

/**
 * Figura que envuelve un Grid para posicionar hijos, sin borde ni nada...
 */
public class GridFigure extends PeerStackPane {

	private GridPane gridPane;

	public GridFigure() {
		gridPane = new GridPane();
		gridPane.setBackground(new Background(new BackgroundFill(Color.TRANSPARENT, CornerRadii.EMPTY, Insets.EMPTY)));
		GridPane.setFillWidth(gridPane, true);

		getInnerPane().getChildren().addAll(gridPane);
	}

	public GridPane getGridPane() {
		return gridPane;
	}

	/**
	 * Places the node in row 0 at column pos. A node that is already a child is left where it is,
	 * so calling again with another pos does not move it.
	 */
	public void addToGrid(final Node node, final int pos) {
		if (!gridPane.getChildren().contains(node)) {
			gridPane.add(node, pos, 0);
		}
	}

	public void removeFromGrid(final Node node) {
		gridPane.getChildren().remove(node);
	}
}
