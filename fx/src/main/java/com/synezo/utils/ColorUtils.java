package com.synezo.utils;

import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Paint;
import javafx.scene.paint.RadialGradient;
import javafx.scene.paint.Stop;

/**
 * Conversions between the model's gradients and JavaFX paints, and a legibility test for two
 * colours. Plain colour conversions are in FxStyleUtils.
 */
public class ColorUtils {

    /** The lowest contrast ratio (WCAG 2, 1 to 21) at which text stays legible on a background. */
    private static final double MIN_CONTRAST_RATIO = 3.0;

    private ColorUtils() {
    }

    /**
     * Whether text of one colour is legible on the other: the WCAG contrast ratio of their
     * relative luminances is at least 3:1. Black on white gives 21, white on white 1.
     */
    public static boolean hasContrast(EVCColor background, EVCColor foreground) {
        double l1 = luminance(FxStyleUtils.toColor(background));
        double l2 = luminance(FxStyleUtils.toColor(foreground));
        double ratio = (Math.max(l1, l2) + 0.05) / (Math.min(l1, l2) + 0.05);
        return ratio >= MIN_CONTRAST_RATIO;
    }

    private static double luminance(Color color) {
        return 0.2126 * linear(color.getRed()) + 0.7152 * linear(color.getGreen()) + 0.0722 * linear(color.getBlue());
    }

    private static double linear(double channel) {
        return channel <= 0.03928 ? channel / 12.92 : Math.pow((channel + 0.055) / 1.055, 2.4);
    }

    /**
     * The JavaFX paint of a model gradient, with the gradient's own stops. The model keeps its
     * points as fractions of the element box: proportional paints use them as they are, otherwise
     * they are scaled to a width x height box (the radius by the shorter side).
     */
    public static Paint toFxGradient(Gradient gradient, boolean proportional, double width, double height) {
        double sx = proportional ? 1 : width;
        double sy = proportional ? 1 : height;
        List<Stop> stops = new ArrayList<>();
        for (Gradient.ColorStop stop : gradient.getStops()) {
            stops.add(new Stop(stop.getPosition(), FxStyleUtils.toColor(stop.getColor())));
        }
        if (gradient instanceof com.synezo.evc.model.lookAndFeel.gradient.RadialGradient) {
            com.synezo.evc.model.lookAndFeel.gradient.RadialGradient radial =
                    (com.synezo.evc.model.lookAndFeel.gradient.RadialGradient) gradient;
            return new RadialGradient(0, 0, radial.getCenter().x * sx, radial.getCenter().y * sy,
                    radial.getRadius() * Math.min(sx, sy), proportional, CycleMethod.NO_CYCLE, stops);
        }
        com.synezo.evc.model.lookAndFeel.gradient.LinearGradient linear =
                (com.synezo.evc.model.lookAndFeel.gradient.LinearGradient) gradient;
        return new LinearGradient(linear.getStart().x * sx, linear.getStart().y * sy, linear.getEnd().x * sx,
                linear.getEnd().y * sy, proportional, CycleMethod.NO_CYCLE, stops);
    }

    /**
     * The model gradient of a proportional JavaFX linear or radial gradient (its points are the
     * fractions of the box the model keeps); null for any other paint.
     */
    public static Gradient toGradient(Paint paint) {
        Gradient gradient;
        List<Stop> fxStops;
        if (paint instanceof LinearGradient) {
            LinearGradient fx = (LinearGradient) paint;
            com.synezo.evc.model.lookAndFeel.gradient.LinearGradient linear =
                    new com.synezo.evc.model.lookAndFeel.gradient.LinearGradient();
            linear.setStart(new Point(fx.getStartX(), fx.getStartY()));
            linear.setEnd(new Point(fx.getEndX(), fx.getEndY()));
            gradient = linear;
            fxStops = fx.getStops();
        } else if (paint instanceof RadialGradient) {
            RadialGradient fx = (RadialGradient) paint;
            com.synezo.evc.model.lookAndFeel.gradient.RadialGradient radial =
                    new com.synezo.evc.model.lookAndFeel.gradient.RadialGradient();
            radial.setCenter(new Point(fx.getCenterX(), fx.getCenterY()));
            radial.setRadius(fx.getRadius());
            gradient = radial;
            fxStops = fx.getStops();
        } else {
            return null;
        }
        List<Gradient.ColorStop> stops = new ArrayList<>();
        for (Stop stop : fxStops) {
            stops.add(new Gradient.ColorStop(FxStyleUtils.toEVCColor(stop.getColor()), stop.getOffset()));
        }
        gradient.setStops(stops);
        return gradient;
    }

    /** Converts gradients between the model and the proportional JavaFX paints the colour combo shows. */
    public static final class GradientConverter {

        /** The model gradient of a JavaFX gradient paint; null for any other paint. */
        public Gradient convert(Paint paint) {
            return toGradient(paint);
        }

        /** The proportional JavaFX paint of a model gradient; null for none. */
        public Paint convert(Gradient gradient) {
            return gradient == null ? null : toFxGradient(gradient, true, 1, 1);
        }
    }
}
