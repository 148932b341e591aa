/*
 * Attaches a look-and-feel object (ElementLookAndFeel) to a model element and derives its geometry
 * from it: position, size, rotation, pinned placement, margin, border and padding totals, and
 * rotated bounding boxes. Geometry reads guarded by a style check return zero values when no style
 * is attached, and the position and size setters write only when a value differs. Changes arriving
 * through handleChange are re-fired from this component unless the old and new values are equal,
 * and setStyle fires LOOK_N_FEEL_CHANGED_EVENT. The class also holds an optional interaction
 * PropertyGroup and API getters, several of which fall back to 0 when style data is absent.
 */
package com.synezo.siteXmlDef.model;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.MarginStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.evc.model.lookAndFeel.StyleMapper;
import com.synezo.evc.model.lookAndFeel.StyleProperties;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.prototyper.api.IComponent;
import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.prototyper.api.ui.UnitProperty;
import com.synezo.util.ComponentResolver;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.List;

/**
 * Base class for components with look and feel properties.
 * PropertyChangeListener interface is used to listen for changes in the look and feel properties.
 */
public abstract class AbstractStyledComponent extends ManagedLookElement implements PropertyChangeListener, IComponent, ILnFComponent {

    /**
     * Of these event names, only LOOK_N_FEEL_CHANGED_EVENT is fired within this class, by
     * setStyle.
     */
    public static final String LOOK_N_FEEL_CHANGED_EVENT = "lookNFeelChanged";
    public static final String REFRESH_PROPERTIES_EVENT = "_refresh_properties";
    public static final String REFRESH_PROPERTIES_PALETTE_EVENT = "_refresh_properties_palette";
    public static final String GL_MODIFIED_EVENT = "_gl_modified";
    public static final String EVENTS_MODIFIED_EVENT = "_events_modified";
    public static final String EVENTS_OVERRIDE_EVENT = "_events_override";

    /**
     * Most getters read this through getStyle, but the position, size and rotation setters use the
     * field directly, so an override of getStyle changes what is read but not what is written.
     */
    protected ElementLookAndFeel lookNFeel;

    /** A section gets no selection handles. */
    private boolean section;

    public boolean isSection() {
        return section;
    }

    protected void attachLookNFeel(ElementLookAndFeel lookNFeel) {
        this.lookNFeel = lookNFeel;
        // Links the style back to this element; a null argument throws NullPointerException here.
        lookNFeel.setDefinition(this);
    }

    protected void initLookNFeel() {
        // Replaces any current style without firing LOOK_N_FEEL_CHANGED_EVENT, unlike setStyle.
        attachLookNFeel(StyleMapper.createStyle(this));
    }

    public ElementLookAndFeel getStyle() {
        return lookNFeel;
    }

    /** The name most callers use for getStyle. */
    public ElementLookAndFeel getLookAndFeel() {
        return getStyle();
    }

    @Override
    public String getId() {
        return null;
    }

    public void setStyle(ElementLookAndFeel style) {
        // The old style is captured before the swap so that listeners receive both the old and the
        // new value.
        ElementLookAndFeel oldStyle = getStyle();
        this.lookNFeel = style;
        this.lookNFeel.setDefinition(this);
        firePropertyChange(LOOK_N_FEEL_CHANGED_EVENT, oldStyle, style);
    }

    public Point getPosition() {
        if (getStyle() != null) {
            return new Point(getStyle().getPositioningStyle().getX(), getStyle().getPositioningStyle().getY());
        }
        return new Point(0.0, 0.0);
    }

    public Size getSize() {
        if (getStyle() != null) {
            return new Size(getStyle().getDimensionStyle().getWidth(), getStyle().getDimensionStyle().getHeight());
        }
        return new Size(0.0, 0.0);
    }

    public double getRotation() {
        if (getStyle() != null) {
            return getStyle().getRotationAngle();
        }
        return 0;
    }

