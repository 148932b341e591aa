/*
 * Linear gradient whose line runs between start and end points given as fractions of the box, on
 * top of the stops and value kept by Gradient. toString writes the line and stops in percent, in
 * the layout parse reads back. Given a width and height, toStyleProperties instead turns the line
 * into a CSS angle and re-expresses each stop as a percentage of the CSS gradient line through the
 * box center. Both outputs lighten each stop's color by the gradient's value.
 */
package com.synezo.evc.model.lookAndFeel.gradient;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.AbstractStyleValue;
import com.synezo.evc.model.lookAndFeel.Copyable;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinearGradient extends Gradient {

    /**
     * Line ends as fractions of the box width and height; the default runs left to right through
     * the vertical middle, from (0, 0.5) to (1, 0.5).
     */
    private Point start, end;

    public LinearGradient() {
        start = new Point(0, 0.5);
        end = new Point(1, 0.5);
    }

    public Point getStart() {
        return start;
    }

    public Point getEnd() {
        return end;
    }

    public void setStart(Point start) {
        this.start = start;
    }

    public void setEnd(Point end) {
        this.end = end;
    }

    /**
     * Length of the CSS gradient line through a w×h box for an angle in radians, |w·sin a| +
     * |h·cos a|; e.g. a = π/2 gives w and a = 0 gives h.
     */
    public double projectedLength(double angle, double w, double h) {
        return Math.abs(w * Math.sin(angle)) + Math.abs(h * Math.cos(angle));
    }

    @Override
    public void copyFrom(Gradient o) {
        super.copyFrom(o);
        // Points are copied only from another linear gradient; from any other kind, only its stops
        // and value come over and this line is kept.
        if (o instanceof LinearGradient) {
            setStart(((LinearGradient) o).getStart().copy());
            setEnd(((LinearGradient) o).getEnd().copy());
        }
    }

    @Override
    public String toString(){
        String gradientText = "linear-gradient(";

        // Writes the line in percent, e.g. the default gives "0.0% 50.0% to 100.0% 50.0%, ".
        gradientText = gradientText.concat(getStart().x * 100.0 + "% ");
        gradientText = gradientText.concat(getStart().y * 100.0 + "% ");
        gradientText = gradientText.concat("to " + getEnd().x * 100.0 + "% ");
        gradientText = gradientText.concat(getEnd().y * 100.0 + "%, ");

        double opacity = getValue() / 100d;
        for (int i = 0; i < stops.size(); i++) {
            ColorStop stop = stops.get(i);
            EVCColor mutatedColor = stop.getColor().copy();
            // Raises each color's value toward 100 by the gradient's value taken as a share, then
            // truncates: a color value of 20 with a gradient value of 50 gives 20 + 80 × 0.5 = 60.
            // Only a copy is changed, so the stored stops keep their colors.
            mutatedColor.setValue((int) (mutatedColor.getValue() + ((100 - mutatedColor.getValue()) * opacity)));

            gradientText = gradientText.concat(mutatedColor.getText() + " ");
            gradientText = gradientText.concat(stop.getPosition() * 100.0 + "%");
            if (i != stops.size() - 1) {
                gradientText = gradientText.concat(", ");
            }
        }
        gradientText = gradientText.concat(")");
        return gradientText;
    }

    @Override
    public String getCssName() {
        return "linear-gradient";
    }

    public static LinearGradient parse(String gradientString) {
        LinearGradient g = new LinearGradient();
        // For "linear-gradient(0.0% 50.0% to 100.0% 50.0%, ..." the name is removed and the text
        // between the opening parenthesis and the first comma is split on whitespace. "to" is
        // skipped, and 0, 50, 100, 50 become (0, 0.5) and (1, 0.5).
        double[] values = parseNumbers(extractArguments(gradientString, g));
        g.setStart(new Point(values[0] / 100d, values[1] / 100d));
        g.setEnd(new Point(values[2] / 100d, values[3] / 100d));

        List<ColorStop> stops = new ArrayList<>();
        // Only stops written as a six- or eight-digit hex color, a space and a percent are found;
        // e.g. "#ff0000 25.0%" becomes position 0.25. The parsed stops replace the two default
        // ones, and the value is not read, so it stays at the constructor's 0.
        List<String> stopStrings = findColorStops(gradientString);
        for (String stopString : stopStrings) {
            String[] components = splitColorStop(stopString);
            String colorString = components[0];
            String stopString2 = components[1];
            ColorStop stop = new ColorStop(EVCColor.fromHexString(colorString), Double.parseDouble(stopString2.replaceAll("%", "")) / 100d);
            stops.add(stop);
        }
        g.setStops(stops);

        return g;
    }

    @Override
    public List<Pair<StyleProperty, String>> toStyleProperties(Double width, Double height) {
        if (width == null || height == null) {
            // Without both sizes, the percent form from toString is returned unchanged.
            return Arrays.asList(new Pair(StyleProperty.BACKGROUND_GRADIENT, toString()));
        }

        String gradientText = "linear-gradient(";

        Point startToEnd = new Point((end.x - start.x) * width,
                (end.y - start.y) * height);
        Point absoluteStart = new Point(start.x * width, start.y * height);
        double angle = new Point(-1 * (end.x - start.x) * width,
                -1 * (end.y - start.y) * height).angleTo(new Point(0, 1));
        double projectedLength = projectedLength(angle, width, height);
        Point unitVector = startToEnd.copy().normalize();
        Point tentativeStart = new Point(width / 2, height / 2).translate(-1 * unitVector.x * projectedLength / 2, -1 * unitVector.y * projectedLength / 2);
        // The local start shadows the field from here on. It and tentativeStart, which is the box
        // center moved back half of projectedLength along the line, are in pixels.
        Point start = Point.intersection(startToEnd, new Point(width / 2, height / 2), absoluteStart);
        double startEndLength = startToEnd.length();

        gradientText = gradientText.concat(angle * 180 / Math.PI + "deg, ");
        double opacity = getValue() / 100d;
        for (int i = 0; i < stops.size(); i++) {
            ColorStop stop = stops.get(i);
            // Each stop is placed in pixels at start plus its position times the line length along
            // the unit vector. Its distance from tentativeStart, divided by projectedLength, gives
            // its fraction of the CSS line.
            Point colorStopAbsolute = start.copy().translate(unitVector.x * startEndLength * stop.getPosition(), unitVector.y * startEndLength * stop.getPosition());
            Point colorStopRelativeToMiddle = new Point(colorStopAbsolute.x - tentativeStart.x, colorStopAbsolute.y - tentativeStart.y);

            double relativePosition = colorStopRelativeToMiddle.length() / projectedLength;
            // An offset pointing back against the line, within 0.005 degrees of 180, puts the stop
            // before the CSS line's start, so its fraction turns negative.
            if (Math.abs(Math.abs(unitVector.angleTo(colorStopRelativeToMiddle) * (180 / Math.PI)) - 180) < 0.005) {
                relativePosition *= -1;
            }
            // Any fraction nearer zero than 0.00001, negative ones included, is written as 0.001%.
            if (Math.abs(relativePosition) < 0.00001) {
                relativePosition = 0.00001;
            }


            EVCColor mutatedColor = stop.getColor().copy();
            mutatedColor.setValue((int) (mutatedColor.getValue() + ((100 - mutatedColor.getValue()) * opacity)));

            gradientText = gradientText.concat(mutatedColor.getText() + " ");
            gradientText = gradientText.concat(relativePosition * 100 + "%");
            if (i != stops.size() - 1) {
                gradientText = gradientText.concat(", ");
            }
        }
        gradientText = gradientText.concat(")");

        return Arrays.asList(new Pair(StyleProperty.BACKGROUND_GRADIENT, gradientText));
    }

    @Override
    public boolean isSameValueAs(AbstractStyleValue f) {
        if (f instanceof LinearGradient) {
            LinearGradient b = (LinearGradient) f;
            // Points, stops in order and value must all match; isSameShape below skips the value.
            if (b.getStart().equalsPoint(start)
                    && b.getEnd().equalsPoint(end)
                    && matchesStops(b.getStops())
                    && b.value == value) {
                return true;
            }

            return false;
        }

        return false;
    }

    @Override
    public boolean isSameShape(AbstractStyleValue f) {
        if (f instanceof LinearGradient) {
            LinearGradient b = (LinearGradient) f;
            if (b.getStart().equalsPoint(start)
                    && b.getEnd().equalsPoint(end)
                    && matchesStops(b.getStops())) {
                return true;
            }

            return false;
        }

        return false;
    }

    @Override
    public LinearGradient copy() {
        // Copies both points and every stop, and carries over the value.
        LinearGradient lg = new LinearGradient();
        lg.setStart(start.copy());
        lg.setEnd(end.copy());
        lg.setStops(copyStops());
        lg.setValue(value);
        return lg;
    }

    @Override
    public Copyable copyValue() {
        return copy();
    }

    /** 0 when the line runs down (start and end share x), 1 when it runs across. */
    @Override
    public int getDirection() {
        // Uses an exact double comparison, so x values that differ even slightly, diagonals
        // included, report 1.
        return start.x == end.x ? 0 : 1;
    }

    /** 0 runs the line down the middle from top to bottom, any other value across from left to right. */
    @Override
    public void setDirection(int direction) {
        // Both points are replaced with new objects, dropping any earlier line such as a diagonal;
        // the stops and value stay as they are.
        if (direction == 0) {
            start = new Point(0.5, 0);
            end = new Point(0.5, 1);
        } else {
            start = new Point(0, 0.5);
            end = new Point(1, 0.5);
        }
    }
}
