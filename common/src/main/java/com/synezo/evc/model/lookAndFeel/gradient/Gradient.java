package com.synezo.evc.model.lookAndFeel.gradient;

import com.synezo.evc.model.lookAndFeel.AbstractStyleValue;
import com.synezo.evc.model.lookAndFeel.Copyable;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.StyleValue;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stop positions are fractions of the gradient line, where 0 is the start and 1 is the end.
 * Subclasses use value as a 0–100 amount that pushes each stop's color value toward 100.
 */
public abstract class Gradient extends StyleValue {
    public static final String CUSTOM_GRADIENT_KEY = "Gradient.customGradient";
    protected List<ColorStop> stops;
    public static final int MAX_STOPS = 10;

    /**
     * The default is two white stops at 0 and 1, with value 0.
     */
    public Gradient() {
        value = 0;
        stops = new ArrayList<>();
        stops.add(new ColorStop(new EVCColor(255, 255, 255), 0));
        stops.add(new ColorStop(new EVCColor(255, 255, 255), 1));
    }

    /**
     * Returns the live list; changes made by the caller affect this gradient.
     */
    public List<ColorStop> getStops() {
        return stops;
    }

    public void setStops(List<ColorStop> stops) {
        this.stops = stops;
    }

    /**
     * The stops are deep-copied, so later edits to either gradient's stops do not reach the other.
     */
    public void copyFrom(Gradient o) {
        stops = o.copyStops();
        value = o.getValue();
    }


    @Override
    public String toString(){
        return "";
    }

    /**
     * Compares element by element in list order, so the same stops in a different order do not
     * match.
     */
    protected boolean matchesStops(List<ColorStop> stops) {
        if (stops == null || stops.size() != this.stops.size())
            return false;
        for (int i = 0; i < stops.size(); i++) {
            if (!stops.get(i).equals(this.stops.get(i)))
                return false;
        }

        return true;
    }

    public List<ColorStop> copyStops() {
        return stops.stream().map(ColorStop::copy).collect(Collectors.toList());
    }

    public abstract boolean isSameShape(AbstractStyleValue f);

    public abstract List<Pair<StyleProperty, String>> toStyleProperties(Double width, Double height);

    public abstract Gradient copy();

    public void sortStops() {
        // Ascending by position. The sort is stable, so stops at equal positions keep their
        // relative order.
        Collections.sort(stops, (o,o1)->{
            if (o.getPosition() < o1.getPosition())
                return -1;
            if (o.getPosition() > o1.getPosition())
                return 1;
            return 0;
        });
    }

    public abstract String getCssName();

    /**
     * The gradient written by toString: a linear or a radial one, by the CSS name it starts with.
     * Null for null or empty text, or text that names no gradient.
     */
    public static Gradient fromString(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String trimmed = text.trim();
        if (trimmed.startsWith(new RadialGradient().getCssName())) {
            return RadialGradient.parse(trimmed);
        }
        if (trimmed.startsWith(new LinearGradient().getCssName())) {
            return LinearGradient.parse(trimmed);
        }
        return null;
    }

    public static String cssNameOf(Gradient a) {
        return a.getCssName();
    }

    protected static String[] splitColorStop(String input) {
        //serves to split a stop statement in its color and position segment. For ex: #000000 50% -> #000000, 50%
        String[] components = new String[2];
        // The color must be #rrggbb or #rrggbbaa followed by a space. If no color is found, both
        // components stay null.
        Pattern pattern = Pattern.compile("#[0-9a-fA-F]{6}([0-9a-fA-F]{2})? "); //finds color hex rgb/rgba and space
        Matcher matcher = pattern.matcher(input);
        if (matcher.find()) {
            components[0] = matcher.group().trim();
            components[1] = input.substring(matcher.end()).trim();
        }
        return components;
    }