    public Bounds getRotatedBounds() {
        // Starts from the pinned position and the anchor size (content plus border plus margin),
        // not from the raw stored position and dimension that computeBounds uses.
        Bounds inherentComponentBounds = new Bounds(getPinnedPosition(), getAnchor());
        ElementLookAndFeel style = getStyle();
        if (style != null) {
            RotationStyle rotation = style.getRotationStyle();
            // With no rotation style or a zero angle, the unrotated box is returned and
            // rotatePoint is never called.
            if ((rotation == null) || (rotation.getAngle() == 0)) {
                return inherentComponentBounds;
            }
            Point center = inherentComponentBounds.getCenter();
            Point tl = inherentComponentBounds.getTopLeft();
            Point tr = inherentComponentBounds.getTopRight();
            Point bl = inherentComponentBounds.getBottomLeft();
            Point br = inherentComponentBounds.getBottomRight();
            Point rtl = ComponentUtils.rotatePoint(tl, center, inherentComponentBounds.getSize(),
                    getStyle().getRotationStyle().getAngle());
            Point rtr = ComponentUtils.rotatePoint(tr, center, inherentComponentBounds.getSize(),
                    getStyle().getRotationStyle().getAngle());
            Point rbl = ComponentUtils.rotatePoint(bl, center, inherentComponentBounds.getSize(),
                    getStyle().getRotationStyle().getAngle());
            Point rbr = ComponentUtils.rotatePoint(br, center, inherentComponentBounds.getSize(),
                    getStyle().getRotationStyle().getAngle());
            // The result is the axis-aligned box around the four rotated corners; for example,
            // corner x values 10, 90, -5 and 75 give minX -5 and a width of 95.
            double minX = Math.min(Math.min(Math.min(rtl.x, rtr.x), rbl.x), rbr.x);
            double minY = Math.min(Math.min(Math.min(rtl.y, rtr.y), rbl.y), rbr.y);
            double maxX = Math.max(Math.max(Math.max(rtl.x, rtr.x), rbl.x), rbr.x);
            double maxY = Math.max(Math.max(Math.max(rtl.y, rtr.y), rbl.y), rbr.y);
            return new Bounds(minX, minY, maxX - minX, maxY - minY);
        } else {
            return inherentComponentBounds;
        }
    }

    /**
     * True when the pin layout is pinned or when either dimension is a percentage. Once one check
     * succeeds, the later ones are skipped; for example, an unpinned element with a PIXELS width
     * and a PERCENTAGE height returns true.
     */
    public boolean isPercentageBased() {
        ElementLookAndFeel lnf = getStyle();
        boolean huge = false;
        if (lnf != null) {
            if ((lnf.getPinLayout().isPinned())) {
                huge = true;
            }
        }
        if (!huge) {
            if ((lnf != null) && (lnf.getDimensionStyle().getWidthType().equals(DimensionStyle.DimensionType.PERCENTAGE))) {
                huge = true;
            }
        }
        if (!huge) {
            if ((lnf != null) && (lnf.getDimensionStyle().getHeightType().equals(DimensionStyle.DimensionType.PERCENTAGE))) {
                huge = true;
            }
        }
        return huge;
    }

    public Size getParentSize() {
        Size outcome;
        // Casts this element to CanvasComponentModel and the resolved target to
        // CanvasComponentModel and AbstractStyledComponent, so those types are preconditions; a
        // mismatch throws ClassCastException.
        ContainerComponent ptn = ComponentUtils.resolveTarget((CanvasComponentModel) this);
        if (ptn != null) {
            Size ptnMarginSize = ((CanvasComponentModel) ptn).getMarginSize();
            Size ptnCssSize = ((CanvasComponentModel) ptn).getBorderSize();
            // The parent size is the parent's anchor passed through subtract with the sum of its
            // margin and border sizes.
            outcome = ((AbstractStyledComponent) ptn).getAnchor().subtract(ptnMarginSize.add(ptnCssSize));
            if (ptn instanceof AbstractCanvas) {
                // A landscape canvas swaps the two values: width 300 and height 500 become width
                // 500 and height 300.
                if (((AbstractCanvas) ptn).getOrientation2().equals(AbstractCanvas.Orientation.LANDSCAPE)) {
                    outcome.set(new Size(outcome.height, outcome.width));
                }
            }
        } else {
            // With no target, the active project's canvas size is used instead.
            outcome = new Size(EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject().getCanvasSize());
        }
        return outcome;
    }

