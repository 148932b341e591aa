/*
 * Draws an accent-colored border Region over a rotated geometry. It un-rotates the geometry about
 * its bounds center to size and place the region, then rotates the region by the geometry's angle.
 * The scene-to-local transform comes from an optional shared property when that property holds a
 * value, and otherwise from the visual's parent. The border is kept in front of its siblings on
 * each refresh.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback;

import com.google.inject.Provider;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.utils.ColorPalette;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

public class RotatedBorderFeedbackVisual extends AnchorageFeedbackPart<Region> implements ColorAware {

    protected Provider<? extends IGeometry> geometryProvider;
    protected SimpleObjectProperty<AffineTransform> transformProperty;

    public Color color = null;

    @Override
    protected void doRefreshVisual(Region visual) {
        // Unlike AbstractRotatedFeedbackVisual, any geometry type is accepted and no exception is
        // caught, so getRotationAngle sees whatever the provider returns.
        IGeometry rotatedGeometry = geometryProvider.get().getTransformed(this.getSceneToLocalTransform());
        // The angle is treated as degrees: it is converted to radians for the AffineTransform,
        // then back to degrees for setRotate.
        double polygonRotation = GeometryUtils.getRotationAngle(rotatedGeometry) * Math.PI / 180;
        Point center = rotatedGeometry.getBounds().getCenter();

        // Rotate the background rect to match the group's angle
        Rectangle bounds = rotatedGeometry.getTransformed(
                new AffineTransform().rotate(-polygonRotation, center.x, center.y)
        ).getBounds();

        // Set bounds
        visual.setPrefSize(bounds.getWidth(), bounds.getHeight());
        visual.setLayoutX(bounds.getX());
        visual.setLayoutY(bounds.getY());
        double toRotate = polygonRotation * 180 / Math.PI;
        visual.setRotate(toRotate);

        // Move border to the front
        visual.toFront();
    }

    public void setGeometryProvider(Provider<? extends IGeometry> geometryProvider) {
        this.geometryProvider = geometryProvider;
    }

    @Override
    protected Region doCreateVisual() {
        Region visual = new Region();
        // Color is read once at creation; later setColor calls do not restyle an existing border.
        visual.setBorder(new Border(new BorderStroke(
                getColor(),
                BorderStrokeStyle.SOLID,
                CornerRadii.EMPTY,
                BorderWidths.DEFAULT
        )));

        return visual;
    }

    public AffineTransform getSceneToLocalTransform() {
        // A property that is unset or holds null falls back to the parent's current scene-to-local
        // transform.
        if (this.transformProperty != null && this.transformProperty.get() != null) {
            return this.transformProperty.get();
        }
        return NodeUtils.getSceneToLocalTx(getVisual().getParent());
    }

    public void setTransformProperty(SimpleObjectProperty<AffineTransform> transformProperty) {
        this.transformProperty = transformProperty;
    }

    @Override
    public Color getColor() {
        if (color != null) {
            return color;
        }
        return ColorPalette.ACCENT_BLUE;
    }

    @Override
    public void setColor(Color color) {
        this.color = color;
    }

}
