/*
 * Models a radial gradient fill whose center and radius are fractions of the element box (default
 * center 0.5, 0.5 and radius 0.5) and renders it as CSS radial-gradient text. toString and
 * toStyleProperties build the same text, but the latter rescales the radius per axis when a width
 * and height are known. parse reads that layout back into an object. The inherited value acts as a
 * strength that raises every stop's alpha when rendering, without changing the stored stops.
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

public class RadialGradient extends Gradient {

    private Point center = new Point(0.5, 0.5);
    private double radius = 0.5;
    public RadialGradient() {

    }

    public Point getCenter() {
        return center;
    }

    public void setCenter(Point center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    @Override
    public void copyFrom(Gradient gradient) {
        // The shared gradient fields are copied first; center and radius are taken only from
        // another radial gradient, so copying from a different gradient kind keeps this one's
        // current center and radius. The center point is copied rather than shared.
        super.copyFrom(gradient);  if (gradient instanceof RadialGradient) {
            setCenter(((RadialGradient) gradient).getCenter().copy());
            setRadius(((RadialGradient) gradient).getRadius());
        }
    }

    @Override
    public String toString(){
        String gradientString = "radial-gradient(";
        // The same radius fraction is written twice, as horizontal and vertical extent, in percent
        // of the box: radius 0.5 gives "50.0% 50.0%".
        gradientString = gradientString.concat(getRadius()*100 +"% " + getRadius()*100 + "%");
        gradientString = gradientString.concat(" at " + getCenter().x*100 +"% " + getCenter().y*100 +"%, ");

        // Each stop's alpha is moved toward 100 by this fraction: alpha 40 with value 50 becomes
        // 40 + 60 × 0.5 = 70, and value 0 leaves alpha unchanged. The color is copied first so the
        // stored stop keeps its alpha.
        double strength = (double)getValue()/100d;
        for (int i = 0; i < stops.size(); i++) {
            Gradient.ColorStop stop =  stops.get(i);
            EVCColor stopColor = stop.getColor().copy4();
            stopColor.setAlpha((int)((double)stopColor.getAlpha() + (100-(double)stopColor.getAlpha())*strength));
            gradientString = gradientString.concat(stopColor.toRgbaString() + " " + stop.getPosition() * 100 + "%");
            // A separator goes only between stops, never after the last one.
            if (i != stops.size() - 1) {
                gradientString = gradientString.concat(", ");
            }
        }
        gradientString = gradientString.concat(")");
        return gradientString;
    }

    @Override
    public String getCssName() {
        return "radial-gradient";
    }

    public static RadialGradient parse(String gradientString) {
        RadialGradient gradient = new RadialGradient();

        // parseNumbers reads the arguments in order. Index 0 is the radius percent, and indexes 2
        // and 3 are the center x and y percents, matching the layout toString writes. Index 1, the
        // second radius value, is not read.
        String stopsPart = extractArguments(gradientString, gradient);
        double[] parameters = parseNumbers(stopsPart);
        gradient.setRadius(parameters[0] / 100);
        Point center = new Point(parameters[2]/100.0, parameters[3]/100.0);
        gradient.setCenter(center);

        List<ColorStop> stopList = new ArrayList<>();
        // Stops are searched in the whole input string. Each must split into a hex color and a
        // percent position, so "25%" becomes 0.25. A non-numeric position makes Double.parseDouble
        // throw NumberFormatException.
        List<String> colorStopStrings = findColorStops(gradientString);

        for (String colorStopString : colorStopStrings) {
            String[] colorPositionSplit = splitColorStop(colorStopString);

            String color = colorPositionSplit[0];
            String position = colorPositionSplit[1];
            ColorStop stop = new ColorStop(EVCColor.fromHexString(color), Double.parseDouble(position.replaceAll("%", ""))/100);
            stopList.add(stop);
        }
        gradient.setStops(stopList);
        return gradient;
    }

    @Override
    public List<Pair<StyleProperty, String>> toStyleProperties(Double width, Double height){
        // If either dimension is unknown, the plain toString form is returned instead.
        if(width == null || height == null){
            return Arrays.asList(new Pair<>(StyleProperty.BACKGROUND_GRADIENT, this.toString()));
        }
        String gradientString = "radial-gradient(";

        double factor_x = getRadius();
        double factor_y = getRadius();

        // Shrinks the extent on the longer axis so the radius covers the same pixel length both
        // ways. For width 200, height 100 and radius 0.5, x becomes 100/200 × 0.5 = 0.25, and 25%
        // of 200 and 50% of 100 are both 50 pixels. Equal sides keep the plain radius on both
        // axes.
        if(width > height && width != 0) {
            factor_x = (double) height/width * getRadius();
        } else if(height > width && height != 0) {
            factor_y = (double) width/height * getRadius();
        }

        gradientString = gradientString.concat(factor_x*100 +"% " + factor_y*100  + "%");
        gradientString = gradientString.concat(" at " + getCenter().x*100 +"% " + getCenter().y*100 +"%, ");

        double strength = (double)getValue()/100d;
        for (int i = 0; i < stops.size(); i++) {
            Gradient.ColorStop stop =  stops.get(i);
            EVCColor stopColor = stop.getColor().copy4();
            stopColor.setAlpha((int)((double)stopColor.getAlpha() + (100-(double)stopColor.getAlpha())*strength));
            gradientString = gradientString.concat(stopColor.toRgbaString() + " " + stop.getPosition() * 100 + "%");
            if (i != stops.size() - 1) {
                gradientString = gradientString.concat(", ");
            }
        }
        gradientString = gradientString.concat(")");

        return Arrays.asList(new Pair<>(StyleProperty.BACKGROUND_GRADIENT, gradientString));
    }

    @Override
    public boolean isSameValueAs(AbstractStyleValue other){
        // Radius and value are compared with exact double and int equality, so even tiny rounding
        // differences make two gradients differ.
        if (other instanceof RadialGradient) {
            RadialGradient q = (RadialGradient) other;
            return (q.center.equalsPoint(this.center) && q.radius == this.radius && matchesStops(q.getStops()) && q.value == this.value);
        }
        return false;
    }

    @Override
    public boolean isSameShape(AbstractStyleValue other) {
        // Same test as isSameValueAs except that value is left out, so gradients differing only in
        // strength count as the same shape.
        if (other instanceof RadialGradient) {
            RadialGradient q = (RadialGradient) other;
            return (q.center.equalsPoint(this.center) && q.radius == this.radius && matchesStops(q.getStops()));
        }
        return false;
    }

    /**
     * Builds a separate instance from a new stop list made by copyStops, a copied center point,
     * and the same radius and value.
     */
    public RadialGradient copy5() {
        RadialGradient color = new RadialGradient();
        color.setStops(copyStops());
        color.setCenter(center.copy());
        color.setRadius(radius);
        color.setValue(value);
        return color;
    }

    @Override
    public RadialGradient copy() {
        return copy5();
    }
}
