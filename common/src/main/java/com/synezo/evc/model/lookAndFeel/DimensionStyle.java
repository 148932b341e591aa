package com.synezo.evc.model.lookAndFeel;

import com.synezo.evc.model.Size;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The size of an element: width and height, each in pixels or as a percentage of the parent's
 * content, each lockable, an optional locked aspect ratio, autofit, and the handles it may be
 * resized with.
 */
public class DimensionStyle extends CssStyle {

    /** How a side is measured. */
    public enum DimensionType {
        PIXELS, PERCENTAGE;

        /** The type written as text; anything unknown is PIXELS. */
        public static DimensionType getDimensionType(String text) {
            for (DimensionType type : values()) {
                if (type.toString().equalsIgnoreCase(text)) {
                    return type;
                }
            }
            return PIXELS;
        }
    }

    /** Which side follows the other when the aspect ratio is locked. */
    public enum LockAspectType {
        NONE, HORIZONTAL_LOCK, VERTICAL_LOCK;

        /** The type written as text; anything unknown is NONE. */
        public static LockAspectType getLockAspectType(String text) {
            for (LockAspectType type : values()) {
                if (type.toString().equalsIgnoreCase(text)) {
                    return type;
                }
            }
            return NONE;
        }
    }

    /** The handles an element can be resized with. */
    public enum ResizeProperties {
        NONE, EAST_WEST, NORTH_SOUTH, SOUTH_EAST, ALL
    }

    private double width = 1.0;
    private double height = 1.0;
    private DimensionType widthType = DimensionType.PIXELS;
    private DimensionType heightType = DimensionType.PIXELS;
    private boolean lockWidth = false;
    private boolean lockHeight = false;
    private LockAspectType lockAspect = LockAspectType.NONE;
    private boolean autofit = false;
    private ResizeProperties resizeProperties = ResizeProperties.ALL;

    public DimensionStyle() {
        super();
    }

