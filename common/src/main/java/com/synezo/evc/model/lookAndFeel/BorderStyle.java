package com.synezo.evc.model.lookAndFeel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.synezo.evc.model.Size;

/**
 * The border of an element: per side a color, a line style ("solid", "dashed", ...), a width in
 * pixels and a disabled flag, and a radius per corner. A uniform border is written with one value
 * for all sides, taken from the top side. The top color is the border's main color.
 */
public class BorderStyle extends CssStyle {

    private final Property<EVCColor> topColor = new Property<EVCColor>(new EVCColor(0, 0, 0));
    private final Property<EVCColor> leftColor = new Property<EVCColor>(new EVCColor(0, 0, 0));
    private final Property<EVCColor> rightColor = new Property<EVCColor>(new EVCColor(0, 0, 0));
    private final Property<EVCColor> bottomColor = new Property<EVCColor>(new EVCColor(0, 0, 0));

    private String topStyle = "solid";
    private String leftStyle = "solid";
    private String rightStyle = "solid";
    private String bottomStyle = "solid";

    private double topWidth = 1.0;
    private double leftWidth = 1.0;
    private double rightWidth = 1.0;
    private double bottomWidth = 1.0;

    private boolean topDisabled;
    private boolean leftDisabled;
    private boolean rightDisabled;
    private boolean bottomDisabled;

    /** A fixed side keeps its width when a translated item's border is recomputed. */
    private boolean topFixed;
    private boolean leftFixed;
    private boolean rightFixed;
    private boolean bottomFixed;

    /** A locked border keeps its sides' disabled state and line style from the user's edits. */
    private boolean disableLocked;
    private boolean styleLocked;

    private double topLeftRadius;
    private double topRightRadius;
    private double bottomRightRadius;
    private double bottomLeftRadius;

    private boolean uniform = true;

    /** An inner border is drawn inside the element's bounds; an outer one around them. */
    private boolean inner;

    public BorderStyle() {
        super();
    }

    public BorderStyle(ElementLookAndFeel owner) {
        this();
        setOwner(owner);
    }

    /** The main (top) color slot. */
    public Property<EVCColor> getColor() {
        return topColor;
    }

    public Property<EVCColor> getLeftColorProperty() {
        return leftColor;
    }

    public Property<EVCColor> getRightColorProperty() {
        return rightColor;
    }

    public Property<EVCColor> getBottomColorProperty() {
        return bottomColor;
    }

    public EVCColor getTopColorValue() {
        return topColor.getValue();
    }

    public EVCColor getLeftColor() {
        return leftColor.getValue();
    }

    public EVCColor getRightColor() {
        return rightColor.getValue();
    }

    public EVCColor getBottomColorValue() {
        return bottomColor.getValue();
    }

    /** Sets every side's color from "rgba(r,g,b,a)" text. */
    public void setColor(String rgba) {
        setTopColor(rgba);
        setLeftColor(rgba);
        setRightColor(rgba);
        setBottomColor(rgba);
    }

    public void setTopColor(String rgba) {
        topColor.setValue(EVCColor.fromRgbaString(rgba));
    }

    public void setLeftColor(String rgba) {
        leftColor.setValue(EVCColor.fromRgbaString(rgba));
    }

    public void setRightColor(String rgba) {
        rightColor.setValue(EVCColor.fromRgbaString(rgba));
    }

    public void setBottomColor(String rgba) {
        bottomColor.setValue(EVCColor.fromRgbaString(rgba));
    }

    public String getTopStyle() {
        return topStyle;
    }

    public String getLeftStyle() {
        return leftStyle;
    }

    public String getRightStyle() {
        return rightStyle;
    }

    public String getBottomStyle() {
        return bottomStyle;
    }

    /** Sets every side's line style. */
    public void setStyle(String style) {
        topStyle = style;
        leftStyle = style;
        rightStyle = style;
        bottomStyle = style;
    }

