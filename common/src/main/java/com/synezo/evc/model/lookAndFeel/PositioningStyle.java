package com.synezo.evc.model.lookAndFeel;

import com.synezo.evc.model.Pins;

import java.util.ArrayList;
import java.util.List;
import com.synezo.evc.model.Point;

/**
 * The position of an element in its parent: left and top, how each is pinned to the parent's
 * edges (horizontal pin for left, vertical pin for top), whether each is locked, and whether the
 * element takes part in alignment.
 */
public class PositioningStyle extends CssStyle {

    /** Where a coordinate is measured from in the parent. */
    public enum PinType {
        NONE("none"), BEGINNING("beginning"), CENTER("center"), END("end");

        private final String propertyName;

        PinType(String propertyName) {
            this.propertyName = propertyName;
        }

        /** The name the pin is written with in project files. */
        public String getPropertyName() {
            return propertyName;
        }
    }

    private double left = 0.0;
    private double top = 0.0;
    private Pins pins = new Pins(PinType.NONE, PinType.NONE);
    private boolean lockLeft = false;
    private boolean lockTop = false;
    private boolean alignmentEnabled = true;

    public PositioningStyle() {
        super();
    }

    public PositioningStyle(ElementLookAndFeel owner) {
        this();
        setOwner(owner);
    }

    public double getLeft() {
        return left;
    }

    public void setLeft(double left) {
        this.left = left;
    }

    /** Takes the value as written in a file; text that is no number throws NumberFormatException. */
    public void setLeft(String left) {
        this.left = Double.parseDouble(left);
    }

    /** The left coordinate as it is written in a file. */
    public String getLeftString() {
        return String.valueOf(left);
    }

    public double getTop() {
        return top;
    }

    /** The top coordinate as it is written in a file. */
    public String getTopString() {
        return String.valueOf(top);
    }

    public void setTop(double top) {
        this.top = top;
    }

    /** Takes the value as written in a file; text that is no number throws NumberFormatException. */
    public void setTop(String top) {
        this.top = Double.parseDouble(top);
    }

    public Pins getPins() {
        return pins;
    }

    public void setPins(Pins pins) {
        this.pins = pins;
    }

    public PinType getHorizontalPin() {
        return pins.horizontalPin;
    }

    public PinType getVerticalPin() {
        return pins.verticalPin;
    }

    public void setPinLeft(PinType pin) {
        pins.horizontalPin = pin;
    }

    public void setPinTop(PinType pin) {
        pins.verticalPin = pin;
    }

    public boolean isPinned() {
        return pins.isPinned();
    }

    public boolean isLockLeft() {
        return lockLeft;
    }

    public void setLockLeft(boolean lockLeft) {
        this.lockLeft = lockLeft;
    }

    public boolean isLockTop() {
        return lockTop;
    }

    public void setLockTop(boolean lockTop) {
        this.lockTop = lockTop;
    }

    /** The names the look-and-feel classes use for the left (horizontal) and top (vertical) locks. */
    public boolean isHorizontalLocked() {
        return isLockLeft();
    }

    public void setHorizontalLocked(boolean locked) {
        setLockLeft(locked);
    }

    public boolean isVerticalLocked() {
        return isLockTop();
    }

    public void setVerticalLocked(boolean locked) {
        setLockTop(locked);
    }

    public void setAlignmentEnabled(boolean alignmentEnabled) {
        this.alignmentEnabled = alignmentEnabled;
    }

    @Override
    public void copyFrom(CssStyle other, List<StyleProperty> changedProperties) {
        PositioningStyle source = (PositioningStyle) other;
        boolean allPins = changedProperties.contains(StyleProperty.P_POSITION_ALL_PINTYPE);
        if (changedProperties.contains(StyleProperty.P_POSITION_LEFT)) {
            this.left = source.left;
            this.lockLeft = source.lockLeft;
        }
        if (changedProperties.contains(StyleProperty.P_POSITION_TOP)) {
            this.top = source.top;
            this.lockTop = source.lockTop;
        }
        if (allPins || changedProperties.contains(StyleProperty.P_POSITION_LEFT_PINTYPE)) {
            this.pins.horizontalPin = source.pins.horizontalPin;
        }
        if (allPins || changedProperties.contains(StyleProperty.P_POSITION_TOP_PINTYPE)) {
            this.pins.verticalPin = source.pins.verticalPin;
        }
    }

    /**
     * An offset move: adds the source's coordinates to this one's, for the named properties (the
     * names copyStyleValues takes; left and top only).
     */
    public void addStyleValues(PositioningStyle source, List<String> propertyNames) {
        if (propertyNames.contains(StyleProperty.P_POSITION_LEFT.toString())) {
            this.left += source.left;
        }
        if (propertyNames.contains(StyleProperty.P_POSITION_TOP.toString())) {
            this.top += source.top;
        }
    }

    @Override
    public List<StyleProperty> getPropertyKeys() {
        List<StyleProperty> res = new ArrayList<StyleProperty>();
        res.add(StyleProperty.P_POSITION_LEFT);
        res.add(StyleProperty.P_POSITION_TOP);
        res.add(StyleProperty.P_POSITION_LEFT_PINTYPE);
        res.add(StyleProperty.P_POSITION_TOP_PINTYPE);
        return res;
    }

    /** The name the older callers use for copy(). */
    public PositioningStyle getClone() {
        return copy();
    }

    /** The name the older looks use for copy(). */
    public PositioningStyle copyPositioning() {
        return copy();
    }

