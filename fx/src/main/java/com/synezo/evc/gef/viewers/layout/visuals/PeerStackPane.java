/*
 * Builds three nested levels: this pane holds an outer pane, and the outer pane holds the inner
 * pane that subclasses fill with content. All levels align their children to the top left.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;

/**
 * {@link StackPane} giving access to an outer {@link StackPane} and the inner
 * {@link StackPane} it holds; {@link #getTotalInsets()} sums the insets of both.
 */
public class PeerStackPane extends StackPane {
	/**
	 * A shared minimum width and height of 1, returned by both computeMin overrides no matter what
	 * the children are.
	 */
	private static double minSize = 1;
	protected StackPane innerPane;
    protected StackPane outerPane;

	public PeerStackPane() {
		getProperties().put("DISABLE_CSS", true);
		setMinSize(minSize, minSize);
		setAlignment(Pos.TOP_LEFT);
        outerPane = new StackPane();

		innerPane = new StackPane();
        innerPane.setAlignment(Pos.TOP_LEFT);
        // The inner and outer panes have zero minimums, so only this pane's minimum of 1 limits
        // shrinking.
        innerPane.setMinSize(0, 0);
        outerPane.setAlignment(Pos.TOP_LEFT);
        outerPane.setMinSize(0, 0);
        outerPane.getChildren().add(innerPane);
		getChildren().add(outerPane);
	}

    public StackPane getInnerPane() {
        return innerPane;
    }

    public StackPane getOuterPane() {
        return outerPane;
    }

    public Insets getTotalInsets() {
		Insets iIn = innerPane.getInsets();
		Insets oIn = outerPane.getInsets();
		return new Insets(
				iIn.getTop() + oIn.getTop(),
				iIn.getRight() + oIn.getRight(),
				iIn.getBottom() + oIn.getBottom(),
				iIn.getLeft() + oIn.getLeft());
	}

	/**
	 * Returning a fixed minimum lets this pane shrink below the minimums of its own children.
	 */
	@Override
	protected double computeMinWidth(double height) {
		return minSize;
	}

	@Override
	protected double computeMinHeight(double width) {
		return minSize;
	}
}
