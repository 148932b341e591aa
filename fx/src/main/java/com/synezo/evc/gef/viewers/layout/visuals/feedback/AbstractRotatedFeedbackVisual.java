/*
 * Fits a Region over a rotated polygon supplied in scene coordinates. Each refresh maps the
 * geometry into local coordinates and un-rotates it about its bounds center. It sizes and places
 * the region from those upright bounds, then rotates the region back by the polygon's angle.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback;

import com.google.inject.Provider;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.TransformAnchoredPart;

import javafx.scene.layout.Region;

import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Polygon;
import org.eclipse.gef.geometry.planar.Rectangle;

public abstract class AbstractRotatedFeedbackVisual extends TransformAnchoredPart<Region> {

    protected Provider<? extends IGeometry> geometryProvider;

    @Override
    protected void doRefreshVisual(Region visual) {
        try {
            IGeometry rotatedGeometry = geometryProvider.get().getTransformed(this.getSceneToLocalTransform());
            // Geometry that is not a polygon, or an IllegalArgumentException from these steps,
            // leaves the region as last laid out.
            if (rotatedGeometry instanceof Polygon polygonGeometry) {
                // Rotate the background rect to match the group's angle
                double polygonRotation = GeometryUtils.getRotationAngle(polygonGeometry) * Math.PI / 180;
                Point center = rotatedGeometry.getBounds().getCenter();
                // A 100 by 40 rectangle tilted 30 degrees yields upright 100 by 40 bounds with the
                // same center, and setRotate(30) turns the region back about that center.
                Rectangle bounds = rotatedGeometry.getTransformed(new AffineTransform().rotate(-polygonRotation, center.x, center.y)).getBounds();
                
                // Set bounds
                visual.setPrefSize(bounds.getWidth(), bounds.getHeight());
                visual.setLayoutX(bounds.getX());
                visual.setLayoutY(bounds.getY());

                double toRotate = polygonRotation * 180 / Math.PI;
                visual.setRotate(toRotate);
            }
        }
        catch (IllegalArgumentException e) {
            // Ignore
        }
    }

    public void setGeometryProvider(Provider<? extends IGeometry> geometryProvider) {
        this.geometryProvider = geometryProvider;
    }

}
