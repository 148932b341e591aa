/*
 * Shows a one-pixel alternate border that matches a geometry's outline, including its rotation.
 * Each refresh moves the geometry from scene coordinates into the region's parent. It then takes
 * the rotation out around the bounds' centre, places and sizes the Region to that upright box, and
 * turns the Region back by the same angle. setGeometryProvider must be called before the first
 * refresh.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback;

import com.google.inject.Provider;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.utils.GeometryUtils;

import javafx.scene.layout.Region;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * Feedback that shows rotated bounds matching those of a {@link IGeometry}.
 */
public class RotatedBoundsFeedback extends AnchorageFeedbackPart<Region> {

    /**
     * The provider of the gometry to copy the bounds from.
     */
    protected Provider<? extends IGeometry> geometryProvider;

    @Override
    protected Region doCreateVisual() {
        Region rv = new Region();
        rv.setBorder(FxStyleUtils.createAltBorder(1.0));
        return rv;
    }

    @Override
    protected void doRefreshVisual(Region visual) {
        IGeometry geometry = geometryProvider.get();
        // A null geometry leaves the region at its last position and size.
        if (geometry == null) return;
        IGeometry localGeo = NodeUtils.sceneToLocal(visual.getParent(), geometry);

        // The angle stays in degrees for setRotate and is converted to radians only for the
        // AffineTransform.
        double angle = GeometryUtils.getRotationAngle(localGeo);
        Point center = localGeo.getBounds().getCenter();
        Rectangle boundsNoRot = localGeo.getTransformed(new AffineTransform().
                rotate(-(angle * (Math.PI / 180)), center.x, center.y)).getBounds();
        // Translation, not layout, places the box, and the preferred size gives it the upright
        // width and height.
        visual.setTranslateX(boundsNoRot.getX());
        visual.setTranslateY(boundsNoRot.getY());
        visual.setPrefSize(boundsNoRot.getWidth(), boundsNoRot.getHeight());
        // JavaFX turns a node about the centre of its layout bounds, so the box rotates about its
        // own middle.
        visual.setRotate(angle);
    }

    public void setGeometryProvider(Provider<? extends IGeometry> geometryProvider) {
        this.geometryProvider = geometryProvider;
    }
}
