package com.synezo.evc.gef.viewers.layout.visuals.feedback;

import com.google.inject.Provider;
import com.synezo.evc.gef.effects.javafx.DropShadowFx;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.gef.viewers.layout.parts.GeometryAnchoredPart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.GradientStopHandlePart;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.gradient.LinearGradient;
import com.synezo.evc.model.lookAndFeel.gradient.RadialGradient;

import javafx.geometry.Insets;
import javafx.scene.paint.Color;
import javafx.scene.shape.Ellipse;
import javafx.scene.shape.Shape;
import javafx.scene.shape.StrokeType;

import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * Feedback for a gradient's stop showing the current S.R.T. position of the stop in the specific
 * gradient.
 */
public class GradientStopFeedback extends GeometryAnchoredPart<Shape> {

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
     * The dot matches the stop handle's size. It is mouse transparent so the handle below it still
     * receives events.
     */
    @Override
    protected Shape doCreateVisual() {
        Ellipse rv = new Ellipse(GradientStopHandlePart.HANDLE_SIZE / 2.0,
                GradientStopHandlePart.HANDLE_SIZE / 2.0);
        rv.setStrokeType(StrokeType.INSIDE);
        rv.setStrokeWidth(2.5);
        rv.setStroke(javafx.scene.paint.Color.WHITE);
        DropShadowFx ds = new DropShadowFx();
        // The palette colour's RGB is reused with alpha forced to 1.
        ds.setColor(new Color(ColorPalette.CHARCOAL.getRed(),
                ColorPalette.CHARCOAL.getGreen(),
                ColorPalette.CHARCOAL.getBlue(), 1));
        ds.setRadius(2);
        ds.setHeight(3);
        rv.setEffect(ds);
        rv.setMouseTransparent(true);
        return rv;
    }

    /**
     * Nothing happens on refresh. Position and fill change only through projectOntoGradient.
     */
    @Override
    protected void doRefreshVisual(Shape visual) {
    }

    /**
     * Projects the given point onto the line visually representing the current gradient. The
     * feedback is drawn on this projection point, and the fill is changed properly. This method
     * does NOT actually modify the gradient's stops.
     *
     * @param projectionLocalTarget The target point to project.
     */
    public void projectOntoGradient(Point projectionLocalTarget) {
        // Without both providers the method returns before moving the visual or raising it.
        if (gradientProvider == null || geometryProvider == null) return;
        //Get gradient and geometry
        Gradient gradient = gradientProvider.get();
        IGeometry geometry = geometryProvider.get().getTransformed(getSceneToLocalTransform());
        Insets padding = paddingProvider != null ? paddingProvider.get() : new Insets(0);
        // The target is transformed with the same scene-to-local transform as the geometry, so it
        // is expected in scene coordinates.
        Point mousePoint = projectionLocalTarget.getTransformed(getSceneToLocalTransform());

        if (gradient != null) {
            com.synezo.evc.model.Point p1, p2;

            //Get the angle
            double angle = GeometryUtils.getRotationAngle(geometry) * Math.PI / 180;

            //Get the geometry bounds without rotation
            Point center = geometry.getBounds().getCenter();
            Rectangle g = geometry.getTransformed(new AffineTransform().
                    rotate(-angle, center.x, center.y)).getBounds();
            g.shrink(padding.getLeft(),
                    padding.getTop(), padding.getRight(), padding.getBottom());

            if (gradient instanceof LinearGradient) {
                LinearGradient lgFill = (LinearGradient) gradient;
                // Unlike GradientLineFeedback, these points already include the box origin, so no
                // offset is added later.
                p1 = new com.synezo.evc.model.Point(g.getX() + lgFill.getStart().x * g.getWidth(),
                        g.getY() + lgFill.getStart().y * g.getHeight());
                p2 = new com.synezo.evc.model.Point(g.getX() + lgFill.getEnd().x * g.getWidth(),
                        g.getY() + lgFill.getEnd().y * g.getHeight());
                com.synezo.evc.model.Point direction = new com.synezo.evc.model.Point((p2.x - p1.x), (p2.y - p1.y));
                // The projection lies on the line through p1 along the gradient direction.
                Point intersection = GeometryUtils.getLineIntersection(
                        GeometryUtils.toPoint(direction), GeometryUtils.toPoint(p1), mousePoint);
                relocateHandle(intersection, p1, direction);
            } else if (gradient instanceof RadialGradient) {
                RadialGradient rgFill = (RadialGradient) gradient;
                p1 = new com.synezo.evc.model.Point(g.getX() + rgFill.getCenter().x * g.getWidth(),
                        g.getY() + rgFill.getCenter().y * g.getHeight());
                double radius = rgFill.getRadius() * Math.min(g.getWidth(), g.getHeight());
                // The radial line is horizontal from the centre, with a length of radius times the
                // shorter side.
                Point intersection = GeometryUtils.getLineIntersection(
                        new Point(radius, 0), GeometryUtils.toPoint(p1), mousePoint);
                relocateHandle(intersection, p1, new com.synezo.evc.model.Point(radius, 0));
            }
        }

        // The visual is raised even when the gradient is null and nothing moved.
        getVisual().toFront();
    }

