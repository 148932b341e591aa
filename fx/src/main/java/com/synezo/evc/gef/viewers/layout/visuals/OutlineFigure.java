/*
 * Draws a rectangle with a 1 px stroke that follows the pane's size minus one pixel; for example,
 * a 100 by 50 pane gives a 99 by 49 rectangle. setColors sets its fill and stroke.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

public class OutlineFigure extends PeerStackPane {
    private Rectangle outline;

    public OutlineFigure() {
        super();
        outline = new Rectangle();

        outline.setStrokeWidth(1.0);

        outline.widthProperty().bind(widthProperty().add(-1));
        outline.heightProperty().bind(heightProperty().add(-1));

        getChildren().add(outline);
    }

    public void setColors(final Color fillC, final Color strokeC) {
        outline.setFill(fillC);
        outline.setStroke(strokeC);
    }

}