    public void setTopStyle(String style) {
        topStyle = style;
    }

    public void setLeftStyle(String style) {
        leftStyle = style;
    }

    public void setRightStyle(String style) {
        rightStyle = style;
    }

    public void setBottomStyle(String style) {
        bottomStyle = style;
    }

    /** The width of a uniform border, the top side's. */
    public double getWidth() {
        return topWidth;
    }

    public double getBorderWidth() {
        return getWidth();
    }

    public double getTopWidth() {
        return topWidth;
    }

    public double getLeftWidth() {
        return leftWidth;
    }

    public double getRightWidth() {
        return rightWidth;
    }

    public double getBottomWidth() {
        return bottomWidth;
    }

    /** Sets every side's width, as written in a file; text that is no number throws NumberFormatException. */
    public void setWidth(String width) {
        setWidth(Double.parseDouble(width));
    }

    public void setWidth(double width) {
        topWidth = width;
        leftWidth = width;
        rightWidth = width;
        bottomWidth = width;
    }

    public void setTopWidth(String width) {
        topWidth = Double.parseDouble(width);
    }

    public void setLeftWidth(String width) {
        leftWidth = Double.parseDouble(width);
    }

    public void setRightWidth(String width) {
        rightWidth = Double.parseDouble(width);
    }

    public void setBottomWidth(String width) {
        bottomWidth = Double.parseDouble(width);
    }

    public void setTopWidth(double width) {
        topWidth = width;
    }

    public void setLeftWidth(double width) {
        leftWidth = width;
    }

    public void setRightWidth(double width) {
        rightWidth = width;
    }

    public void setBottomWidth(double width) {
        bottomWidth = width;
    }

    /** Disables or enables every side. */
    public void setDisabled(boolean disabled) {
        topDisabled = disabled;
        leftDisabled = disabled;
        rightDisabled = disabled;
        bottomDisabled = disabled;
    }