    /**
     * Starts from the stored x/y. Pinning then recomputes x and y against the parent size and this
     * element's anchor. getPosition builds a new Point, so changing outcome never moves the stored
     * position.
     */
    public Point getPinnedPosition() {
        ElementLookAndFeel lnf = getStyle();
        Point outcome = new Point(0.0, 0.0);
        if (lnf != null) {
            PositioningStyle pinLayout = lnf.getPositioningStyle();
            outcome = getPosition();
            if (pinLayout != null && pinLayout.isPinned()) {
                Size ptnSize = getParentSize();
                Size anchorSize = getAnchor();
                // With parent width 800, anchor width 200 and stored x 10: CENTER gives 400 + 10 -
                // 100 = 310, and END gives 800 - 200 - 10 = 590. Under END, the stored x therefore
                // acts as the distance from the parent's right edge.
                if (pinLayout.isPinnedHorizontally()) {
                    PositioningStyle.PinType hType = pinLayout.getPinning().horizontalPin;
                    if (hType.equals(PositioningStyle.PinType.CENTER)) {
                        outcome.x = (((ptnSize.width / 2) + outcome.x)) - (anchorSize.width / 2);
                    }
                    if (hType.equals(PositioningStyle.PinType.END)) {
                        outcome.x = (ptnSize.width - anchorSize.width) - outcome.x;
                    }
                }
                // The vertical case uses the same formulas with the heights and y.
                if (pinLayout.isPinnedVertically()) {
                    PositioningStyle.PinType vType = pinLayout.getPinning().verticalPin;
                    if (vType.equals(PositioningStyle.PinType.CENTER)) {
                        outcome.y = (((ptnSize.height / 2) + outcome.y)) - (anchorSize.height / 2);
                    }
                    if (vType.equals(PositioningStyle.PinType.END)) {
                        outcome.y = (ptnSize.height - anchorSize.height) - outcome.y;
                    }
                }
            }
        }
        return outcome;
    }

    public Size getAnchor() {
        ElementLookAndFeel lnf = getStyle();
        Size outcome = new Size(0.0, 0.0);
        if (lnf != null) {
            // The anchor is the size with border plus the margin size; for example, 100x40 with a
            // 2x2 border and a 10x10 margin gives 112x52.
            outcome = getSizeWithBorder();
            Size marginSize = getMarginSize();
            outcome.add(marginSize);
        }
        return outcome;
    }

    public Size getSizeWithBorder() {
        ElementLookAndFeel lnf = getStyle();
        Size outcome = new Size(0.0, 0.0);
        if (lnf != null) {
            outcome.width = lnf.getDimensionStyle().getWidth();
            outcome.height = lnf.getDimensionStyle().getHeight();
            Size borderSize = getBorderSize();
            outcome.add(borderSize);
        }
        return outcome;
    }

    /**
     * Starts from zero rather than from the dimension, so the result holds only the border and
     * padding spacing, with no content width or height.
     */
    public Size getFullSize() {
        ElementLookAndFeel lnf = getStyle();
        Size outcome = new Size(0.0, 0.0);
        if (lnf != null) {
            Size borderSize = getBorderSize();
            outcome.add(borderSize);
            Size cssSize = getCssSize();
            outcome.add(cssSize);
        }
        return outcome;
    }

    public Size getBorderSize() {
        ElementLookAndFeel lnf = getStyle();
        if (lnf != null) {
            BorderStyle borderStyle = lnf.getBorderStyle();
            if (borderStyle != null) {
                return borderStyle.getSpacingSize();
            }
        }
        return new Size(0.0, 0.0);
    }

    public Size getMarginSize() {
        ElementLookAndFeel lnf = getStyle();
        if (lnf != null) {
            MarginStyle marginStyle = lnf.getMarginStyle();
            if (marginStyle != null) {
                return marginStyle.getSpacingSize();
            }
        }
        return new Size(0.0, 0.0);
    }

    public Size getCssSize() {
        ElementLookAndFeel lnf = getStyle();
        if (lnf != null) {
            CssStyle cssCompatPadding = lnf.getPaddingStyle();
            // The padding style is preferred, and the layout style is used only when no padding
            // style exists.
            if (cssCompatPadding == null) {
                cssCompatPadding = lnf.getLayoutStyle();
            }
            if (cssCompatPadding != null) {
                return cssCompatPadding.getSpacingSize();
            }
        }
        return new Size(0.0, 0.0);
    }

    public void setPosition(Point position) {
        // A null position is ignored. The setters run only when x or y differs exactly from the
        // current location, so setting the same point writes nothing.
        if (position == null) {
            return;
        }
        if (lookNFeel != null) {
            Point oldPosition = lookNFeel.getPositioningStyle().getLocation();
            if (oldPosition.x != position.x || oldPosition.y != position.y) {
                lookNFeel.getPositioningStyle().setX(position.x);
                lookNFeel.getPositioningStyle().setY(position.y);
            }
        }
    }

