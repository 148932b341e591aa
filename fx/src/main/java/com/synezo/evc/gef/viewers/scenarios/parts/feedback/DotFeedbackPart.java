/*
 * Shows a small filled dot of radius 4 at the point given to setCenter; refresh does nothing, so
 * only that setter moves the dot, and the visual must exist before it is called.
 */
package com.synezo.evc.gef.viewers.scenarios.parts.feedback;

import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.gef.viewers.layout.parts.TransformAnchoredPart;

import javafx.scene.shape.Ellipse;

import org.eclipse.gef.geometry.planar.Point;

public class DotFeedbackPart extends TransformAnchoredPart<Ellipse> {
    @Override
    protected Ellipse doCreateVisual() {

        Ellipse center = new Ellipse(4, 4);
        center.setFill(ColorPalette.HIGHLIGHT_FILL);
        return center;
    }

    @Override
    protected void doRefreshVisual(Ellipse visual) {

    }

    public void setCenter(Point location) {
        getVisual().setCenterX(location.x);
        getVisual().setCenterY(location.y);

    }
}