    /** A border is enabled while any side is; enabling or disabling it does so on every side. */
    @Override
    public boolean isEnabled() {
        return !(topDisabled && leftDisabled && rightDisabled && bottomDisabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        setDisabled(!enabled);
    }

    public boolean isTopDisabled() {
        return topDisabled;
    }

    public boolean isLeftDisabled() {
        return leftDisabled;
    }

    public boolean isRightDisabled() {
        return rightDisabled;
    }

    public boolean isBottomDisabled() {
        return bottomDisabled;
    }

    public boolean isTopFixed() {
        return topFixed;
    }

    public boolean isLeftFixed() {
        return leftFixed;
    }

    public boolean isRightFixed() {
        return rightFixed;
    }

    public boolean isBottomFixed() {
        return bottomFixed;
    }

    public boolean isDisableLocked() {
        return disableLocked;
    }

    public boolean isStyleLocked() {
        return styleLocked;
    }

    public void setTopDisabled(boolean disabled) {
        topDisabled = disabled;
    }

    /** As written in a file: "true" in any case disables. */
    public void setTopDisabled(String disabled) {
        topDisabled = Boolean.parseBoolean(disabled);
    }

    public void setLeftDisabled(boolean disabled) {
        leftDisabled = disabled;
    }

    public void setRightDisabled(boolean disabled) {
        rightDisabled = disabled;
    }

    public void setBottomDisabled(boolean disabled) {
        bottomDisabled = disabled;
    }

    public double getTopLeftRadius() {
        return topLeftRadius;
    }

    public void setTopLeftRadius(double radius) {
        topLeftRadius = radius;
    }

    public double getTopRightRadius() {
        return topRightRadius;
    }

    public void setTopRightRadius(double radius) {
        topRightRadius = radius;
    }

    public double getBottomRightRadius() {
        return bottomRightRadius;
    }

    public void setBottomRightRadius(double radius) {
        bottomRightRadius = radius;
    }

    public double getBottomLeftRadius() {
        return bottomLeftRadius;
    }

    public void setBottomLeftRadius(double radius) {
        bottomLeftRadius = radius;
    }

    /** Whether any corner is rounded. */
    public boolean hasRadius() {
        return topLeftRadius != 0 || topRightRadius != 0 || bottomRightRadius != 0 || bottomLeftRadius != 0;
    }

    /** Whether the border is drawn inside the element's bounds rather than around them. */
    public boolean isInner() {
        return inner;
    }

    public void setInner(boolean inner) {
        this.inner = inner;
    }

    /** The width of the left and right sides: the wider of the two that are drawn. */
    public double getHorizontalWidth() {
        return Math.max(leftDisabled ? 0 : leftWidth, rightDisabled ? 0 : rightWidth);
    }

    /** The width of the top and bottom sides: the wider of the two that are drawn. */
    public double getVerticalWidth() {
        return Math.max(topDisabled ? 0 : topWidth, bottomDisabled ? 0 : bottomWidth);
    }

    /** Whether any side is drawn, so the border needs an outline of its own. */
    public boolean isComplex() {
        return getHorizontalWidth() > 0 || getVerticalWidth() > 0;
    }

    public boolean isUniform() {
        return uniform;
    }

    public void setUniform(boolean uniform) {
        this.uniform = uniform;
    }

    @Override
    public void copyFrom(CssStyle other, List<StyleProperty> props) {
        BorderStyle s = (BorderStyle) other;
        boolean all = props.contains(StyleProperty.P_BORDER_ALL);
        if (all || props.contains(StyleProperty.P_BORDER_ALL_COLOR) || props.contains(StyleProperty.P_BORDER_TOP_COLOR)) {
            topColor.copyFrom(s.topColor, this);
        }
        if (all || props.contains(StyleProperty.P_BORDER_ALL_COLOR) || props.contains(StyleProperty.P_BORDER_LEFT_COLOR)) {
            leftColor.copyFrom(s.leftColor, this);
        }
        if (all || props.contains(StyleProperty.P_BORDER_ALL_COLOR) || props.contains(StyleProperty.P_BORDER_RIGHT_COLOR)) {
            rightColor.copyFrom(s.rightColor, this);
        }
        if (all || props.contains(StyleProperty.P_BORDER_ALL_COLOR) || props.contains(StyleProperty.P_BORDER_BOTTOM_COLOR)) {
            bottomColor.copyFrom(s.bottomColor, this);
        }
        if (all || props.contains(StyleProperty.P_BORDER_ALL_STYLE) || props.contains(StyleProperty.P_BORDER_TOP_STYLE)) {
            topStyle = s.topStyle;
        }
        if (all || props.contains(StyleProperty.P_BORDER_ALL_STYLE) || props.contains(StyleProperty.P_BORDER_LEFT_STYLE)) {
            leftStyle = s.leftStyle;
        }
        if (all || props.contains(StyleProperty.P_BORDER_ALL_STYLE) || props.contains(StyleProperty.P_BORDER_RIGHT_STYLE)) {
            rightStyle = s.rightStyle;
        }
        if (all || props.contains(StyleProperty.P_BORDER_ALL_STYLE) || props.contains(StyleProperty.P_BORDER_BOTTOM_STYLE)) {
            bottomStyle = s.bottomStyle;
        }
        if (all || props.contains(StyleProperty.P_BORDER_ALL_WIDTH) || props.contains(StyleProperty.P_BORDER_TOP_WIDTH)) {
            topWidth = s.topWidth;
        }
        if (all || props.contains(StyleProperty.P_BORDER_ALL_WIDTH) || props.contains(StyleProperty.P_BORDER_LEFT_WIDTH)) {
            leftWidth = s.leftWidth;
        }
        if (all || props.contains(StyleProperty.P_BORDER_ALL_WIDTH) || props.contains(StyleProperty.P_BORDER_RIGHT_WIDTH)) {
            rightWidth = s.rightWidth;
        }
        if (all || props.contains(StyleProperty.P_BORDER_ALL_WIDTH) || props.contains(StyleProperty.P_BORDER_BOTTOM_WIDTH)) {
            bottomWidth = s.bottomWidth;
        }
        if (all || props.contains(StyleProperty.P_BORDER_ALL_DISABLE) || props.contains(StyleProperty.P_BORDER_TOP_DISABLE)) {
            topDisabled = s.topDisabled;
        }
        if (all || props.contains(StyleProperty.P_BORDER_ALL_DISABLE) || props.contains(StyleProperty.P_BORDER_LEFT_DISABLE)) {
            leftDisabled = s.leftDisabled;
        }
        if (all || props.contains(StyleProperty.P_BORDER_ALL_DISABLE) || props.contains(StyleProperty.P_BORDER_RIGHT_DISABLE)) {
            rightDisabled = s.rightDisabled;
        }
        if (all || props.contains(StyleProperty.P_BORDER_ALL_DISABLE) || props.contains(StyleProperty.P_BORDER_BOTTOM_DISABLE)) {
            bottomDisabled = s.bottomDisabled;
        }
        if (all || props.contains(StyleProperty.P_BORDER_ALL_RADIUS) || props.contains(StyleProperty.P_BORDER_TOPLEFT_RADIUS)) {
            topLeftRadius = s.topLeftRadius;
        }
        if (all || props.contains(StyleProperty.P_BORDER_ALL_RADIUS) || props.contains(StyleProperty.P_BORDER_TOPRIGHT_RADIUS)) {
            topRightRadius = s.topRightRadius;
        }
        if (all || props.contains(StyleProperty.P_BORDER_ALL_RADIUS) || props.contains(StyleProperty.P_BORDER_BOTTOMRIGHT_RADIUS)) {
            bottomRightRadius = s.bottomRightRadius;
        }
        if (all || props.contains(StyleProperty.P_BORDER_ALL_RADIUS) || props.contains(StyleProperty.P_BORDER_BOTTOMLEFT_RADIUS)) {
            bottomLeftRadius = s.bottomLeftRadius;
        }
        if (all) {
            uniform = s.uniform;
            inner = s.inner;
            inherited = s.inherited;
        }
    }

    /** The per-side and per-corner keys (not the "all" shorthands). */
    @Override
    public List<StyleProperty> getPropertyKeys() {
        return new ArrayList<StyleProperty>(Arrays.asList(
                StyleProperty.P_BORDER_TOP_COLOR, StyleProperty.P_BORDER_LEFT_COLOR,
                StyleProperty.P_BORDER_RIGHT_COLOR, StyleProperty.P_BORDER_BOTTOM_COLOR,
                StyleProperty.P_BORDER_TOP_STYLE, StyleProperty.P_BORDER_LEFT_STYLE,
                StyleProperty.P_BORDER_RIGHT_STYLE, StyleProperty.P_BORDER_BOTTOM_STYLE,
                StyleProperty.P_BORDER_TOP_WIDTH, StyleProperty.P_BORDER_LEFT_WIDTH,
                StyleProperty.P_BORDER_RIGHT_WIDTH, StyleProperty.P_BORDER_BOTTOM_WIDTH,
                StyleProperty.P_BORDER_TOP_DISABLE, StyleProperty.P_BORDER_LEFT_DISABLE,
                StyleProperty.P_BORDER_RIGHT_DISABLE, StyleProperty.P_BORDER_BOTTOM_DISABLE,
                StyleProperty.P_BORDER_TOPLEFT_RADIUS, StyleProperty.P_BORDER_TOPRIGHT_RADIUS,
                StyleProperty.P_BORDER_BOTTOMRIGHT_RADIUS, StyleProperty.P_BORDER_BOTTOMLEFT_RADIUS));
    }

    /** The name the older callers use for copy(). */
    public BorderStyle getClone() {
        return copy();
    }

    /** A copy of this style bound to the owner. */
    public BorderStyle copyFor(ElementLookAndFeel owner) {
        BorderStyle copy = copy();
        copy.setOwner(owner);
        return copy;
    }

    /** A copy with its own color slots and the same owner. */
    @Override
    public BorderStyle copy() {
        BorderStyle copy = new BorderStyle(getOwner());
        List<StyleProperty> all = new ArrayList<StyleProperty>();
        all.add(StyleProperty.P_BORDER_ALL);
        copy.copyFrom(this, all);
        return copy;
    }

    @Override
    public String getPropertyName2() {
        return CssStylePropertyType.P_BORDER_STYLE.getName();
    }

    @Override
    public boolean isSameAs(CssStyle style) {
        return getChangedProperties(style).isEmpty();
    }

    @Override
    public List<StyleProperty> getChangedProperties(CssStyle other) {
        BorderStyle s = (BorderStyle) other;
        List<StyleProperty> res = new ArrayList<StyleProperty>();
        check(res, StyleProperty.P_BORDER_TOP_COLOR, String.valueOf(getTopColorValue()), String.valueOf(s.getTopColorValue()));
        check(res, StyleProperty.P_BORDER_LEFT_COLOR, String.valueOf(getLeftColor()), String.valueOf(s.getLeftColor()));
        check(res, StyleProperty.P_BORDER_RIGHT_COLOR, String.valueOf(getRightColor()), String.valueOf(s.getRightColor()));
        check(res, StyleProperty.P_BORDER_BOTTOM_COLOR, String.valueOf(getBottomColorValue()), String.valueOf(s.getBottomColorValue()));
        check(res, StyleProperty.P_BORDER_TOP_STYLE, topStyle, s.topStyle);
        check(res, StyleProperty.P_BORDER_LEFT_STYLE, leftStyle, s.leftStyle);
        check(res, StyleProperty.P_BORDER_RIGHT_STYLE, rightStyle, s.rightStyle);
        check(res, StyleProperty.P_BORDER_BOTTOM_STYLE, bottomStyle, s.bottomStyle);
        check(res, StyleProperty.P_BORDER_TOP_WIDTH, topWidth, s.topWidth);
        check(res, StyleProperty.P_BORDER_LEFT_WIDTH, leftWidth, s.leftWidth);
        check(res, StyleProperty.P_BORDER_RIGHT_WIDTH, rightWidth, s.rightWidth);
        check(res, StyleProperty.P_BORDER_BOTTOM_WIDTH, bottomWidth, s.bottomWidth);
        check(res, StyleProperty.P_BORDER_TOP_DISABLE, topDisabled, s.topDisabled);
        check(res, StyleProperty.P_BORDER_LEFT_DISABLE, leftDisabled, s.leftDisabled);
        check(res, StyleProperty.P_BORDER_RIGHT_DISABLE, rightDisabled, s.rightDisabled);
        check(res, StyleProperty.P_BORDER_BOTTOM_DISABLE, bottomDisabled, s.bottomDisabled);
        check(res, StyleProperty.P_BORDER_TOPLEFT_RADIUS, topLeftRadius, s.topLeftRadius);
        check(res, StyleProperty.P_BORDER_TOPRIGHT_RADIUS, topRightRadius, s.topRightRadius);
        check(res, StyleProperty.P_BORDER_BOTTOMRIGHT_RADIUS, bottomRightRadius, s.bottomRightRadius);
        check(res, StyleProperty.P_BORDER_BOTTOMLEFT_RADIUS, bottomLeftRadius, s.bottomLeftRadius);
        return res;
    }

    private static void check(List<StyleProperty> res, StyleProperty key, Object a, Object b) {
        if (a == null ? b != null : !a.equals(b)) {
            res.add(key);
        }
    }

    /** The values both borders share; the others stay at a new border's defaults. */
    @Override
    public CssStyle intersect(CssStyle style) {
        BorderStyle r = new BorderStyle();
        List<StyleProperty> same = getPropertyKeys();
        same.removeAll(getChangedProperties(style));
        r.copyFrom(this, same);
        return r;
    }

    @Override
    public Class<BorderStyle> getStyleClass() {
        return BorderStyle.class;
    }

    @Override
    public CssStyleType getStyleType() {
        return CssStyleType.BORDER;
    }

    @Override
    public List<Property<? extends Copyable>> getValueReferences() {
        List<Property<? extends Copyable>> res = new ArrayList<Property<? extends Copyable>>();
        res.add(topColor);
        res.add(leftColor);
        res.add(rightColor);
        res.add(bottomColor);
        return res;
    }

    /** Whether the border may be overridden by the element that takes this look. */
    private boolean overridable = true;

    public void setOverridable(boolean overridable) {
        this.overridable = overridable;
    }

    /** Gives every corner the same radius. */
    public void setRadius(double radius) {
        setTopLeftRadius(radius);
        setTopRightRadius(radius);
        setBottomRightRadius(radius);
        setBottomLeftRadius(radius);
    }


    // The classic style flags: whether the element's kind offers a border and rounded corners.
    private boolean hasBorder = true;

    private boolean hasCornerRadius;


    public boolean getHasBorder() {
        return hasBorder;
    }


    public void setHasBorder(boolean hasBorder) {
        this.hasBorder = hasBorder;
    }


    public boolean getHasCornerRadius() {
        return hasCornerRadius;
    }


    public void setHasCornerRadius(boolean hasCornerRadius) {
        this.hasCornerRadius = hasCornerRadius;
    }


    /**
     * The width of each side as it is seen: none for a disabled side.
     */
    public double getSeenTopWidth() {
        return isTopDisabled() ? 0.0 : getTopWidth();
    }


    public double getSeenLeftWidth() {
        return isLeftDisabled() ? 0.0 : getLeftWidth();
    }


    public double getSeenRightWidth() {
        return isRightDisabled() ? 0.0 : getRightWidth();
    }


    public double getSeenBottomWidth() {
        return isBottomDisabled() ? 0.0 : getBottomWidth();
    }


    /** Where the dash pattern of a dashed line starts, as the older devices' looks set it. */
    private double dashOffset;


    public void setDashOffset(double dashOffset) {
        this.dashOffset = dashOffset;
    }


    /**
     * A line style as the number StyleProperties.borderStyleToCss reads back: 1 solid, 2 dotted,
     * 3 dashed, 0 for any other (none).
     */
    public static int styleCode(String style) {
        if ("solid".equals(style)) {
            return 1;
        } else if ("dotted".equals(style)) {
            return 2;
        } else if ("dashed".equals(style)) {
            return 3;
        }
        return 0;
    }


    public int getTopType() {
        return styleCode(topStyle);
    }


    public int getRightType() {
        return styleCode(rightStyle);
    }


    public int getBottomType() {
        return styleCode(bottomStyle);
    }


    public int getLeftType() {
        return styleCode(leftStyle);
    }


    /** Whether the side is drawn. */
    public boolean hasTop() {
        return !topDisabled;
    }


    public boolean hasRight() {
        return !rightDisabled;
    }


    public boolean hasBottom() {
        return !bottomDisabled;
    }


    public boolean hasLeft() {
        return !leftDisabled;
    }


    /** The corner radius of a border whose corners are alike: the top left one. */
    public double getRadius() {
        return getTopLeftRadius();
    }


    /**
     * The room the drawn sides take: the left and right widths across, the top and bottom ones
     * down; a disabled side counts 0 (as ComponentUtils.computeBorderSize counts them).
     */
    public Size getBorderSize() {
        return new Size(getSeenLeftWidth() + getSeenRightWidth(), getSeenTopWidth() + getSeenBottomWidth());
    }


    private boolean inherited;

    /** The names the looks use: a visible border is an enabled one, a hidden one is disabled. */
    public void setVisible(boolean visible) {
        setEnabled(visible);
    }


    public void setHidden(boolean hidden) {
        setEnabled(!hidden);
    }


    public boolean isHidden() {
        return !isEnabled();
    }


    /** Every side's color, as an EVCColor. */
    public void setColor(EVCColor color) {
        setColor(color.toString());
    }


    /** Every side's style from a border style constant (1 solid, 2 dotted, 3 dashed, other none). */
    public void setStyle(int style) {
        setStyle(Style.getBorderStyleAttribute(style));
    }

    public void setBorderEnabled(boolean enabled) {
        setEnabled(enabled);
    }


    public boolean isTopHidden() {
        return isTopDisabled();
    }


    public boolean isLeftHidden() {
        return isLeftDisabled();
    }


    public boolean isRightHidden() {
        return isRightDisabled();
    }


    public boolean isBottomHidden() {
        return isBottomDisabled();
    }


    public Double getStrokeWidth() {
        return getWidth();
    }


    public boolean isRounded() {
        return hasRadius();
    }


    public int getBorderType() {
        return getTopType();
    }


    private static int typeOf(String style) {
        for (int type = 1; type <= 3; type++) {
            if (Style.getBorderStyleAttribute(type).equals(style)) {
                return type;
            }
        }
        return 0;
    }


    /** An inherited border takes its outline from the shape; its own widths are not drawn. */
    public boolean isOutlineInherited() {
        return inherited;
    }


    public void setInherited(boolean inherited) {
        this.inherited = inherited;
    }

    /** The shown widths: left plus right, top plus bottom. */
    @Override
    public Size getSpacingSize() {
        return new Size(getSeenLeftWidth() + getSeenRightWidth(), getSeenTopWidth() + getSeenBottomWidth());
    }

    /**
     * Resizes the look that holds the replaced border by the difference of the widths, as
     * CanvasComponentModel.clear2 does: left/right 2+2 replaced by 1+1 on a width of 100 gives 98.
     * Nothing changes without a replaced border or a look.
     */
    public void adjustSize(BorderStyle replaced) {
        if (replaced == null || replaced.getOwner() == null || replaced.getOwner().getDimensionStyle() == null) {
            return;
        }
        DimensionStyle dimension = replaced.getOwner().getDimensionStyle();
        dimension.setWidth(dimension.getWidth() + getLeftWidth() + getRightWidth()
                - replaced.getLeftWidth() - replaced.getRightWidth());
        dimension.setHeight(dimension.getHeight() + getTopWidth() + getBottomWidth()
                - replaced.getTopWidth() - replaced.getBottomWidth());
    }
    public EVCColor getTopColor() {
        return getTopColorValue();
    }

    public EVCColor getBottomColor() {
        return getBottomColorValue();
    }


    /** The corner radius drawn on a box of the given size: the asked one, at most half the shorter side. */
    public static float calculateRadius(double width, double height, double radius) {
        return (float) Math.max(0, Math.min(radius, Math.min(width, height) / 2));
    }


    /** How far a rounded corner's arc reaches into the box at 45 degrees: what keeps content off the corner. */
    private static float cornerInset(float radius) {
        return (float) (radius * (1 - Math.sqrt(0.5)));
    }


    public float calculateLeftBorderSegmentPadding(float radius) {
        return cornerInset(radius);
    }


    public float calculateTopBorderSegmentPadding(float radius) {
        return cornerInset(radius);
    }


    public float calculateRightBorderSegmentPadding(float radius) {
        return cornerInset(radius);
    }


    public float calculateBottomBorderSegmentPadding(float radius) {
        return cornerInset(radius);
    }

    // ---------- the older looks' border flags (table, triangle and border looks) ----------

    private boolean shadowed;
    private double innerWidth = 1.0;

    /** A border drawn alike on every side. */
    public void setAllSides(boolean allSides) {
        setUniform(allSides);
    }

    /** A border that is not rounded has square corners (radius 0); a rounded one keeps its radii. */
    public void setRounded(boolean rounded) {
        if (!rounded) {
            setRadius(0);
        }
    }

    public void setShadowed(boolean shadowed) {
        this.shadowed = shadowed;
    }

    /** The width of the lines inside a table (between its cells). */
    public void setInnerWidth(double innerWidth) {
        this.innerWidth = innerWidth;
    }

    /** The width of the frame: every side's. */
    public void setOuterWidth(double outerWidth) {
        setWidth(outerWidth);
    }

    /** A box border is drawn around the bounds; a shape border follows the shape's outline. */
    public void setBoxBorder(boolean boxBorder) {
        setInherited(!boxBorder);
    }

    public void setShapeBorder(boolean shapeBorder) {
        setInherited(shapeBorder);
    }

    private boolean autoFit;

    /** The text boxes' own auto-fit flag, set with their look (the size's auto-fit is the dimension's). */
    public boolean isAutoFit() {
        return autoFit;
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    /** The plain border: solid, 1 wide on every drawn side, square corners, alike on every side. */
    public void applyDefaults() {
        setStyle("solid");
        setWidth(1.0);
        setRadius(0);
        setUniform(true);
    }

    /* The older lines' names: the stroke is the border width, its start and end the left and
       right widths, its dash pattern the sides' line style. */
    public double getStartSize() { return getLeftWidth(); }

    public void setStartSize(double size) { setLeftWidth(size); }

    public double getEndSize() { return getRightWidth(); }

    public void setEndSize(double size) { setRightWidth(size); }

    public void setStrokeSize(double size) { setWidth(size); }

    public String getDashPattern() { return getTopStyle(); }

    public void setStrokeDash(String pattern) { setStyle(pattern); }

    /** The four sides' color properties: top, left, right, bottom. */
    public List<Property<EVCColor>> getProperties() {
        return Arrays.asList(topColor, leftColor, rightColor, bottomColor);
    }

    /** Whether the four corners have the same radius (the style brush copies one radius then). */
    public boolean hasUniformRadius() {
        return topLeftRadius == topRightRadius && topLeftRadius == bottomRightRadius && topLeftRadius == bottomLeftRadius;
    }

    /** The classic forms for the top side: its color as a color, its line style as a classic style number. */
    public void setTopColor(EVCColor color) {
        topColor.setValue(color);
    }

    /**
     * Gives a separation line's drawn side one border side's colour, style and width: the left
     * side of a "vertical" line, the top side of any other.
     */
    public void copyOneBorderStyleValues(EVCColor color, String style, double width, String orientation) {
        if ("vertical".equals(orientation)) {
            leftColor.setValue(color);
            setLeftStyle(style);
            setLeftWidth(width);
        } else {
            topColor.setValue(color);
            setTopStyle(style);
            setTopWidth(width);
        }
    }

    public void setTopStyle(int style) {
        setTopStyle(Style.getBorderStyleAttribute(style));
    }

    public void setLeftStyle(int style) {
        setLeftStyle(Style.getBorderStyleAttribute(style));
    }

    public void setRightStyle(int style) {
        setRightStyle(Style.getBorderStyleAttribute(style));
    }

    public void setBottomStyle(int style) {
        setBottomStyle(Style.getBorderStyleAttribute(style));
    }

    /** Whether the border shows its template's default per-side settings (the palette then hides its all-sides choice). */
    private boolean useDefault;

    public boolean isUseDefault() {
        return useDefault;
    }

    public void setUseDefault(boolean useDefault) {
        this.useDefault = useDefault;
    }
}