    public void setPositionValues(double x, double y) {
        if (lookNFeel != null) {
            Point oldPosition = lookNFeel.getPositioningStyle().getLocation();
            if (oldPosition.x != x || oldPosition.y != y) {
                lookNFeel.getPositioningStyle().setX(x);
                lookNFeel.getPositioningStyle().setY(y);
            }
        }
    }

    /**
     * Each size setter, including the double overloads, funnels into setOffset, and a null Size is
     * ignored.
     */
    public void setSize(Size size) {
        if (size != null) {
            setOffset(size.width, size.height);
        }
    }

    public void setSizeValues(double width, double height) {
        setOffset(width, height);
    }

    public void setSize(double width, double height) {
        setOffset(width, height);
    }

    public void setPosition(double x, double y) {
        setPositionValues(x, y);
    }

    public void setLocation(double x, double y) {
        setPositionValues(x, y);
    }

    public void setLocation(Point location) {
        setPosition(location);
    }

    /**
     * The x and y parameters are written as width and height. The write happens when either value
     * differs or when isSizeFixed is true, so a subclass returning true forces the write even when
     * the values are equal.
     */
    public void setOffset(double x, double y) {
        if (lookNFeel != null) {
            Size oldOffset = lookNFeel.getDimensionStyle().getSize();
            if (oldOffset.width != x || oldOffset.height != y || isSizeFixed()) {
                lookNFeel.getDimensionStyle().setSize(new Size(x, y));
            }
        }
    }

    public void setRotation(double rotation) {
        // The call is ignored when there is no style or no rotation style.
        if ((lookNFeel == null) || (lookNFeel.getRotationStyle() == null)) {
            return;
        }
        lookNFeel.getRotationStyle().setAngle(rotation);
    }

    protected boolean isSizeFixed() {
        return false;
    }

    public List<CssStyle> getStyles() {
        // Needs an attached style; unlike the geometry getters, there is no null guard here.
        return getStyle().getStyles();
    }

    @Override
    public boolean isDirty() {
        // Reports dirty when the attached style has a visual background, and false when no style
        // is attached.
        if (lookNFeel != null) {
            return lookNFeel.hasVisualBackground();
        }
        return false;
    }

    @Override
    public List<StoredFile<?>> getFiles(boolean withChildren) {
        // The style's files are appended to the list from super, with withChildren passed through
        // unchanged.
        List<StoredFile<?>> files = super.getFiles(withChildren);
        if (lookNFeel != null) {
            files.addAll(lookNFeel.getFiles(withChildren));
        }
        return files;
    }


    /**
     * Handles property change events. This method is called when a property listened by this class changes.
     */
    @Override
    public void handleChange(PropertyChangeEvent event) {
        boolean handled = false;
        // Only equal non-null values are swallowed; if either value is null the event is always
        // re-fired. For example, "red" to "red" is dropped, while null to null is re-fired.
        if ((event.getOldValue() != null) && (event.getNewValue() != null)) {
            if (event.getOldValue().equals(event.getNewValue())) {
                handled = true; // unchanged value
            }
        }
        if (!handled) {
            firePropertyChange(event.getPropertyName(), event.getOldValue(), event.getNewValue());
        }
    }

    public abstract void updateLayout();

    public void applyStyle(CssStyle style, List<StyleProperty> context) {
        CssStyle toApply = null;
        // There is no break, so when several own styles share the class, the last one in getStyles
        // receives the merge.
        for (CssStyle ownStyle : getStyles()) {
            if (ownStyle.getStyleClass().equals(style.getStyleClass())) {
                toApply = ownStyle;
            }
        }
        if (toApply != null) {
            // An empty context is treated like null and goes to mergeFrom; only a non-empty list
            // reaches applyFrom.
            if ((context == null) || (context.isEmpty())) {
                toApply.mergeFrom(style);
            } else {
                toApply.applyFrom(style, context);
            }
        }
    }

    public void applyStyle(CssStyle style) {
        applyStyle(style, null);
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.NONE;
    }

    public Bounds getEffectiveSize(boolean mobile) {
        // Passes this element's own positioning, dimension and rotation styles, so a style is
        // required.
        return computeBounds(getStyle().getPositioningStyle(), getStyle().getDimensionStyle(), getStyle()
                .getRotationStyle(),
                mobile);
    }

