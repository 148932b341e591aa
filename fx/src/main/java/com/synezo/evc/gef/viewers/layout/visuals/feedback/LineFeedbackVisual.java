/*
 * Draws a single guide line for an active drag range, shown on top of other feedback and hidden
 * when the range is null or inactive.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback;

import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.gef.viewers.layout.handlers.DragSession;
import com.synezo.evc.gef.viewers.layout.parts.TransformAnchoredPart;

import javafx.geometry.Orientation;
import javafx.scene.Group;
import javafx.scene.shape.Line;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Point;

public class LineFeedbackVisual extends TransformAnchoredPart<Group> {

    /**
     * Holds position as the fixed coordinate of the guide, with start and end as its extent, all
     * used as scene coordinates.
     */
    protected DragSession.DragBounds range;

    protected Line line;

    @Override
    protected Group doCreateVisual() {
        // Create a line
        line = new Line();
        line.setStroke(ColorPalette.SKY_BLUE);

        Group group = new Group();
        group.getChildren().add(line);
        return group;
    }

    @Override
    protected void doRefreshVisual(Group group) {
        if (range != null && range.active) {
            group.setVisible(true);

            Point pointA;
            Point pointB;
            if (range.orientation.equals(Orientation.VERTICAL)) {
                // A vertical range at position 200 from 50 to 300 gives a line from (200, 50) to
                // (200, 300) in scene coordinates.
                pointA = new Point(range.position, range.start);
                pointB = new Point(range.position, range.end);
            }
            else {
                pointA = new Point(range.start, range.position);
                pointB = new Point(range.end, range.position);
            }

            // Mapping into the parent keeps the line under its scene location whatever transforms
            // the parent carries.
            pointA = NodeUtils.sceneToLocal(this.getVisual().getParent(), pointA);
            pointB = NodeUtils.sceneToLocal(this.getVisual().getParent(), pointB);

            line.setStartX(pointA.x);
            line.setStartY(pointA.y);
            line.setEndX(pointB.x);
            line.setEndY(pointB.y);

            group.toFront();
        }
        else {
            group.setVisible(false);
        }
    }

    public void setRange(final DragSession.DragBounds dragBounds) {
        this.range = dragBounds;
    }

}
