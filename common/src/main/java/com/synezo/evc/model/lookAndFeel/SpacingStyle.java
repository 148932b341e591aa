/*
 * Holds the horizontal and vertical gaps between laid-out items as ints and handles them per
 * property key like the other CssStyle kinds. getChangedProperties names the keys whose values
 * differ, isSameAs is true when none do, and intersect copies only the shared keys into a new
 * style. The String setters read file text and round it to whole pixels. getSpacingX, getSpacingY
 * and setSpacing give the same values under other names.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The space between the items a container lays out, horizontal and vertical, in pixels.
 */
public class SpacingStyle extends CssStyle {

    private int horizontal;
    private int vertical;

    public SpacingStyle() {
        super();
    }

    public SpacingStyle(ElementLookAndFeel owner) {
        this();
        setOwner(owner);
    }

    public int getHorizontal() {
        return horizontal;
    }

    public void setHorizontal(int horizontal) {
        this.horizontal = horizontal;
    }

    /** As written in a file; text that is no number throws NumberFormatException. */
    public void setHorizontal(String horizontal) {
        // Parsed as a double and rounded with Math.round, half up: "4.5" gives 5, "-4.5" gives -4,
        // "3.2" gives 3.
        this.horizontal = (int) Math.round(Double.parseDouble(horizontal));
    }

    public int getVertical() {
        return vertical;
    }

    public void setVertical(int vertical) {
        this.vertical = vertical;
    }

    /** As written in a file; text that is no number throws NumberFormatException. */
    public void setVertical(String vertical) {
        // Same parsing and rounding as setHorizontal(String).
        this.vertical = (int) Math.round(Double.parseDouble(vertical));
    }

    @Override
    public void copyFrom(CssStyle other, List<StyleProperty> props) {
        SpacingStyle s = (SpacingStyle) other;
        // Only the listed keys are copied and the rest keep their values; other must be a
        // SpacingStyle or the cast throws ClassCastException.
        if (props.contains(StyleProperty.P_SPACING_HORIZONTAL)) {
            horizontal = s.horizontal;
        }
        if (props.contains(StyleProperty.P_SPACING_VERTICAL)) {
            vertical = s.vertical;
        }
    }

    @Override
    public List<StyleProperty> getPropertyKeys() {
        // A new mutable list on each call, so intersect can remove keys from it.
        return new ArrayList<StyleProperty>(Arrays.asList(StyleProperty.P_SPACING_HORIZONTAL,
                StyleProperty.P_SPACING_VERTICAL));
    }

    @Override
    public SpacingStyle copy() {
        // The copy keeps the same owner; the two values are plain ints, so nothing is shared.
        SpacingStyle copy = new SpacingStyle(getOwner());
        copy.horizontal = horizontal;
        copy.vertical = vertical;
        return copy;
    }

    @Override
    public String getPropertyName2() {
        return CssStylePropertyType.P_SPACING_STYLE.getName();
    }

    @Override
    public boolean isSameAs(CssStyle style) {
        return getChangedProperties(style).isEmpty();
    }

    @Override
    public List<StyleProperty> getChangedProperties(CssStyle other) {
        SpacingStyle s = (SpacingStyle) other;
        List<StyleProperty> res = new ArrayList<StyleProperty>();
        if (horizontal != s.horizontal) {
            res.add(StyleProperty.P_SPACING_HORIZONTAL);
        }
        if (vertical != s.vertical) {
            res.add(StyleProperty.P_SPACING_VERTICAL);
        }
        return res;
    }

    /** The values both styles share; the others stay 0. */
    @Override
    public CssStyle intersect(CssStyle style) {
        SpacingStyle r = new SpacingStyle();
        List<StyleProperty> same = getPropertyKeys();
        // Example: this 8/4 against 8/6 marks only vertical as changed, so the result has
        // horizontal 8 and vertical 0.
        same.removeAll(getChangedProperties(style));
        r.copyFrom(this, same);
        return r;
    }

    @Override
    public Class<SpacingStyle> getStyleClass() {
        return SpacingStyle.class;
    }

    @Override
    public CssStyleType getStyleType() {
        return CssStyleType.SPACING;
    }

    @Override
    public List<Property<? extends Copyable>> getValueReferences() {
        // Spacing has no slot bound to a library value, so the list is empty.
        return new ArrayList<Property<? extends Copyable>>();
    }
    public int getSpacingX() {
        return getHorizontal();
    }

    public int getSpacingY() {
        return getVertical();
    }

    /** The same gap both ways. */
    public void setSpacing(int spacing) {
        // Example: setSpacing(10) sets 10 horizontal and 10 vertical.
        setHorizontal(spacing);
        setVertical(spacing);
    }
}
