/*
 * Draws one stop of a linear or radial gradient as a small circular handle over an item. Callers
 * supply the item geometry, the gradient, optional insets and the stop index through setters. Each
 * refresh reads these providers, undoes the item's rotation, shrinks its bounds by the insets and
 * centers the handle on the stop's position along the gradient. Selection enlarges the handle and
 * darkens its shadow, and setSelected refreshes because the centering offset depends on the handle
 * size.
 */
package com.synezo.evc.gef.viewers.layout.visuals.handlers;

import com.google.inject.Provider;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.gef.viewers.layout.parts.GeometryAnchoredPart;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.gradient.LinearGradient;
import com.synezo.evc.model.lookAndFeel.gradient.RadialGradient;

import javafx.geometry.Insets;
import javafx.scene.effect.DropShadow;
import javafx.scene.paint.Color;
import javafx.scene.shape.Ellipse;
import javafx.scene.shape.StrokeType;

import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

public class GradientStopHandlePart extends GeometryAnchoredPart<Ellipse> {

    /**
     * Diameters in pixels; getHandleSize picks one from the selected flag, and both the radius and
     * the centering offset use it.
     */
    public static double HANDLE_SIZE = 12;
    public static double SELECTED_HANDLE_SIZE = 15;

    protected Provider<? extends IGeometry> geometryProvider;
    protected Provider<Gradient> gradientProvider;

    protected Provider<Insets> insetsProvider;

    /**
     * Index into the gradient's stop list; on refresh, an index at or beyond the stop count leaves
     * the fill and position untouched.
     */
    protected int stopIndex;

    protected boolean selected = false;

    @Override
    protected Ellipse doCreateVisual() {
        Ellipse ellipse = new Ellipse(getHandleSize() / 2, getHandleSize() / 2);
        // Keeps the 2.5 px white ring inside the radius, so the outer diameter stays equal to the
        // handle size used for centering.
        ellipse.setStrokeType(StrokeType.INSIDE);
        ellipse.setStrokeWidth(2.5);
        ellipse.setStroke(Color.WHITE);

        ellipse.setEffect(createShadow(new Color(ColorPalette.CHARCOAL.getRed(), ColorPalette.CHARCOAL.getGreen(), ColorPalette.CHARCOAL.getBlue(), 1)));

        ellipse.getProperties().put("gradient_handler_node", "true");

        return ellipse;
    }

    private DropShadow createShadow(Color color) {
        DropShadow shadow = new DropShadow();
        shadow.setColor(color);
        shadow.setRadius(2);
        shadow.setHeight(3);
        return shadow;
    }