    public Bounds computeBounds(PositioningStyle positioning, DimensionStyle sizing, RotationStyle rotation,
                                boolean mobile) {
        // On mobile, any dimension not measured in PIXELS counts as 0: a 50 PERCENTAGE width with
        // a 200 PIXELS height gives a 0x200 box on mobile and a 50x200 box otherwise. Unlike
        // getRotatedBounds, this uses the stored x and y without pinning, and a size without
        // border or margin.
        Bounds inherentComponentBounds =
                new Bounds(positioning.getX(), positioning.getY(),
                        (mobile && (sizing.getWidthType() != DimensionStyle.DimensionType.PIXELS)) ? 0 : sizing.getWidth(),
                        (mobile && (sizing.getHeightType() != DimensionStyle.DimensionType.PIXELS)) ? 0 : sizing
                                .getHeight());
        // Whether to rotate depends on the rotation argument. The corner rotation itself reads the
        // angle from the same rotation argument.
        if ((rotation == null) || (rotation.getAngle() == 0)) {
            return inherentComponentBounds;
        }
        Point center = inherentComponentBounds.getCenter();
        Point tl = inherentComponentBounds.getTopLeft();
        Point tr = inherentComponentBounds.getTopRight();
        Point bl = inherentComponentBounds.getBottomLeft();
        Point br = inherentComponentBounds.getBottomRight();
        Point rtl = ComponentUtils.rotatePoint(tl, center, inherentComponentBounds.getSize(),
                rotation.getAngle());
        Point rtr = ComponentUtils.rotatePoint(tr, center, inherentComponentBounds.getSize(),
                rotation.getAngle());
        Point rbl = ComponentUtils.rotatePoint(bl, center, inherentComponentBounds.getSize(),
                rotation.getAngle());
        Point rbr = ComponentUtils.rotatePoint(br, center, inherentComponentBounds.getSize(),
                rotation.getAngle());
        double minX = Math.min(Math.min(Math.min(rtl.x, rtr.x), rbl.x), rbr.x);
        double minY = Math.min(Math.min(Math.min(rtl.y, rtr.y), rbl.y), rbr.y);
        double maxX = Math.max(Math.max(Math.max(rtl.x, rtr.x), rbl.x), rbr.x);
        double maxY = Math.max(Math.max(Math.max(rtl.y, rtr.y), rbl.y), rbr.y);
        return new Bounds(minX, minY, maxX - minX, maxY - minY);
    }

    public boolean isRotationApplicable() {
        // A GroupContainer counts as rotatable even without a rotation style; a style is required
        // either way.
        return (getStyle().getRotationStyle() != null) || (this instanceof GroupContainer);
    }

    /**
     * A cache filled by refreshStyleProperties; getStyle2 returns null until the first refresh.
     * Being transient, it is skipped by Java serialization.
     */
    protected transient StyleProperties style;

    public StyleProperties getStyle2() {
        return style;
    }

    /**
     * Null means no interactions, which makes hasInteractions, isExpandable and acceptsEvent
     * report false.
     */
    protected PropertyGroup interactions;

    public PropertyGroup getInteractions() {
        return interactions;
    }

    public void setInteractions(PropertyGroup interactions) {
        this.interactions = interactions;
    }

    /** The name the cloner and the reference translator use for setInteractions. */
    public void setPropertyGroup(PropertyGroup interactions) {
        setInteractions(interactions);
    }

    public boolean hasInteractions() {
        return interactions != null;
    }

    /**
     * Checks whether this component's interactions accept the given event.
     */
    public boolean acceptsEvent(LocalizedProperty localizedEvent) {
        // The null check is on this element's own interactions field, while the event lookup goes
        // through the interactions of the component that ComponentResolver resolves.
        CanvasComponentModel comp = ComponentResolver.resolveComponent(this);
        if ((!hasInteractions())
                || (!comp.getInteractions().hasProperty(localizedEvent))) {
            return false;
        }
        return true;
    }

    public void clearInteractions() {
        interactions = null;
    }

    @Override
    public String getApiId() {
        // The API id is elementId.
        return elementId;
    }

    public IStyle getApiStyle() {
        // Rebuilds the style properties on every call and replaces the cached style field.
        return refreshStyleProperties();
    }

    public StyleProperties refreshStyleProperties() {
        style =
                ComponentUtils.buildStyles(this, this.getStyle().getStyles(), null,
                        this.getProject());
        return style;
    }

