/*
 * Draws a dimension readout between a drag guide and the nearest parallel edge of a geometry's
 * scene bounds. Each refresh picks that edge and builds a main line, two short end caps and a
 * label in scene coordinates. It converts them into the parent's local space and writes the
 * measured gap into the ReadoutBox. The gap is measured in the inner pane of the viewer's
 * container, so it reads in that pane's local units. Nothing shows unless a range is active and a
 * geometry provider is set.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback;

import com.google.inject.Provider;
import com.synezo.evc.gef.models.DualPartModel;
import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.viewers.layout.feedback.ReadoutBox;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;

import javafx.geometry.Orientation;
import javafx.scene.Group;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Line;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

public class DimensionLineFeedbackVisual extends LineFeedbackVisual {

    protected Line mainLine;
    protected Line startCapLine;
    protected Line endCapLine;
    protected ReadoutBox label;
    protected Provider<? extends IGeometry> geometryProvider;

    @Override
    protected Group doCreateVisual() {
        Group group = super.doCreateVisual();

        mainLine = new Line();
        mainLine.setStroke(ColorPalette.PINK_RED);

        startCapLine = new Line();
        startCapLine.setStroke(ColorPalette.PINK_RED);

        endCapLine = new Line();
        endCapLine.setStroke(ColorPalette.PINK_RED);

        label = new ReadoutBox("", "", false);
        label.setTextColor(ColorPalette.WHITE);
        label.setRoundedBackgroundColor(ColorPalette.PINK_RED);

        group.getChildren().addAll(mainLine, startCapLine, endCapLine, label);

        return group;
    }

    @Override
    protected void doRefreshVisual(Group group) {
        if (range != null && range.active && geometryProvider != null) {
            group.setVisible(true);

            Rectangle sceneBounds = geometryProvider.get().getBounds();

            Point pointA;
            Point pointB;
            Point labelLocation;
            if (range.orientation.equals(Orientation.VERTICAL)) {
                // A vertical guide at x = position measures horizontally: with bounds x 100 and
                // width 50, position 170 gives distances 70 and 20, so closestX is 150; on a tie
                // the right edge wins because the test is strict.
                double closestX = Math.abs(range.position - sceneBounds.getX())
                        < Math.abs(range.position - (sceneBounds.getX() + sceneBounds.getWidth())
                ) ? sceneBounds.getX() : sceneBounds.getX() + sceneBounds.getWidth();

                // The line runs at a height set by coordinateAlong: the top, bottom or center of
                // the bounds, depending on the range alignment.
                pointA = new Point(closestX, coordinateAlong(sceneBounds, true));
                pointB = new Point(range.position, coordinateAlong(sceneBounds, true));
                // Continuing the example, the label sits at x 160 and 23 units above that line,
                // before being centered on its width further down.
                labelLocation = new Point(
                        (closestX + range.position) / 2,
                        coordinateAlong(sceneBounds, true) -
                                19 - 4
                );
            }
            else {
                // Horizontal guides mirror this along y, with the label 4 units right of the line
                // and 9.5 above the midpoint.
                double closestY = Math.abs(range.position - sceneBounds.getY())
                        < Math.abs(range.position - (sceneBounds.getY() + sceneBounds.getHeight()))
                        ? sceneBounds.getY() : sceneBounds.getY() + sceneBounds.getHeight();

                pointA = new Point(coordinateAlong(sceneBounds, false), closestY);
                pointB = new Point(coordinateAlong(sceneBounds, false), range.position);
                labelLocation = new Point(
                        coordinateAlong(sceneBounds, false) + 4,
                        (closestY + range.position) / 2 - 9.5
                );
            }

            // Line coordinates are local to the group's parent, so the scene points are mapped
            // into it.
            pointA = NodeUtils.sceneToLocal(this.getVisual().getParent(), pointA);
            pointB = NodeUtils.sceneToLocal(this.getVisual().getParent(), pointB);

            labelLocation = NodeUtils.sceneToLocal(this.getVisual().getParent(), labelLocation);

            // Update main line
            mainLine.setStartX(pointA.x);
            mainLine.setStartY(pointA.y);
            mainLine.setEndX(pointB.x);
            mainLine.setEndY(pointB.y);

            // Update cap lines
            startCapLine.setStartX(range.orientation.equals(Orientation.VERTICAL) ?
                    pointA.x : pointA.x - 4);
            startCapLine.setStartY(range.orientation.equals(Orientation.VERTICAL) ?
                    pointA.y - 4 : pointA.y);
            startCapLine.setEndX(range.orientation.equals(Orientation.VERTICAL) ?
                    pointA.x : pointA.x + 4);
            startCapLine.setEndY(range.orientation.equals(Orientation.VERTICAL) ?
                    pointA.y + 4 : pointA.y);

            endCapLine.setStartX(range.orientation.equals(Orientation.VERTICAL) ?
                    pointB.x : pointB.x - 4);
            endCapLine.setStartY(range.orientation.equals(Orientation.VERTICAL) ?
                    pointB.y - 4 : pointB.y);
            endCapLine.setEndX(range.orientation.equals(Orientation.VERTICAL) ?
                    pointB.x : pointB.x + 4);
            endCapLine.setEndY(range.orientation.equals(Orientation.VERTICAL) ?
                    pointB.y + 4 : pointB.y);

            // Update label
            final DualPartModel viewerModel = getViewer().getAdapter(DualPartModel.class);
            Pane pane;
            if (viewerModel != null && viewerModel.getPrimaryPart() instanceof ContainerPart containerPart) {
                pane = containerPart.getPaneHolder().getInnerPane();
            } else {
                pane = LayoutPartUtils.findNestedContainer(getRoot()).getPaneHolder().getInnerPane();
            }
            // The endpoints go back to scene coordinates and then into that pane, so the reading
            // is in the pane's local units.
            pointA = NodeUtils.sceneToLocal(pane, NodeUtils.localToScene(this.getVisual().getParent(), pointA));
            pointB = NodeUtils.sceneToLocal(pane, NodeUtils.localToScene(this.getVisual().getParent(), pointB));
            
            double gap = 0;
            if (range.orientation.equals(Orientation.VERTICAL)) {
                gap = Math.abs(pointB.x - pointA.x);
            }
            else {
                gap = Math.abs(pointB.y - pointA.y);
            }

            // The cast truncates, so a gap of 20.7 shows as 20.
            label.setFirstValue((int) gap);
            // For vertical guides the label is centered on the midpoint using its current laid-out
            // width.
            label.setTranslateX(
                    labelLocation.x - (range.orientation.equals(Orientation.VERTICAL) ? label.getWidth() / 2 : 0)
            );
            label.setTranslateY(labelLocation.y);

            group.toFront();
        }
        else {
            group.setVisible(false);
        }
    }

    /**
     * Picks the coordinate the line runs along: CENTER_LEFT maps to the top or left edge,
     * CENTER_RIGHT to the bottom or right edge, and any other alignment to the center.
     */
    private double coordinateAlong(Rectangle bounds, boolean vertical) {
        switch (range.alignment) {
            case CENTER_LEFT:
                return vertical ? bounds.getTop().y : bounds.getLeft().x;
            case CENTER_RIGHT:
                return  vertical ? bounds.getBottom().y : bounds.getRight().x;
            default:
                return vertical ? bounds.getCenter().y : bounds.getCenter().x;
        }
    }

    public void setGeometryProvider(Provider<? extends IGeometry> geometryProvider) {
        this.geometryProvider = geometryProvider;
    }
}