    @Override
    protected void doRefreshVisual(Ellipse visual) {
        // A refresh before both providers are set, or after dispose has nulled them, does nothing.
        if (gradientProvider == null || geometryProvider == null) {
            return;
        }
        Gradient gradient = gradientProvider.get();

        IGeometry rectangle = geometryProvider.get();
        // The provider's geometry is taken as scene coordinates and brought into this part's local
        // space.
        rectangle = rectangle.getTransformed(getSceneToLocalTransform());

        Insets handlerOffset;

        if (insetsProvider != null) {
            handlerOffset = insetsProvider.get();
        } else {
            handlerOffset = new Insets(0);
        }

        if (gradient != null && gradient.getStops().size() > stopIndex) {
            // The rotation comes in degrees and is converted to radians for AffineTransform.
            // Rotating back about the bounds center gives the axis-aligned box in which gradient
            // coordinates are fractions of width and height.
            double visualRotation = GeometryUtils.getRotationAngle(rectangle) * Math.PI / 180;

            Point center = rectangle.getBounds().getCenter();

            IGeometry inverseRectangle = rectangle;
            inverseRectangle = inverseRectangle.getTransformed(new AffineTransform().rotate(-visualRotation, center.x, center.y));

            Rectangle shrinkedRect = inverseRectangle.getBounds();
            shrinkedRect = shrinkedRect.getShrinked(handlerOffset.getLeft(), handlerOffset.getTop(), handlerOffset.getRight(), handlerOffset.getBottom());

            double stopOffset = gradient.getStops().get(stopIndex).getPosition();

            visual.setFill(FxStyleUtils.toColor(gradient.getStops().get(stopIndex).getColor()));

            if (gradient instanceof LinearGradient) {
                LinearGradient linearGradient = (LinearGradient) gradient;

                // Start and end are fractions of the shrunk box. For a box at (10,20) of size
                // 100x50, start (0,0.5), end (1,0.5), position 0.25 and handle 12: start is
                // (0,25), the axis is (100,0), and the handle is relocated to (10+25-6, 20+25-6) =
                // (29,39).
                com.synezo.evc.model.Point start = new com.synezo.evc.model.Point(linearGradient.getStart().x * shrinkedRect.getWidth(), linearGradient.getStart().y * shrinkedRect.getHeight());
                com.synezo.evc.model.Point end = new com.synezo.evc.model.Point(linearGradient.getEnd().x * shrinkedRect.getWidth(), linearGradient.getEnd().y * shrinkedRect.getHeight());

                com.synezo.evc.model.Point axis = new com.synezo.evc.model.Point(end.x - start.x, end.y - start.y);

                // relocate sets the ellipse's top-left corner, so subtracting half the handle size
                // centers it on the computed point.
                visual.relocate(shrinkedRect.getX() + start.x + axis.x * stopOffset - getHandleSize() / 2 , shrinkedRect.getY() + start.y + axis.y * stopOffset - getHandleSize() / 2);

            } else if (gradient instanceof RadialGradient) {
                RadialGradient radialGradient = (RadialGradient) gradient;

                com.synezo.evc.model.Point gradientCenter = new com.synezo.evc.model.Point(radialGradient.getCenter().x * shrinkedRect.getWidth(), radialGradient.getCenter().y * shrinkedRect.getHeight());
                // The radius is a fraction of the shorter side, and the handle sits on the
                // horizontal line through the center, stopOffset times that radius to the right. A
                // radius of 0.5 on a 100x50 box is 25, so position 0.4 puts the center 10 px right
                // of the gradient center.
                double radius = radialGradient.getRadius() * Math.min(shrinkedRect.getWidth(), shrinkedRect.getHeight());

                visual.relocate(shrinkedRect.getX() + gradientCenter.x + stopOffset * radius - getHandleSize() / 2 , shrinkedRect.getY() + gradientCenter.y - getHandleSize() / 2);
            }
        }
    }

    public void setGeometryProvider(Provider<? extends IGeometry> geometryProvider) {
        this.geometryProvider = geometryProvider;
    }

    public void setGradientProvider(Provider<Gradient> gradientProvider) {
        this.gradientProvider = gradientProvider;
    }

    public void setInsetsProvider(Provider<Insets> insetsProvider) {
        this.insetsProvider = insetsProvider;
    }

    public void setStopIndex(int stopIndex) {
        this.stopIndex = stopIndex;
    }

    public int getStopIndex() {
        return stopIndex;
    }

    @Override
    public void dispose() {
        super.dispose();

        geometryProvider = null;
        gradientProvider = null;
    }

    public double getHandleSize() {
        return selected ? SELECTED_HANDLE_SIZE : HANDLE_SIZE;
    }

    /**
     * The visual must already exist. The ellipse is resized and its shadow set to black when
     * selected or charcoal otherwise, then it is refreshed so its position is recentered for the
     * new size.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;

        if (this.selected) {
            getVisual().setRadiusX(SELECTED_HANDLE_SIZE / 2);
            getVisual().setRadiusY(SELECTED_HANDLE_SIZE / 2);

            DropShadow shadow = createShadow(new Color(0, 0, 0, 1));
            getVisual().setEffect(shadow);
        } else {
            getVisual().setRadiusX(HANDLE_SIZE / 2);
            getVisual().setRadiusY(HANDLE_SIZE / 2);

            DropShadow shadow = createShadow(new Color(ColorPalette.CHARCOAL.getRed(), ColorPalette.CHARCOAL.getGreen(), ColorPalette.CHARCOAL.getBlue(), 1));
            getVisual().setEffect(shadow);
        }

        refreshVisual();
    }
}