    /**
     * Relocates the visual feedback to show what the current S.R.T. point highlighted by the actual
     * geometry is, and changes the handler visual representation's fill to that one in that point.
     */
    private void relocateHandle(Point intersection, com.synezo.evc.model.Point sRT, com.synezo.evc.model.Point direction) {
        //get the relation between the new point in the border on SRT plane
        com.synezo.evc.model.Point vector = new com.synezo.evc.model.Point(intersection.x - sRT.x, intersection.y - sRT.y);
        // This is the distance from the start over the gradient length. For example, a projection
        // 25 from the start of a 100-long direction gives 0.25. Lengths are never negative, so a
        // point behind the start gives a positive ratio too. A zero-length direction gives an
        // infinite or NaN ratio.
        double hSrtRelation = vector.length() / direction.length();

        //Apply the relation to the gradient direction on model plane, and restore the origin
        double xPosMinToOrign = hSrtRelation * direction.x + sRT.x - GradientStopHandlePart.HANDLE_SIZE
                / 2.0;
        double yPosMinToOrign = hSrtRelation * direction.y + sRT.y - GradientStopHandlePart.HANDLE_SIZE
                / 2.0;
        // relocate puts the ellipse's top-left corner at the given spot. Subtracting half the
        // handle size centres the dot on the point.
        getVisual().relocate(xPosMinToOrign, yPosMinToOrign);

        //Set the proper fill for the handler on the 'hSrtRelation' position on line
        getVisual().setFill(colorAt(hSrtRelation));
    }

    /**
     * Gets the color of the gradient at the given 's' position.
     *
     * @param s The s value of the position where to get the gradient fill representation.
     */
    private Color colorAt(double s) {
        // Stops are expected in ascending offset order. The first stop whose offset exceeds s is
        // blended with the stop before it. For example, with stops at 0 and 1, s=0.25 scales to
        // 0.25.
        Gradient gradient = gradientProvider.get();
        // The loop starts at 1 because every blend needs a previous stop.
        for (int i = 1; i < gradient.getStops().size(); i++) {
            Gradient.ColorStop stop = gradient.getStops().get(i);
            if (stop.getPosition() > s) {
                Gradient.ColorStop prevStop = gradient.getStops().get(i - 1);
                //scale the 's' to the new known boundaries @prevStop and @stop
                double scaledS = (s - prevStop.getPosition()) / (stop.getPosition() - prevStop.getPosition());
                //get the color in that position
                return FxStyleUtils.toColor(prevStop.getColor()).interpolate(FxStyleUtils.toColor(stop.getColor()), scaledS);
            }
        }
        // When s is at or past the last offset, or there is a single stop, the fill is the last
        // stop's colour. With no stops it falls back to opaque black.
        int count = gradient.getStops().size();
        if (count > 0) return FxStyleUtils.toColor(gradient.getStops().get(count - 1).getColor());
        return new Color(0, 0, 0, 1);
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

    /**
     * After disposal, projectOntoGradient returns immediately.
     */
    @Override
    public void dispose() {
        super.dispose();
        geometryProvider = null;
        gradientProvider = null;
    }
}
