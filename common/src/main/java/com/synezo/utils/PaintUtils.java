package com.synezo.utils;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.Fill;
import com.synezo.evc.model.lookAndFeel.gradient.GradientFill;
import com.synezo.evc.model.lookAndFeel.gradient.GradientFill.GradientStop;
import com.synezo.evc.model.lookAndFeel.gradient.LinearGradientFill;
import com.synezo.evc.model.lookAndFeel.gradient.RadialGradientFill;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Paint;
import javafx.scene.paint.RadialGradient;
import javafx.scene.paint.Stop;

/**
 * Utility methods for conversions between {@link Color} and {@link EVCColor}.
 *
 */
public class PaintUtils {
    /**
     * Convert the JavaFX color to a corresponding EVCColor.
     */
    public static EVCColor toEvcColor(Color color) {
        /// Map transparency to [0,100] and invert it
        final double truncatedOpacity = Math.round(color.getOpacity() * 100) / 100.0;
        // Channels are truncated, not rounded: 0.999 * 255 = 254.7 gives 254. The last value is
        // 100 minus the opacity percent: opacity 1.0 gives 0 and 0.5 gives 50.
        return new EVCColor(((int)(color.getRed()*255)),
                            ((int)(color.getGreen()*255)),
                            ((int)(color.getBlue()*255)),
                            ((int)(100 - (truncatedOpacity * 100))));
    }

    /**
     * Only LinearGradient and RadialGradient convert; any other paint, including null, gives null.
     * Stops keep their order and offsets.
     */
    public static GradientFill toGradientFill(Paint p) {
        if (p instanceof LinearGradient) {
            LinearGradient gradient = (LinearGradient)p;
            LinearGradientFill gradientFill = new LinearGradientFill();

            // Set points coordinates
            gradientFill.a(new Point(gradient.getStartX(), gradient.getStartY()));
            // Start and end coordinates are copied as given, whether or not the gradient is
            // proportional.
            gradientFill.b(new Point(gradient.getEndX(), gradient.getEndY()));
            
            // Add the stops
            List<GradientStop> evcStops = new ArrayList<GradientStop>();
            // Each stop color goes through toEvcColor, so it gets the same truncation and opacity
            // inversion.
            for (Stop stop : gradient.getStops()) {
                evcStops.add(new GradientStop(toEvcColor(stop.getColor()), stop.getOffset()));
            }
            gradientFill.a(evcStops);

            return gradientFill;

        } else if (p instanceof RadialGradient) {
            RadialGradient gradient = (RadialGradient)p;
            // Focus angle, focus distance, the proportional flag and the cycle method are not
            // carried over.
            RadialGradientFill gradientFill = new RadialGradientFill();

            // Center point
            gradientFill.a(new Point(gradient.getCenterX(), gradient.getCenterY()));
            // Radius
            gradientFill.a(gradient.getRadius());

            // Add the stops
            List<GradientStop> evcStops = new ArrayList<GradientStop>();
            for (Stop stop : gradient.getStops()) {
                evcStops.add(new GradientStop(toEvcColor(stop.getColor()), stop.getOffset()));
            }
            gradientFill.a(evcStops);

            return gradientFill;

        } else {
            // We can't convert - return null
            return null;
        }
    }

    /**
     * Null or any other paint, such as an image pattern, gives null.
     */
    public static Fill toFill(Paint paint) {
        if (paint instanceof Color) {
            return toEvcColor((Color)paint);
        } else if ( (paint instanceof LinearGradient) || (paint instanceof RadialGradient) ) {
            return toGradientFill(paint);
        } else {
            // We can't convert - return null
            return null;
        }
    }

    /**
     * Convert from EVCColor to Color.
     */
    public static Color toFxColor(EVCColor evccolor) {
        /// Map transparency to the [0,1] range
        double opacity = 1 - evccolor.a() / 100.0;
        // Opacity is 1 minus evccolor.a() / 100, so 0 is opaque and 25 gives 0.75. The Color
        // constructor throws if a result falls outside 0-1, for example a value above 100 or a
        // channel above 255.
        Color fxColor = new Color(evccolor.b()/255.0, evccolor.c()/255.0, evccolor.d()/255.0, opacity);
        return fxColor;
    }

