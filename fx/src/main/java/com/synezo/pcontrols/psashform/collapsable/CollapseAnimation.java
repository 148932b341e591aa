/*
 * Animates a side pane's width over 250 ms by pinning its min and max width to one value each
 * frame, so the HBox gives it exactly that width.
 */
package com.synezo.pcontrols.psashform.collapsable;

import javafx.animation.Transition;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

class CollapseAnimation extends Transition {
    final CollapsableSashPane.CollapseButton button;
    private final boolean localCollapsed;
    private final double endWidth;
    private final double startWidth;
    private final StackPane collapsable;

    CollapseAnimation(CollapsableSashPane.CollapseButton button, boolean collapsed, double endWidth, double startWidth, StackPane collapsable) {
        this.button = button;
        localCollapsed = collapsed;
        this.endWidth = endWidth;
        this.startWidth = startWidth;
        this.collapsable = collapsable;
        setCycleDuration(Duration.millis(250d));
    }

    @Override
    protected void interpolate(double frac) {
        // Expanding (collapsed true) grows from 0 to endWidth; collapsing shrinks from startWidth
        // to 0, e.g. startWidth 200 gives 150 at frac 0.25.
        double width = (localCollapsed) ? endWidth * frac : startWidth * (1 - frac);
        collapsable.setMinWidth(width);
        collapsable.setMaxWidth(width);
    }
}
