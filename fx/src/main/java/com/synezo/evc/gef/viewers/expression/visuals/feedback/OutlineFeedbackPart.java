package com.synezo.evc.gef.viewers.expression.visuals.feedback;

import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

import org.eclipse.gef.mvc.fx.parts.AbstractFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Feedback that outlines the visual of the expression part it is anchored to, in one colour.
 */
public class OutlineFeedbackPart extends AbstractFeedbackPart<Region> {

    private final Color color;

    public OutlineFeedbackPart(Color color) {
        this.color = color;
    }

    @Override
    protected Region doCreateVisual() {
        Region visual = new Region();
        visual.setBorder(new Border(new BorderStroke(color, BorderStrokeStyle.SOLID, CornerRadii.EMPTY, new BorderWidths(2))));
        // The outline never takes mouse events from the part below it.
        visual.setMouseTransparent(true);
        visual.setManaged(false);
        return visual;
    }

    @Override
    protected void doRefreshVisual(Region visual) {
        if (getAnchoragesUnmodifiable().isEmpty() || visual.getParent() == null) {
            return;
        }
        // The anchorage's bounds are taken through scene coordinates into this visual's parent.
        IVisualPart<? extends Node> anchorage = getAnchoragesUnmodifiable().keySet().iterator().next();
        Node target = anchorage.getVisual();
        Bounds bounds = visual.getParent().sceneToLocal(target.localToScene(target.getLayoutBounds()));
        visual.resizeRelocate(bounds.getMinX(), bounds.getMinY(), bounds.getWidth(), bounds.getHeight());
    }
}
