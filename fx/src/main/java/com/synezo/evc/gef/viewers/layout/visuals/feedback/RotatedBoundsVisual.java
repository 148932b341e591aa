/*
 * Shows a faint filled region with a geometry's upright size, turned to that geometry's rotation
 * angle. Each refresh maps the provider's geometry into the parent's local space and rotates it
 * back about its bounds center to measure its upright bounds. It then sizes and positions the
 * region to those bounds and sets the node's rotation, which JavaFX applies about the node's own
 * center.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback;

import com.google.inject.Provider;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.utils.ColorPalette;

import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Region;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * This Visual is a simple region, resized to the provided IGEometry's bounds and rotated
 * to the IGeometry's rotation angle
 */
public class RotatedBoundsVisual extends AnchorageFeedbackPart<Region> {

    /**
     * Must be set before the first refresh, because doRefreshVisual calls it without a null check.
     */
    protected Provider<? extends IGeometry> geometryProvider;

    @Override
    protected Region doCreateVisual() {
        Region borderNode = new Region();
        borderNode.setBackground(new Background(new BackgroundFill(ColorPalette.ACCENT_BLUE_FAINT, null, null)));
        return borderNode;
    }

    @Override
    protected void doRefreshVisual(Region visual) {

        IGeometry geometry = geometryProvider.get().getTransformed(getSceneToLocalTx());

        // The angle is read as degrees: 30 becomes about 0.5236 radians, the geometry is turned by
        // -0.5236, and setRotate gets 30 back.
        double radians = GeometryUtils.getRotationAngle(geometry) * Math.PI / 180;

        Point center = geometry.getBounds().getCenter();

        Rectangle rotatedBounds = geometry.getTransformed(new AffineTransform().rotate(-radians, center.x, center.y)).getBounds();

        visual.setPrefSize(rotatedBounds.getWidth(), rotatedBounds.getHeight());

        visual.setLayoutX(rotatedBounds.getX());
        visual.setLayoutY(rotatedBounds.getY());

        visual.setRotate(radians * 180 / Math.PI);
    }

    public void setGeometryProvider(Provider<? extends IGeometry> provider) {
        geometryProvider = provider;
    }

    /**
     * Recomputed on every call, so it follows the parent's current transform.
     */
    public AffineTransform getSceneToLocalTx() {
        return NodeUtils.getSceneToLocalTx(getVisual().getParent());
    }
}
