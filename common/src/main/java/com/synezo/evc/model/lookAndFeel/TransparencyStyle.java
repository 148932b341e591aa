package com.synezo.evc.model.lookAndFeel;

import java.util.ArrayList;
import java.util.List;

/**
 * The transparency of an element as a percentage: 0 is fully opaque, 100 fully transparent.
 */
public class TransparencyStyle extends CssStyle {

    private int transparency = 0;

    public TransparencyStyle() {
        super();
    }

    public TransparencyStyle(ElementLookAndFeel owner) {
        this();
        setOwner(owner);
    }

    public int getTransparency() {
        return transparency;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    /** Whether the style's element may be made transparent: every element may. */
    public boolean canHaveTransparency() {
        return true;
    }

    /** Takes the percentage as written in a file; text that is no number throws NumberFormatException. */
    public void setOpacity(String value) {
        this.transparency = (int) Math.round(Double.parseDouble(value));
    }

    @Override
    public void copyFrom(CssStyle other, List<StyleProperty> changedProperties) {
        if (changedProperties.contains(StyleProperty.P_TRANSPARENCY)) {
            transparency = ((TransparencyStyle) other).transparency;
        }
    }

    @Override
    public List<StyleProperty> getPropertyKeys() {
        List<StyleProperty> res = new ArrayList<StyleProperty>();
        res.add(StyleProperty.P_TRANSPARENCY);
        return res;
    }

    /** The name the older callers use for copy(). */
    public TransparencyStyle getClone() {
        return copy();
    }

    /** The name the older looks use for copy(). */
    public TransparencyStyle copyTransparency() {
        return copy();
    }

    @Override
    public TransparencyStyle copy() {
        TransparencyStyle copy = new TransparencyStyle(getOwner());
        copy.transparency = transparency;
        return copy;
    }

    @Override
    public String getPropertyName2() {
        return CssStylePropertyType.P_TRANSPARENCY_STYLE.getName();
    }

    @Override
    public boolean isSameAs(CssStyle style) {
        return ((TransparencyStyle) style).transparency == transparency;
    }

    @Override
    public List<StyleProperty> getChangedProperties(CssStyle other) {
        List<StyleProperty> res = new ArrayList<StyleProperty>();
        if (!isSameAs(other)) {
            res.add(StyleProperty.P_TRANSPARENCY);
        }
        return res;
    }

    /** The transparency if both styles share it, else fully opaque. */
    @Override
    public CssStyle intersect(CssStyle style) {
        TransparencyStyle r = new TransparencyStyle();
        if (isSameAs(style)) {
            r.transparency = transparency;
        }
        return r;
    }

    @Override
    public Class<TransparencyStyle> getStyleClass() {
        return TransparencyStyle.class;
    }

    @Override
    public CssStyleType getStyleType() {
        return CssStyleType.TRANSPARENCY;
    }

    @Override
    public List<Property<? extends Copyable>> getValueReferences() {
        return new ArrayList<Property<? extends Copyable>>();
    }
    /** The percentage setOpacity takes, as the files and exporters read it back. */
    public int getOpacity() {
        return transparency;
    }
}