    /**
     * Removes the CSS name, then takes the text between the opening parenthesis and the first
     * comma. Example: "linear-gradient(0% 50% to 100% 50%, ..." gives "0% 50% to 100% 50%". Input
     * without a comma throws.
     */
    protected static String extractArguments(String gradientString, Gradient what) {
        //Arguments before the first comma, e.g. start and end points in Linear
        gradientString = gradientString.replaceAll(cssNameOf(what), "");
        return gradientString.substring(1, gradientString.indexOf(","));
    }

    /**
     * Skips "to" and "at" and drops "%". Example: "0% 50% to 100% 50%" gives {0, 50, 100, 50}.
     * Missing numbers stay 0, and more than four throws.
     */
    protected static double[] parseNumbers(String argument) {
        String[] parts = argument.split("\\s+");
        double[] numbers = new double[4];
        int index = 0;
        for (String part : parts) {
            if (!part.equals("to") && !part.equals("at")) {
                numbers[index++] = Double.parseDouble(part.replace("%", ""));
            }
        }

        return numbers;
    }

    protected static List<String> findColorStops(String gradientString) {
        List<String> colorStops = new ArrayList<>();
        // Only hex colors followed by a space and a percentage are found; any other color notation
        // is not picked up.
        Pattern pattern = Pattern.compile("#[0-9a-fA-F]{6}([0-9a-fA-F]{2})? (\\d*\\.?\\d*%)");
        Matcher matcher = pattern.matcher(gradientString);
        while (matcher.find()) {
            colorStops.add(matcher.group());
        }
        return colorStops;
    }

    public static class ColorStop {
        EVCColor color;
        double position;

        public ColorStop(EVCColor color, double position) {
            this.color = color;
            this.position = position;
        }

        public void setPosition(double position) {
            this.position = position;
        }

        public void setColor(EVCColor c) {
            this.color = c;
        }

        public EVCColor getColor() {
            return color;
        }

        public double getPosition() {
            return position;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof ColorStop) {
                ColorStop b = (ColorStop) o;
                // Equal when the position and the color value are equal; any other type falls back
                // to identity.
                if (b.position == position && color.isSameValueAs(b.color)) {
                    return true;
                }
                return false;
            }
            return super.equals(o);
        }

        public ColorStop copy() {
            return new ColorStop(color.copy(), position);
        }
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public Copyable copyValue() {
        return copy();
    }

    /** The color the gradient starts with (the first stop's). */
    public EVCColor getFirstColor() {
        return stops.get(0).getColor();
    }

    /** The color it runs to: the second stop's (the middle one of a double gradient). */
    public EVCColor getSecondColor() {
        return stops.get(stops.size() > 1 ? 1 : 0).getColor();
    }

    /** A double gradient runs start, end, start again: three stops, the outer two of one color. */
    public boolean isDoubleGradient() {
        return stops.size() == 3 && stops.get(0).getColor().equals(stops.get(2).getColor());
    }

    /** 0: top to bottom, 1: left to right (a gradient with no line runs top to bottom). */
    public int getDirection() {
        return 0;
    }

    /** Sets the start color: the first stop's, and the last one's too on a double gradient. */
    public void setFirstColor(EVCColor color) {
        boolean doubleGradient = isDoubleGradient();
        stops.get(0).setColor(color);
        if (doubleGradient) {
            stops.get(2).setColor(color);
        }
    }

    /** Sets the color it runs to: the second stop's. */
    public void setSecondColor(EVCColor color) {
        stops.get(stops.size() > 1 ? 1 : 0).setColor(color);
    }

    /**
     * Rebuilds the stops from the first and second colors: start at 0 and end at 1, or, for a
     * double gradient, start at 0, end at 0.5 and start again at 1.
     */
    public void setDoubleGradient(boolean doubleGradient) {
        EVCColor first = getFirstColor();
        EVCColor second = getSecondColor();
        stops = new ArrayList<>();
        stops.add(new ColorStop(first, 0));
        if (doubleGradient) {
            stops.add(new ColorStop(second, 0.5));
            stops.add(new ColorStop(first, 1));
        } else {
            stops.add(new ColorStop(second, 1));
        }
    }

    /** Sets the direction getDirection gives; a gradient with no line has none to set. */
    public void setDirection(int direction) {
    }
}