    /**
     * Converts a GradientFill to a JFX Paint, using the given width and height to scale the
     * non-proportional values.
     */
    public static Paint toPaint(GradientFill gradient, boolean proportional, double width, double height) {
        // Always mixes the stops for opacity.
        return toPaint(gradient, proportional, width, height, true);
    }

    public static Paint toPaint(GradientFill gradient, boolean proportional, double width, double height, boolean fillOpacity) {
        List<Stop> stops = new ArrayList<Stop>();

        double equivalentWhiteAmount = 0.0;
        // When fillOpacity is false the amount stays 0, so each stop's own value is used
        // unchanged.
        if (fillOpacity) {
            // If we are to show the opacity, then we'll calculate the amount of white that equals this color's opacity,
            // and use that amount to simulate the opacity by mixing the displayed color with white.
            equivalentWhiteAmount = gradient.a() / 100.0;
        }

        //Modify each stop by mixing its color with white to simulate the opacity
        for (GradientStop stop : gradient.a()) {
            EVCColor stopColor = stop.a().e();
            // Moves the stop value toward 100 by the gradient's percentage: a stop at 20 with a
            // gradient at 50 gives 20 + 80 * 0.5 = 60.
            stopColor.a((int)(stopColor.a() + (100 - stopColor.a()) * equivalentWhiteAmount));
            stops.add(new Stop(stop.b(), PaintUtils.toFxColor(stopColor)));
        }

        if (gradient instanceof LinearGradientFill) {
            LinearGradientFill linearGradient = (LinearGradientFill)gradient;
            // Linear gradients are always built as proportional, so the proportional flag, width
            // and height are ignored here.
            return new LinearGradient(linearGradient.a().b, linearGradient.a().c,
                                      linearGradient.b().b, linearGradient.b().c,
                                      true, CycleMethod.NO_CYCLE, stops);
        } else if (gradient instanceof RadialGradientFill) {
            RadialGradientFill radialGradient = (RadialGradientFill)gradient;
            /// EVC has proportional values, so we adjust them to pixels
            double x = radialGradient.a().b;
            double y = radialGradient.a().c;
            double radius = radialGradient.b();
            // For pixel output x and y scale by width and height and the radius by the smaller
            // side: center 0.5,0.5 with radius 0.5 on 200x100 gives (100, 50) and radius 50.
            if (!proportional) {
                x *= width;
                y *= height;
                radius *= Math.min(width, height);
            }
            // Focus angle and distance are fixed at 0.
            return new RadialGradient(0, 0, x, y, radius, proportional, CycleMethod.NO_CYCLE, stops);
        }
        // Any other GradientFill subclass gives null.
        return null;
    }

    /**
     * Returns the gradient points.
     *  - The points lie on a line through the midpoint of the rectangle, rotated by the
     * specified angle, and are spaced so that the gradient spans the whole rectangle
     * along that direction.
     */
    public static Pair<Point, Point> gradientEndpoints(double angle, double width, double height) {
      // perpendicular distance between the two parallel lines
      double distance = Math.abs(width * Math.sin(angle - Math.PI / 2)) + Math.abs(height * Math.cos(angle - Math.PI / 2));
      // The distance is the rectangle's extent along the angle, which is in radians: angle 0 on
      // 200x100 gives 200, and pi/2 gives 100.
      Point midpoint = new Point(width / 2, height / 2);
      Point extensionVector = new Point(1, 0).a(-angle, new Point());
      // The first point lies half the distance behind the midpoint along the vector, and the
      // second lies half the distance ahead of it.
      Point t = new Point(midpoint.b + ( - distance / 2) * extensionVector.b, midpoint.c + ( - distance / 2) * extensionVector.c);
      Point b = new Point(midpoint.b + (distance / 2) * extensionVector.b, midpoint.c + (distance / 2) * extensionVector.c);
      return new Pair(t, b);
    }

    /**
     * Converts an EVCColor or GradientFill into a Paint
     */
    public static Paint toPaint(Fill fill) {
        // Without a size, gradients stay proportional.
        return toPaint(fill, false, null);
    }

    /**
     * Converts an EVCColor or GradientFill into a Paint, rendering
     * non-varying values in pixels according to the width and height given.
     */
    public static Paint toPaint(Fill fill, boolean proportional, Size propSize) {
        return toPaint(fill, proportional, propSize, true);
    }

