/*
 * Keeps the horizontal and vertical spacing between table cells as the text read from the project
 * file, and turns it into pixels only when the spacing is read as a number. Comparison, copying
 * and intersection work per property key on that text, as in the other CssStyle kinds:
 * getChangedProperties lists the keys whose text differs, and isSameAs and intersect build on it.
 * getSpacingX, getSpacingY and the border-spacing names parse the text on each call.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The spacing between the cells of a table, horizontal and vertical, in pixels as written in the
 * project file.
 */
public class TableStyle extends CssStyle {

    /**
     * Held as text with "0" as default; a new style, and so intersect's unshared values, start at
     * "0".
     */
    private String hSpacing = "0";
    private String vSpacing = "0";

    public TableStyle() {
        super();
    }

    public TableStyle(ElementLookAndFeel owner) {
        this();
        setOwner(owner);
    }

    public String getHSpacing() {
        return hSpacing;
    }

    /**
     * Any text is accepted here; it is parsed only when getSpacingX or getSpacingY read it.
     */
    public void setHSpacing(String hSpacing) {
        this.hSpacing = hSpacing;
    }

    public String getVSpacing() {
        return vSpacing;
    }

    public void setVSpacing(String vSpacing) {
        this.vSpacing = vSpacing;
    }

    @Override
    public void copyFrom(CssStyle other, List<StyleProperty> props) {
        TableStyle s = (TableStyle) other;
        if (props.contains(StyleProperty.P_TABLE_HORIZONTAL_SPACING)) {
            hSpacing = s.hSpacing;
        }
        if (props.contains(StyleProperty.P_TABLE_VERTICAL_SPACING)) {
            vSpacing = s.vSpacing;
        }
    }

    @Override
    public List<StyleProperty> getPropertyKeys() {
        return new ArrayList<StyleProperty>(Arrays.asList(StyleProperty.P_TABLE_HORIZONTAL_SPACING,
                StyleProperty.P_TABLE_VERTICAL_SPACING));
    }

    @Override
    public TableStyle copy() {
        TableStyle copy = new TableStyle(getOwner());
        copy.hSpacing = hSpacing;
        copy.vSpacing = vSpacing;
        return copy;
    }

    @Override
    public String getPropertyName2() {
        return CssStylePropertyType.P_TABLE_STYLE.getName();
    }

    @Override
    public boolean isSameAs(CssStyle style) {
        return getChangedProperties(style).isEmpty();
    }

    @Override
    public List<StyleProperty> getChangedProperties(CssStyle other) {
        TableStyle s = (TableStyle) other;
        List<StyleProperty> res = new ArrayList<StyleProperty>();
        // The comparison is on the raw text, so " 5" and "5" count as different even though
        // getSpacingX gives 5 for both.
        if (!hSpacing.equals(s.hSpacing)) {
            res.add(StyleProperty.P_TABLE_HORIZONTAL_SPACING);
        }
        if (!vSpacing.equals(s.vSpacing)) {
            res.add(StyleProperty.P_TABLE_VERTICAL_SPACING);
        }
        return res;
    }

    /** The values both styles share; the others stay at a new style's defaults. */
    @Override
    public CssStyle intersect(CssStyle style) {
        TableStyle r = new TableStyle();
        List<StyleProperty> same = getPropertyKeys();
        // Example: "2"/"3" against "2"/"4" leaves only P_TABLE_HORIZONTAL_SPACING, so the result
        // has horizontal "2" and vertical "0".
        same.removeAll(getChangedProperties(style));
        r.copyFrom(this, same);
        return r;
    }

    @Override
    public Class<TableStyle> getStyleClass() {
        return TableStyle.class;
    }

    @Override
    public CssStyleType getStyleType() {
        return CssStyleType.TABLE;
    }

    @Override
    public List<Property<? extends Copyable>> getValueReferences() {
        return new ArrayList<Property<? extends Copyable>>();
    }

    /** The spacings as the tables read them, in pixels. */
    public int getSpacingX() {
        // Surrounding spaces are trimmed before parsing, so "12 " gives 12; "1.5" or an empty text
        // throws NumberFormatException.
        return Integer.parseInt(hSpacing.trim());
    }

    public int getSpacingY() {
        return Integer.parseInt(vSpacing.trim());
    }

    /** The classic tables' names of the spacings between cells. */
    public int getHorizontalBorderSpacing() {
        // Same value as getSpacingX, so the same parsing rules apply.
        return getSpacingX();
    }

    public int getVerticalBorderSpacing() {
        return getSpacingY();
    }
}
