/*
 * Records whether an element is drawn as an SVG and the color that drawing is filled with, and
 * keeps both comparable, copyable and intersectable per property key like the other CssStyle
 * kinds. getChangedProperties names the keys whose values differ between two styles, isSameAs is
 * true when it names none, and intersect copies into a new style only the keys left over. copyFrom
 * copies just the keys it is handed, and the color goes through its Property slot, so a library
 * reference and override travel with the value; getValueReferences hands that slot out.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fill of an element drawn from an SVG image: whether the element is an SVG drawing, and the
 * color the drawing is filled with when it has one.
 */
public class SVGBackgroundStyle extends CssStyle {

    private boolean svg = false;
    private boolean hasColor = false;
    /**
     * Starts at black (0, 0, 0); the field is final, so copies and intersections fill this slot
     * from the other style's slot rather than replacing it.
     */
    private final Property<EVCColor> color = new Property<EVCColor>(new EVCColor(0, 0, 0));

    public SVGBackgroundStyle() {
        super();
    }

    public SVGBackgroundStyle(ElementLookAndFeel owner) {
        this();
        setOwner(owner);
    }

    public boolean isSvg() {
        return svg;
    }

    public void setSvg(boolean svg) {
        this.svg = svg;
    }

    public boolean hasColor() {
        return hasColor;
    }

    public void setHasColor(boolean hasColor) {
        this.hasColor = hasColor;
    }

    public Property<EVCColor> getColorProperty() {
        return color;
    }

    public EVCColor getFill() {
        return color.getValue();
    }

    public void setColor(EVCColor value) {
        color.setValue(value);
    }

    @Override
    public void copyFrom(CssStyle other, List<StyleProperty> props) {
        SVGBackgroundStyle s = (SVGBackgroundStyle) other;
        if (props.contains(StyleProperty.P_SVG_BACKGROUND_TYPE)) {
            svg = s.svg;
        }
        // One key covers both the hasColor flag and the color, so the two are always copied
        // together; the copied slot's owner becomes this style.
        if (props.contains(StyleProperty.P_SVG_DISABLE_COLOR)) {
            hasColor = s.hasColor;
            color.copyFrom(s.color, this);
        }
    }

    @Override
    public List<StyleProperty> getPropertyKeys() {
        // A new mutable list on each call, so intersect can remove keys from it.
        return new ArrayList<StyleProperty>(Arrays.asList(StyleProperty.P_SVG_BACKGROUND_TYPE,
                StyleProperty.P_SVG_DISABLE_COLOR));
    }

    @Override
    public SVGBackgroundStyle copy() {
        SVGBackgroundStyle copy = new SVGBackgroundStyle(getOwner());
        // Copying with every key gives the copy its own color slot, with the value copied when it
        // is Copyable.
        copy.copyFrom(this, getPropertyKeys());
        return copy;
    }

    @Override
    public String getPropertyName2() {
        return CssStylePropertyType.P_SVG_BACKGROUND_STYLE.getName();
    }

    @Override
    public boolean isSameAs(CssStyle style) {
        return getChangedProperties(style).isEmpty();
    }

    @Override
    public List<StyleProperty> getChangedProperties(CssStyle other) {
        SVGBackgroundStyle s = (SVGBackgroundStyle) other;
        List<StyleProperty> res = new ArrayList<StyleProperty>();
        if (svg != s.svg) {
            res.add(StyleProperty.P_SVG_BACKGROUND_TYPE);
        }
        // Colors are compared by their String.valueOf text, so two color objects with the same
        // text count as equal and a null value compares as "null".
        if (hasColor != s.hasColor || !String.valueOf(color.getValue()).equals(String.valueOf(s.color.getValue()))) {
            res.add(StyleProperty.P_SVG_DISABLE_COLOR);
        }
        return res;
    }

    /** The values both styles share; the others stay at a new style's defaults. */
    @Override
    public CssStyle intersect(CssStyle style) {
        SVGBackgroundStyle r = new SVGBackgroundStyle();
        List<StyleProperty> same = getPropertyKeys();
        // Example: equal svg flags but different colors leave only P_SVG_BACKGROUND_TYPE, so the
        // result takes this svg flag and keeps black with hasColor false.
        same.removeAll(getChangedProperties(style));
        r.copyFrom(this, same);
        return r;
    }

    @Override
    public Class<SVGBackgroundStyle> getStyleClass() {
        return SVGBackgroundStyle.class;
    }

    @Override
    public CssStyleType getStyleType() {
        return CssStyleType.SVG_BACKGROUND;
    }

    @Override
    public List<Property<? extends Copyable>> getValueReferences() {
        // The color is the only slot that can refer to a library value.
        List<Property<? extends Copyable>> res = new ArrayList<Property<? extends Copyable>>();
        res.add(color);
        return res;
    }

    /** The fill color under the name the style conversions use. */
    public EVCColor getColor() {
        return getFill();
    }
}