    @Override
    public double getApiTop() {
        double top = 0;

        try {
            // A missing style or positioning layout ends in NullPointerException, which is caught,
            // so 0 is returned. This getter reads getPositioningLayout rather than
            // getPositioningStyle.
            top = getStyle().getPositioningLayout().y;
        } catch (final NullPointerException e) {
            // not present
        }

        return top;
    }

    @Override
    public double getApiLeft() {
        double left = 0;

        try {
            left = getStyle().getPositioningLayout().x;
        } catch (final NullPointerException e) {
            // not present
        }

        return left;
    }

    @Override
    public double getApiWidth() {
        double width = 0;

        try {
            // getApiWidth and getApiWidthPx both return the same stored width value, whatever its
            // unit; the unit is reported separately by getApiWidthUnit.
            width = getStyle().getDimensionStyle().getWidth();
        } catch (final NullPointerException e) {
            // not present
        }

        return width;
    }

    @Override
    public double getApiHeight() {
        double height = 0;

        try {
            height = getStyle().getDimensionStyle().getHeight();
        } catch (final NullPointerException e) {
            // not present
        }

        return height;
    }

    public double getApiWidthPx() {
        double widthPx = 0;

        try {
            widthPx = getStyle().getDimensionStyle().getWidth();
        } catch (final NullPointerException e) {
            // not present
        }

        return widthPx;
    }

    public double getApiHeightPx() {
        double heightPx = 0;

        try {
            heightPx = getStyle().getDimensionStyle().getHeight();
        } catch (final NullPointerException e) {
            // not present
        }

        return heightPx;
    }

    public UnitProperty getApiWidthUnit() {
        // Any type other than PERCENTAGE is reported as PIXELS. A missing style throws here,
        // because there is no catch as in the value getters.
        if (getStyle().getDimensionStyle().getWidthType()
                .equals(DimensionStyle.DimensionType.PERCENTAGE)) {
            return UnitProperty.PERCENTAGE;
        } else {
            return UnitProperty.PIXELS;
        }
    }

    public UnitProperty getApiHeightUnit() {
        // The height unit follows the same rule as the width unit.
        if (getStyle().getDimensionStyle().getHeightType()
                .equals(DimensionStyle.DimensionType.PERCENTAGE)) {
            return UnitProperty.PERCENTAGE;
        } else {
            return UnitProperty.PIXELS;
        }
    }

    /** A styled element's properties can be overridden when it has a property group (its master link). */
    @Override
    public boolean isExpandable() {
        return hasInteractions();
    }

    /** The margin before the element: its left and top margins. */
    public Size getMarginStart() {
        MarginStyle margin = getStyle() != null ? getStyle().getMarginStyle() : null;
        return margin != null ? new Size(margin.getLeft(), margin.getTop()) : new Size(0.0, 0.0);
    }

    /** The margin after the element: its right and bottom margins. */
    public Size getMarginEnd() {
        MarginStyle margin = getStyle() != null ? getStyle().getMarginStyle() : null;
        return margin != null ? new Size(margin.getRight(), margin.getBottom()) : new Size(0.0, 0.0);
    }

    /**
     * The left and top padding, read from the style that getCssSize totals: the padding style, else
     * the layout style.
     */
    public Size getPaddingStart() {
        ElementLookAndFeel lnf = getStyle();
        if (lnf != null && lnf.getPaddingStyle() != null) {
            return new Size(lnf.getPaddingStyle().getLeft(), lnf.getPaddingStyle().getTop());
        }
        if (lnf != null && lnf.getLayoutStyle() != null) {
            // The layout-style fallback reads that style's padding getters, matching the choice
            // getCssSize makes.
            return new Size(lnf.getLayoutStyle().getLeftPadding(), lnf.getLayoutStyle().getTopPadding());
        }
        return new Size(0.0, 0.0);
    }

    /** The right and bottom padding, from the same style as getPaddingStart. */
    public Size getPaddingEnd() {
        ElementLookAndFeel lnf = getStyle();
        if (lnf != null && lnf.getPaddingStyle() != null) {
            return new Size(lnf.getPaddingStyle().getRight(), lnf.getPaddingStyle().getBottom());
        }
        if (lnf != null && lnf.getLayoutStyle() != null) {
            return new Size(lnf.getLayoutStyle().getRightPadding(), lnf.getLayoutStyle().getBottomPadding());
        }
        return new Size(0.0, 0.0);
    }

    /** Same as getPosition(): a fresh point. */
    @Override
    public Point A() {
        return getPosition();
    }
}
