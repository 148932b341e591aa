/*
 * A style holding one blending mode, DEFAULT until set, which it copies, compares and intersects
 * under the single StyleProperty key P_BLENDING_MODE. Modes are read back from their display names
 * through BlendingMode.getFromString.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.ArrayList;
import java.util.List;

public class BlendingStyle extends CssStyle {

    private BlendingMode mode ;

    public BlendingStyle() {
        mode = BlendingMode.DEFAULT;
    }

    public BlendingStyle(ElementLookAndFeel owner) {
        this();
        setOwner(owner);
    }

    public BlendingMode getMode() {
        return mode;
    }

    public void setMode(BlendingMode mode) {
        this.mode = mode;
    }

    /**
     * Does nothing unless the source is a BlendingStyle and the list names P_BLENDING_MODE; the
     * owner is left untouched either way.
     */
    @Override
    public void copyFrom(CssStyle source, List<StyleProperty> properties) {
        if (source instanceof BlendingStyle) {
            BlendingStyle blendingStyle = (BlendingStyle) source;
            if (properties.contains(StyleProperty.P_BLENDING_MODE)) {
                setMode(blendingStyle.getMode());
            }
        }
    }

    @Override
    public List<StyleProperty> getPropertyKeys() {
        List<StyleProperty> result = new ArrayList<>();
        result.add(StyleProperty.P_BLENDING_MODE);
        return result;
    }

    /**
     * The copy carries only the mode; its owner stays unset.
     */
    @Override
    public BlendingStyle copy() {
        BlendingStyle res = new BlendingStyle();
        res.setMode(getMode());
        return res;
    }

    @Override
    public String getPropertyName2() {
        return CssStylePropertyType.P_BLEND_STYLE.getName();
    }

    @Override
    public boolean isSameAs(CssStyle style) {
        if (style instanceof BlendingStyle && ((BlendingStyle) style).getMode().equals(getMode())) {
            return true;
        }

        return false;
    }

    /**
     * The argument must be a BlendingStyle; the result is either empty or holds just
     * P_BLENDING_MODE.
     */
    @Override
    public List<StyleProperty> getChangedProperties(CssStyle styleValue) {
        assert (styleValue instanceof BlendingStyle);
        BlendingStyle other = (BlendingStyle) styleValue;
        List<StyleProperty> result = new ArrayList<>();

        if(!other.getMode().equals(getMode())) {
            result.add(StyleProperty.P_BLENDING_MODE);
        }

        return result;
    }

    /**
     * Keeps the mode where both styles agree. On a mismatch, or with a style of another kind, the
     * result keeps the DEFAULT set by its constructor, e.g. MULTIPLY with SCREEN gives DEFAULT.
     */
    @Override
    public CssStyle intersect(CssStyle other) {
        BlendingStyle result = new BlendingStyle();

        if (other instanceof BlendingStyle && mode.equals(((BlendingStyle) other).getMode())) {
            result.setMode(mode);
        }

        return result;
    }

    @Override
    public Class getStyleClass() {
        return BlendingStyle.class;
    }

    @Override
    public CssStyleType getStyleType() {
        return CssStyle.CssStyleType.BLEND;
    }

    /**
     * The mode is a plain field, not a bindable Property, so the list of value references is
     * empty.
     */
    @Override
    public List<Property<? extends Copyable>> getValueReferences() {
        return new ArrayList<>();
    }

    public enum BlendingMode {
        DEFAULT("Default"),
        MULTIPLY("Multiply"),
        SCREEN("Screen"),
        OVERLAY("Overlay"),
        DARKEN("Darken"),
        LIGHTEN("Lighten"),
        COLOR_DODGE("Color dodge"),
        COLOR_BURN("Color burn"),
        DIFFERENCE("Difference"),
        EXCLUSION("Exclusion"),
        HUE("Hue"),
        SATURATION("Saturation"),
        COLOR("Color"),
        LUMINOSITY("Luminosity");

        String propertyName;

        BlendingMode(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }

        /**
         * Matches the display name, not the constant name. "Color dodge" gives COLOR_DODGE, while
         * "COLOR_DODGE" or any unknown text gives null rather than a default.
         */
        public static BlendingMode getFromString(String propertyV) {
            for (BlendingMode b : BlendingMode.values()) {
                if(b.getPropertyName().equals(propertyV)) {
                    return b;
                }
            }

            return null;
        }
    }
}