    /** The names the components use for left and top. */
    public double getX() {
        return getLeft();
    }

    public void setX(double x) {
        setLeft(x);
    }

    public double getY() {
        return getTop();
    }

    public void setY(double y) {
        setTop(y);
    }

    /** A copy with the same values (its own pins) and the same owner. */
    @Override
    public PositioningStyle copy() {
        PositioningStyle copy = new PositioningStyle(getOwner());
        copy.left = left;
        copy.top = top;
        copy.pins = pins.copy();
        copy.lockLeft = lockLeft;
        copy.lockTop = lockTop;
        copy.alignmentEnabled = alignmentEnabled;
        copy.pinsEnabled = pinsEnabled;
        copy.canHavePosition = canHavePosition;
        copy.fixed = fixed;
        return copy;
    }

    @Override
    public String getPropertyName2() {
        return CssStylePropertyType.P_POSITIONING_STYLE.getName();
    }

    @Override
    public boolean isSameAs(CssStyle style) {
        return getChangedProperties(style).isEmpty();
    }

    @Override
    public List<StyleProperty> getChangedProperties(CssStyle other) {
        PositioningStyle o = (PositioningStyle) other;
        List<StyleProperty> res = new ArrayList<StyleProperty>();
        if (o.left != left || o.lockLeft != lockLeft) {
            res.add(StyleProperty.P_POSITION_LEFT);
        }
        if (o.top != top || o.lockTop != lockTop) {
            res.add(StyleProperty.P_POSITION_TOP);
        }
        if (o.pins.horizontalPin != pins.horizontalPin) {
            res.add(StyleProperty.P_POSITION_LEFT_PINTYPE);
        }
        if (o.pins.verticalPin != pins.verticalPin) {
            res.add(StyleProperty.P_POSITION_TOP_PINTYPE);
        }
        return res;
    }

    /** The values both styles share; the others stay at a new style's defaults. */
    @Override
    public CssStyle intersect(CssStyle style) {
        PositioningStyle r = new PositioningStyle();
        List<StyleProperty> same = getPropertyKeys();
        same.removeAll(getChangedProperties(style));
        r.copyFrom(this, same);
        r.leftEntry.setEmpty(!same.contains(StyleProperty.P_POSITION_LEFT));
        r.topEntry.setEmpty(!same.contains(StyleProperty.P_POSITION_TOP));
        return r;
    }

    @Override
    public Class<PositioningStyle> getStyleClass() {
        return PositioningStyle.class;
    }

    @Override
    public CssStyleType getStyleType() {
        return CssStyleType.POSITION;
    }

    @Override
    public List<Property<? extends Copyable>> getValueReferences() {
        return new ArrayList<Property<? extends Copyable>>();
    }

    // The classic flag: whether the user may place the element (cells and canvases may not).
    private boolean canHavePosition = true;

    public void setCanHavePosition(boolean canHavePosition) {
        this.canHavePosition = canHavePosition;
    }

    private boolean pinsEnabled = true;


    public Pins getPinning() {
        return pins;
    }


    public boolean isPinnedHorizontally() {
        return pins.horizontalPin != PinType.NONE;
    }


    public boolean isPinnedVertically() {
        return pins.verticalPin != PinType.NONE;
    }


    /** Whether the element may be pinned at all (a rotated one may not). */
    public void setPinsEnabled(boolean pinsEnabled) {
        this.pinsEnabled = pinsEnabled;
    }


    /** Whether the element may be pinned at all (false for a rotated one, as setPinsEnabled sets it). */
    public boolean isPinnable() {
        return pinsEnabled;
    }


    /** A movable element has neither coordinate locked. */
    public void setMovable(boolean movable) {
        setLockLeft(!movable);
        setLockTop(!movable);
    }


    /** Left and top as a point. */
    public Point getLocation() {
        return new Point(left, top);
    }

    /** Unpinning puts both coordinates back to plain left and top. */
    public void setPinned(boolean pinned) {
        if (!pinned) {
            pins.horizontalPin = PinType.NONE;
            pins.verticalPin = PinType.NONE;
        }
    }

    public boolean getCanHavePosition() {
        return canHavePosition;
    }

    public boolean isMovable() {
        return !lockLeft && !lockTop;
    }

    /** A position that cannot be edited is locked on both axes (a table's rows are placed by the table). */
    public void setEditable(boolean editable) {
        setHorizontalLocked(!editable);
        setVerticalLocked(!editable);
    }

    /** The tabs' name for copyFrom: takes the listed properties of the given positioning. */
    public void apply(CssStyle source, List<StyleProperty> properties) {
        copyFrom(source, properties);
    }


    /** A fixed element (a master instance, sized from its master) keeps its place when its container's bounds change. */
    private boolean fixed;


    public void setFixedSize(boolean fixed) {
        this.fixed = fixed;
    }


    public boolean isFixed() {
        return fixed;
    }

    /** A coordinate's entry in the properties palette: empty while the selected elements don't share it. */
    public static class Entry {
        private boolean empty;

        public boolean isEmpty() {
            return empty;
        }

        public void setEmpty(boolean empty) {
            this.empty = empty;
        }
    }

    private final Entry topEntry = new Entry();
    private final Entry leftEntry = new Entry();

    public Entry getTopEntry() {
        return topEntry;
    }

    public Entry getLeftEntry() {
        return leftEntry;
    }

    /** Same as copy(). */
    public PositioningStyle l() { return copy(); }
}
