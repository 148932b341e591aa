/*
 * Draws a white, drop-shadowed line that marks where a gradient runs across a shape. Each refresh
 * reads the gradient, the geometry and an optional padding from their providers. It takes the
 * rotation out of the geometry around its bounds' centre to get an upright box, then shrinks that
 * box by the padding. The gradient's fractional coordinates are mapped into this box. Nothing is
 * drawn until both the gradient and geometry providers are set, and dispose clears them again.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback;

import com.google.inject.Provider;
import com.synezo.evc.gef.effects.javafx.DropShadowFx;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.gef.viewers.layout.parts.GeometryAnchoredPart;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.gradient.LinearGradient;
import com.synezo.evc.model.lookAndFeel.gradient.RadialGradient;

import javafx.geometry.Insets;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;

import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * Feedback part for the {@link Line} ilustrating a gradient.
 */
public class GradientLineFeedback extends GeometryAnchoredPart<Line> {

    /**
     * The parameter for retrieving a gradient.
     */
    protected Provider<Gradient> gradientProvider;

    /**
     * The provider of the geometry to apply the gradient to.
     */
    protected Provider<? extends IGeometry> geometryProvider;

    /**
     * The padding to apply to the box before resizing the path to fit it.
     */
    protected Provider<Insets> paddingProvider;

    /**
     * Builds the line's fixed look once. Its end points are set only by doRefreshVisual.
     */
    @Override
    protected Line doCreateVisual() {
        Line rv = new Line();
        rv.setStroke(javafx.scene.paint.Color.WHITE);
        rv.setStrokeWidth(2);
        DropShadowFx ds = new DropShadowFx();
        // The shadow takes the palette colour's RGB with alpha forced to 1, so it is fully opaque.
        ds.setColor(new Color(ColorPalette.CHARCOAL.getRed(),
                ColorPalette.CHARCOAL.getGreen(),
                ColorPalette.CHARCOAL.getBlue(), 1));
        ds.setRadius(2);
        ds.setHeight(2);
        rv.setEffect(ds);

        // Tags the node with a marker entry in its properties map.
        rv.getProperties().put("gradient_handler_node", "true");
        return rv;
    }

    @Override
    protected void doRefreshVisual(Line visual) {
        // Without either provider there is nothing to measure, so the line keeps its last
        // position.
        if (gradientProvider == null || geometryProvider == null) return;

        //Get width and height
        Gradient gradient = gradientProvider.get();
        // Brings the geometry into this part's coordinate space through
        // getSceneToLocalTransform(), so the box and the line share one space.
        IGeometry geometry = geometryProvider.get().getTransformed(getSceneToLocalTransform());
        // With no padding provider, zero insets leave the box unshrunk.
        Insets padding = paddingProvider != null ? paddingProvider.get() : new Insets(0);

        if (gradient != null) {
            com.synezo.evc.model.Point p1, p2;

            //Get the angle
            double angle = GeometryUtils.getRotationAngle(geometry) * Math.PI / 180;

            //Get the geometry bounds without rotation
            Point center = geometry.getBounds().getCenter();
            // Rotating by the negative angle undoes the shape's tilt. For example, a 200x100
            // rectangle turned 30 degrees yields 200x100 bounds here, not the larger tilted
            // bounding box.
            Rectangle g = geometry.getTransformed(new AffineTransform().
                    rotate(-angle, center.x, center.y)).getBounds();
            g.shrink(padding.getLeft(),
                    padding.getTop(), padding.getRight(), padding.getBottom());

            // A gradient of any other type leaves the line where it was.
            if (gradient instanceof LinearGradient) {
                LinearGradient lgFill = (LinearGradient) gradient;
                // Start and end are fractions of the box. For example, start (0, 0.5), end (1,
                // 0.5) and a 200x100 box at (10, 20) give p1 (0, 50) and p2 (200, 50), so the line
                // runs from (10, 70) to (210, 70).
                p1 = new com.synezo.evc.model.Point(lgFill.getStart().x * g.getWidth(),
                        lgFill.getStart().y * g.getHeight());
                p2 = new com.synezo.evc.model.Point(lgFill.getEnd().x * g.getWidth(),
                        lgFill.getEnd().y * g.getHeight());
                visual.setStartX(g.getX() + p1.x);
                visual.setStartY(g.getY() + p1.y);
                visual.setEndX(g.getX() + p2.x);
                visual.setEndY(g.getY() + p2.y);
            } else if (gradient instanceof RadialGradient) {
                RadialGradient rgFill = (RadialGradient) gradient;
                p1 = new com.synezo.evc.model.Point(rgFill.getCenter().x * g.getWidth(),
                        rgFill.getCenter().y * g.getHeight());
                // The end point lies straight right of the centre, at radius times the box's
                // smaller side. For example, centre (0.5, 0.5), radius 0.5 and a 200x100 box at
                // (10, 20) give a line from (110, 70) to (160, 70).
                p2 = new com.synezo.evc.model.Point(p1.x + rgFill.getRadius() * Math.min(g.getWidth(), g.getHeight()),
                        p1.y);
                visual.setStartX(g.getX() + p1.x);
                visual.setStartY(g.getY() + p1.y);
                visual.setEndX(g.getX() + p2.x);
                visual.setEndY(g.getY() + p2.y);
            }
        }
    }

    /**
     * Sets the provider of the geometry to apply thre gradient to.
     */
    public void setGeometryProvider(Provider<? extends IGeometry> geometryProvider) {
        this.geometryProvider = geometryProvider;
    }

    /**
     * Sets the parameter for retrieving a gradient.
     */
    public void setGradientProvider(Provider<Gradient> gradientProvider) {
        this.gradientProvider = gradientProvider;
    }

    /**
     * Sets the padding to apply to the box before resizing the path to fit it.
     */
    public void setInsetsProvider(Provider<Insets> paddingProvider) {
        this.paddingProvider = paddingProvider;
    }

    @Override
    public void dispose() {
        super.dispose();
        // Once the providers are null, later refreshes return early.
        geometryProvider = null;
        gradientProvider = null;
    }
}