    /**
     * Converts an EVCColor or GradientFill into a Paint, rendering
     * non-varying values in pixels according to the width and height given. If fillOpacity = true,
     * the color stops will be mixed with a equivalent white amount.
     */
    public static Paint toPaint(Fill fill, boolean proportional, Size propSize, boolean fillOpacity) {
        if (fill instanceof EVCColor) {
            return PaintUtils.toFxColor((EVCColor)fill);
        } else if (fill instanceof GradientFill) {
            // No size means width and height of 0, so proportional is forced to true and the 0
            // values are never used for scaling.
            if (propSize == null) {
                return toPaint((GradientFill)fill, true, 0, 0, fillOpacity);
            } else {
                return toPaint((GradientFill)fill, proportional, propSize.b, propSize.c, fillOpacity);
            }
        } else {
            // We can't convert - return null
            return null;
        }
    }

    public static String toHex(Color color) {
        // Opacity is dropped, and channels are truncated the same way as in toEvcColor.
        return String.format("#%02X%02X%02X", (int)(color.getRed() * 255), (int)(color.getGreen() * 255), (int)(color.getBlue() * 255));
    }

    public static String toDisplayString(Fill fill) {
      if (fill instanceof EVCColor) {
          // Show hex value
          EVCColor color = (EVCColor)fill;
          // Alpha is not shown. A channel above 255 prints more than two digits.
          return String.format("#%02X%02X%02X", color.b(), color.c(), color.d());
      } else if (fill instanceof GradientFill) {
          // Displaying a value of each stop color on one line, separated by '-'
          GradientFill gradient = (GradientFill)fill;
          // A gradient with no stops leaves str empty, and the substring below then throws
          // StringIndexOutOfBoundsException.
          String str = "";
          for (GradientStop stop : gradient.a()) {
              str += stop.a().a() + " - ";
          }
          // Remove ending ' - '
          return str.substring(0, str.length() - 3);
      } else {
          return "";
      }
    }

    /**
     * Expects digits with no leading '#'. Six digits read as RRGGBB. Any other length uses the
     * last three digits in short form, each digit times 17: "F80" gives 255,136,0. Null, empty,
     * signed or non-hex input gives null.
     */
    public static EVCColor parseHex(String hex) {
      try {
          int value = Integer.decode("0x" + hex);
          if (hex.length() == 6) {
              return new EVCColor(value >> 16 & 0xff, value >> 8 & 0xff, value & 0xff);
          } else {
              return new EVCColor((value >> 8 & 0xf) * 17, (value >> 4 & 0xf) * 17, (value & 0xf) * 17);
          }
      } catch (Exception e) {
          // Fall back to null
          return null;
      }
    }

    /**
     * Check if two colors have sufficient luma difference.
     * Returns true if considered contrasting or
     * false otherwise.
     */
    public static boolean isContrasting(EVCColor c1, EVCColor c2) {

        // The difference must exceed 40, so a difference of exactly 40 is not contrasting.
        if (Math.abs(luma(c1) - luma(c2)) > 40) {
            return true;
        }

        return false;
    }

    /**
     * Returns the color luminance (or luma) of an RGB triplet.
     * @return The truncated luminance in the range 0-255
     */
    private static double luma(EVCColor color) {

        // The weights sum to 1000, so white (255,255,255) gives 255 and black gives 0.
        return (color.b() * 299 + color.c() * 587 + color.d() * 114) / 1000;
    }

    /**
     * Blends the given first color with the given second color,
     * applying the given ratio.
     *
     * Uses the ratio to compute the final shade of the color, with
     * a ratio at 1 returning firstColor and a ratio at 0
     * secondColor.
     */
    public static EVCColor blend(EVCColor firstColor, EVCColor secondColor, double ratio) {
        // The ratio is not clamped. With ratio 0.25, a first channel of 0 and a second of 200 give
        // 150.
        double r = firstColor.b() * ratio + secondColor.b() * (1 - ratio);
        double g = firstColor.c() * ratio + secondColor.c() * (1 - ratio);
        double b = firstColor.d() * ratio + secondColor.d() * (1 - ratio);
        return new EVCColor((int)Math.round(r), (int)Math.round(g), (int)Math.round(b));
    }
}