    public DimensionStyle(ElementLookAndFeel owner) {
        this();
        setOwner(owner);
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    /** Takes the width as written in a file; text that is no number throws NumberFormatException. */
    public void setWidth(String width) {
        this.width = Double.parseDouble(width);
    }

    /** The width as it is written in a file. */
    public String getWidthString() {
        return String.valueOf(width);
    }

    public double getHeight() {
        return height;
    }

    /** The height as it is written in a file. */
    public String getHeightString() {
        return String.valueOf(height);
    }

    public void setHeight(double height) {
        this.height = height;
    }

    /** Takes the height as written in a file; text that is no number throws NumberFormatException. */
    public void setHeight(String height) {
        this.height = Double.parseDouble(height);
    }

    public Size getSize() {
        return new Size(width, height);
    }

    public void setSize(Size size) {
        this.width = size.width;
        this.height = size.height;
    }

    public DimensionType getWidthType() {
        return widthType;
    }

    public void setWidthType(DimensionType widthType) {
        this.widthType = widthType;
    }

    public DimensionType getHeightType() {
        return heightType;
    }

    public void setHeightType(DimensionType heightType) {
        this.heightType = heightType;
    }

    public boolean isLockWidth() {
        return lockWidth;
    }

    public void setLockWidth(boolean lockWidth) {
        this.lockWidth = lockWidth;
    }

    public boolean isLockHeight() {
        return lockHeight;
    }

    public void setLockHeight(boolean lockHeight) {
        this.lockHeight = lockHeight;
    }

    /** The names the look-and-feel classes use for the width and height locks. */
    public boolean isWidthLocked() {
        return isLockWidth();
    }

    public void setWidthLocked(boolean locked) {
        setLockWidth(locked);
    }

    public boolean isHeightLocked() {
        return isLockHeight();
    }

    public void setHeightLocked(boolean locked) {
        setLockHeight(locked);
    }

    public LockAspectType getLockAspect() {
        return lockAspect;
    }

    public void setLockAspect(LockAspectType lockAspect) {
        this.lockAspect = lockAspect;
    }

    /** The older-project fixes' name of the sizing value (the height), as setRatio. */
    public double getRatio() {
        return height;
    }

    public boolean isAutofit() {
        return autofit;
    }

    public void setAutofit(boolean autofit) {
        this.autofit = autofit;
    }

    /** The names most callers use for isAutofit and setAutofit. */
    public boolean isAutoFit() {
        return isAutofit();
    }

    public void setAutoFit(boolean autoFit) {
        setAutofit(autoFit);
    }

    public ResizeProperties getResizeProperties() {
        return resizeProperties;
    }

    public void setResizeProperties(ResizeProperties resizeProperties) {
        this.resizeProperties = resizeProperties;
    }

    @Override
    public void copyFrom(CssStyle other, List<StyleProperty> changedProperties) {
        DimensionStyle source = (DimensionStyle) other;
        boolean all = changedProperties.contains(StyleProperty.P_DIMENSION_ALL);
        if (all || changedProperties.contains(StyleProperty.P_DIMENSION_WIDTH_ALL)
                || changedProperties.contains(StyleProperty.P_DIMENSION_WIDTH)) {
            this.width = source.width;
        }
        if (all || changedProperties.contains(StyleProperty.P_DIMENSION_WIDTH_ALL)
                || changedProperties.contains(StyleProperty.P_DIMENSION_WIDTH_TYPE)) {
            this.widthType = source.widthType;
        }
        if (all || changedProperties.contains(StyleProperty.P_DIMENSION_HEIGHT_ALL)
                || changedProperties.contains(StyleProperty.P_DIMENSION_HEIGHT)) {
            this.height = source.height;
        }
        if (all || changedProperties.contains(StyleProperty.P_DIMENSION_HEIGHT_ALL)
                || changedProperties.contains(StyleProperty.P_DIMENSION_HEIGHT_TYPE)) {
            this.heightType = source.heightType;
        }
        if (all || changedProperties.contains(StyleProperty.P_DIMENSION_LOCK_WIDTH)) {
            this.lockWidth = source.lockWidth;
        }
        if (all || changedProperties.contains(StyleProperty.P_DIMENSION_LOCK_HEIGHT)) {
            this.lockHeight = source.lockHeight;
        }
        if (all || changedProperties.contains(StyleProperty.P_DIMENSION_LOCK_ASPECT_TYPE)) {
            this.lockAspect = source.lockAspect;
        }
        if (all || changedProperties.contains(StyleProperty.P_DIMENSION_AUTOFIT)) {
            this.autofit = source.autofit;
        }
    }

    @Override
    public List<StyleProperty> getPropertyKeys() {
        List<StyleProperty> res = new ArrayList<StyleProperty>();
        res.add(StyleProperty.P_DIMENSION_WIDTH);
        res.add(StyleProperty.P_DIMENSION_WIDTH_TYPE);
        res.add(StyleProperty.P_DIMENSION_HEIGHT);
        res.add(StyleProperty.P_DIMENSION_HEIGHT_TYPE);
        res.add(StyleProperty.P_DIMENSION_LOCK_WIDTH);
        res.add(StyleProperty.P_DIMENSION_LOCK_HEIGHT);
        res.add(StyleProperty.P_DIMENSION_LOCK_ASPECT_TYPE);
        res.add(StyleProperty.P_DIMENSION_AUTOFIT);
        return res;
    }

    /** The name the older callers use for copy(). */
    public DimensionStyle getClone() {
        return copy();
    }

    /** A copy with the same values and the same owner. */
    @Override
    public DimensionStyle copy() {
        DimensionStyle copy = new DimensionStyle(getOwner());
        copy.copyFrom(this, getPropertyKeys());
        copy.resizeProperties = resizeProperties;
        copy.keepRatio = keepRatio;
        copy.attached = attached;
        copy.eventsEnabled = eventsEnabled;
        copy.widthMixed.setMixed(widthMixed.isMixed());
        copy.heightMixed.setMixed(heightMixed.isMixed());
        return copy;
    }

    public DimensionStyle copyDimension() {
        return copy();
    }

    @Override
    public String getPropertyName2() {
        return CssStylePropertyType.P_DIMENSION_STYLE.getName();
    }

    @Override
    public boolean isSameAs(CssStyle style) {
        return getChangedProperties(style).isEmpty();
    }

    @Override
    public List<StyleProperty> getChangedProperties(CssStyle other) {
        DimensionStyle o = (DimensionStyle) other;
        List<StyleProperty> res = new ArrayList<StyleProperty>();
        if (o.width != width) {
            res.add(StyleProperty.P_DIMENSION_WIDTH);
        }
        if (o.widthType != widthType) {
            res.add(StyleProperty.P_DIMENSION_WIDTH_TYPE);
        }
        if (o.height != height) {
            res.add(StyleProperty.P_DIMENSION_HEIGHT);
        }
        if (o.heightType != heightType) {
            res.add(StyleProperty.P_DIMENSION_HEIGHT_TYPE);
        }
        if (o.lockWidth != lockWidth) {
            res.add(StyleProperty.P_DIMENSION_LOCK_WIDTH);
        }
        if (o.lockHeight != lockHeight) {
            res.add(StyleProperty.P_DIMENSION_LOCK_HEIGHT);
        }
        if (o.lockAspect != lockAspect) {
            res.add(StyleProperty.P_DIMENSION_LOCK_ASPECT_TYPE);
        }
        if (o.autofit != autofit) {
            res.add(StyleProperty.P_DIMENSION_AUTOFIT);
        }
        return res;
    }

    /**
     * The values both styles share; the others stay at a new style's defaults.
     */
    @Override
    public CssStyle intersect(CssStyle style) {
        DimensionStyle o = (DimensionStyle) style;
        DimensionStyle r = new DimensionStyle();
        List<StyleProperty> same = getPropertyKeys();
        same.removeAll(getChangedProperties(o));
        r.copyFrom(this, same);
        return r;
    }

    @Override
    public Class<DimensionStyle> getStyleClass() {
        return DimensionStyle.class;
    }

    @Override
    public CssStyleType getStyleType() {
        return CssStyleType.DIMENSION;
    }

    @Override
    public List<Property<? extends Copyable>> getValueReferences() {
        return new ArrayList<Property<? extends Copyable>>();
    }

    /**
     * The classic callers' name of setResizeProperties.
     */
    public void setResizeDimension(ResizeProperties resizeProperties) {
        setResizeProperties(resizeProperties);
    }

    /** The sides' numbers in their own type (pixels or percent), as the table translator sets them. */
    public void setWidthValue(double width) {
        setWidth(width);
    }

    public void setHeightValue(double height) {
        setHeight(height);
    }


    /** Whether the size follows the owner's attached layout (a path's size is detached). */
    private boolean attached;


    /** Whether the size takes part in events (resize actions); a path's size does. */
    private boolean eventsEnabled;


    public boolean isAttached() {
        return attached;
    }


    public void setAttached(boolean attached) {
        this.attached = attached;
    }


    public boolean isEventsEnabled() {
        return eventsEnabled;
    }


    public void setEventsEnabled(boolean eventsEnabled) {
        this.eventsEnabled = eventsEnabled;
    }


    /** Takes every value of the given dimension (the data list fills its new dimension so). */
    public void set(DimensionStyle other) {
        copyFrom(other);
    }


    /* The older-project fixes' names for the sizing value they cache before auto-size takes
       over and then reset (the height), and for the table cells' percentage sides. */
    public double getValue() { return getHeight(); }


    public double getMinSize() { return getHeight(); }


    public void setScale(double value) { setHeight(value); }


    public void setRatio(double value) { setHeight(value); }


    public void setLineHeight(double value) { setHeight(value); }


    /** The older lines' name of the autofit flag (an auto-adjusting line keeps its arrow form). */
    public boolean isAutoAdjust() { return isAutofit(); }

    /** Added for the operations (012): whether the width or the height is given relative to the container (in percent). */
    public boolean isRelative() {
        return DimensionType.PERCENTAGE.equals(getWidthType()) || DimensionType.PERCENTAGE.equals(getHeightType());
    }

    /** Whether width and height change together (the size palette's chain button). */
    private boolean keepRatio;

    /* Read by the size palette. */
    public DimensionStyle l() { return copy(); }

    public ResizeProperties i() { return getResizeProperties(); }

    public DimensionType f() { return getWidthType(); }

    public boolean k() { return isAutofit(); }

    public double h() { return getWidth(); }

    public double e() { return getHeight(); }

    public Size j() { return getSize(); }

    public void a(Size size) { setSize(size); }

    public boolean o() { return keepRatio; }

    public void d(boolean keepRatio) { this.keepRatio = keepRatio; }

    public void b(double width) { setWidth(width); }

    public void a(double height) { setHeight(height); }

    public void b(DimensionType widthType) { setWidthType(widthType); }

    public void a(DimensionType heightType) { setHeightType(heightType); }

    public void a(ResizeProperties resizeProperties) { setResizeProperties(resizeProperties); }

    public void a(LockAspectType lockAspect) { setLockAspect(lockAspect); }

    /** Whether a side's value differs across a multiple selection (the size palette then shows it empty). */
    public static class MixedFlag {
        private boolean mixed;

        public boolean isMixed() { return mixed; }

        public void setMixed(boolean mixed) { this.mixed = mixed; }

        public boolean a() { return isMixed(); }

        public void b(boolean mixed) { setMixed(mixed); }
    }

    private MixedFlag widthMixed = new MixedFlag();

    private MixedFlag heightMixed = new MixedFlag();

    public MixedFlag getWidthMixed() { return widthMixed; }

    public MixedFlag getHeightMixed() { return heightMixed; }

    public MixedFlag a() { return getWidthMixed(); }

    public MixedFlag b() { return getHeightMixed(); }

    /** Whether the element's size may be changed horizontally: it has a size whose handles include a horizontal one. */
    public static boolean a(CanvasComponentModel element) {
        DimensionStyle style = element.getStyle() == null ? null : element.getStyle().getDimensionStyle();
        return style != null && style.getResizeProperties() != ResizeProperties.NONE
                && style.getResizeProperties() != ResizeProperties.NORTH_SOUTH;
    }

    /** Whether the element's size may be changed vertically: it has a size whose handles include a vertical one. */
    public static boolean b(CanvasComponentModel element) {
        DimensionStyle style = element.getStyle() == null ? null : element.getStyle().getDimensionStyle();
        return style != null && style.getResizeProperties() != ResizeProperties.NONE
                && style.getResizeProperties() != ResizeProperties.EAST_WEST;
    }
}
