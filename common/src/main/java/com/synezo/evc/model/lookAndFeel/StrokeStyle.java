/*
 * Holds the cap and join shapes of a drawn line as two enums and handles them per property key
 * like the other CssStyle kinds. getChangedProperties names the keys whose values differ between
 * two stroke styles, and isSameAs and intersect are built on that list. copyFrom copies only the
 * keys it is handed, which lets intersect keep the shared values and leave the rest at a new
 * style's defaults. No value here is bound to a library, so getValueReferences is empty.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How the ends and the corners of a drawn line look (as in SVG's stroke-linecap and
 * stroke-linejoin).
 */
public class StrokeStyle extends CssStyle {

    public enum CAP_PROPERTIES {
        BUTT, ROUND, SQUARE
    }

    public enum JOIN_PROPERTIES {
        MITER, ROUND, BEVEL
    }

    /**
     * BUTT and MITER are what a new style starts with, and so what intersect leaves for values the
     * two styles do not share.
     */
    private CAP_PROPERTIES capProperty = CAP_PROPERTIES.BUTT;
    private JOIN_PROPERTIES joinProperty = JOIN_PROPERTIES.MITER;

    public StrokeStyle() {
        super();
    }

    public StrokeStyle(ElementLookAndFeel owner) {
        this();
        setOwner(owner);
    }

    public CAP_PROPERTIES getCapProperty() {
        return capProperty;
    }

    public void setCapProperty(CAP_PROPERTIES capProperty) {
        this.capProperty = capProperty;
    }

    public JOIN_PROPERTIES getJoinProperty() {
        return joinProperty;
    }

    public void setJoinProperty(JOIN_PROPERTIES joinProperty) {
        this.joinProperty = joinProperty;
    }

    @Override
    public void copyFrom(CssStyle other, List<StyleProperty> props) {
        // other must be a StrokeStyle, or the cast throws ClassCastException.
        StrokeStyle s = (StrokeStyle) other;
        if (props.contains(StyleProperty.P_STROKE_CAP)) {
            capProperty = s.capProperty;
        }
        if (props.contains(StyleProperty.P_STROKE_JOIN)) {
            joinProperty = s.joinProperty;
        }
    }

    @Override
    public List<StyleProperty> getPropertyKeys() {
        return new ArrayList<StyleProperty>(Arrays.asList(StyleProperty.P_STROKE_CAP, StyleProperty.P_STROKE_JOIN));
    }

    @Override
    public StrokeStyle copy() {
        StrokeStyle copy = new StrokeStyle(getOwner());
        copy.capProperty = capProperty;
        copy.joinProperty = joinProperty;
        return copy;
    }

    @Override
    public String getPropertyName2() {
        return CssStylePropertyType.P_STROKE_STYLE.getName();
    }

    @Override
    public boolean isSameAs(CssStyle style) {
        return getChangedProperties(style).isEmpty();
    }

    @Override
    public List<StyleProperty> getChangedProperties(CssStyle other) {
        StrokeStyle s = (StrokeStyle) other;
        List<StyleProperty> res = new ArrayList<StyleProperty>();
        // Enum constants are single instances, so comparing them with != is exact.
        if (capProperty != s.capProperty) {
            res.add(StyleProperty.P_STROKE_CAP);
        }
        if (joinProperty != s.joinProperty) {
            res.add(StyleProperty.P_STROKE_JOIN);
        }
        return res;
    }

    /** The values both styles share; the others stay at a new style's defaults. */
    @Override
    public CssStyle intersect(CssStyle style) {
        StrokeStyle r = new StrokeStyle();
        List<StyleProperty> same = getPropertyKeys();
        // Example: cap ROUND in both but join BEVEL against MITER leaves only P_STROKE_CAP, giving
        // ROUND with the default MITER.
        same.removeAll(getChangedProperties(style));
        r.copyFrom(this, same);
        return r;
    }

    @Override
    public Class<StrokeStyle> getStyleClass() {
        return StrokeStyle.class;
    }

    @Override
    public CssStyleType getStyleType() {
        return CssStyleType.STROKE;
    }

    @Override
    public List<Property<? extends Copyable>> getValueReferences() {
        return new ArrayList<Property<? extends Copyable>>();
    }
}
