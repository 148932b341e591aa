/*
 * Models a horizontal line item that can carry a marker at each end and keeps its height in step
 * with those markers. Setting either marker, or a change of the top border width, runs
 * updateLineLength. That method sets the dimension height to the larger of the two marker sizes
 * that LineMarkerUtils gives for the current border width. getAnchor uses the same maximum,
 * falling back to the border width, and adds the margin height; getApiPoints places two endpoints
 * at the vertical middle of that anchor. The constructor's look-and-feel setup, setStyle and
 * applyTemplate each force east–west resizing.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ClippableComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.MarginStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.prototyper.api.ui.component.ApiLineMarkerType;
import com.synezo.prototyper.api.ui.component.ILine;
import com.synezo.prototyper.api.ui.component.IPoint;
import com.synezo.prototyper.api.ui.component.ITextRange;
import com.synezo.prototyper.api.ui.data.IField;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.LineMarkerUtils;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Model class for arrow element
 */
public class ArrowLine extends AbstractItem implements ILine, NamedComponent, ClippableComponent {

    /**
     * Key of the line marker property
     */
    public static final String LINE_MARKER_KEY = "p_linemarker";

    /**
     * Both markers are NONE after construction; the setters also recompute the height, while
     * copyTo and the getters read these fields.
     */
    LineMarkerType startMarker;
    LineMarkerType endMarker;
    /**
     * Alternate text stored by setName and returned by getName2; getName returns the fixed "Line"
     * instead.
     */
    private String name = null;


    public ArrowLine() {
        this(null);
    }

    /**
     * The markers are assigned to the fields directly, so no height update runs here; the height
     * stays as initLookNFeel left it until a marker setter or a border-width change is applied.
     */
    public ArrowLine(final ComponentContainer parent) {
        super(parent);
        //set special look and feel
        initLookNFeel();
        //set attached
        setAttached(true);
        //enable fire events
        setEventsEnabled(true);
        //markers init
        startMarker = LineMarkerType.NONE;
        endMarker = LineMarkerType.NONE;
    }

    @Override
    public ArrowLine cloneForParent(final ComponentContainer parent) {
        // The new arrow gets its own look and feel first; copyTo then overwrites state and copies
        // both markers through the setters, which recompute the copy's height.
        final ArrowLine arrow = new ArrowLine(parent);
        copyTo(arrow);
        return arrow;
    }


    /**
     * Initialize the default Look and Feel
     */
    @Override
    protected void initLookNFeel() {
        super.initLookNFeel();
        //horizontal resize property
        getStyle().getDimensionStyle().setResizeProperties(DimensionStyle.ResizeProperties.EAST_WEST);
    }

    /**
     * look and feel setter
     */
    @Override
    public void setStyle(ElementLookAndFeel lookAndFeel) {
        super.setStyle(lookAndFeel);
        // The resize rule is written onto the passed look and feel after the superclass stores it,
        // so any style assigned to this line only resizes horizontally.
        lookAndFeel.getDimensionStyle().setResizeProperties(DimensionStyle.ResizeProperties.EAST_WEST);
    }

    /**
     * Apply given template on the component(if possible)
     *
     * @return the previous element look and feel
     */
    public ElementLookAndFeel applyTemplate(final LnFTemplate template, final HashMap<Object, ElementLookAndFeel> commons) {
        ElementLookAndFeel previousElement = getStyle();
        setStyle(template.getComponent(getLnFComponentType()).copy());
        // The template supplies colours and borders, but the old dimension and positioning copies
        // are kept so the line keeps its size and place.
        getStyle().setDimensionStyle(previousElement.getDimensionStyle().copy());
        getStyle().setPositioningStyle(previousElement.getPositioningStyle().copy());
        //reset resize property after applying the template
        getStyle().getDimensionStyle().setResizeProperties(DimensionStyle.ResizeProperties.EAST_WEST);
        return previousElement;
    }

    /**
     * Is container.
     *
     * @return true if is container, false otherwise
     */
    @Override
    public boolean isContainer() {
        // Reports itself as a container, as TextBoxBase does.
        return true;
    }

    /**
     * Returns the message key
     *
     * @return the message key
     */
    @Override
    public String getMessageKey() {
        return "arrow";
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        // Shares the HORIZONTALLINE model and look-and-feel type, so it is styled and typed like a
        // plain horizontal line.
        return IModelComponent.ModelComponentType.HORIZONTALLINE;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.HORIZONTALLINE;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getName() {
        return "Line";
    }

    @Override
    public String getDefaultName() {
        return "Arrow";
    }

    public void setStartMarker(LineMarkerType startMarker) {
        this.startMarker = startMarker;
        updateLineLength();

    }

    /**
     * Example: if the start marker measures 6 for the current border width and the end marker
     * measures 0, the height becomes 6; on a tie either value is used.
     */
    private void updateLineLength() {
        double line1Margin = LineMarkerUtils.getMarkerSize(getStyle().getBorderStyle().getWidth(), getStartMarker());
        double line2Margin = LineMarkerUtils.getMarkerSize(getStyle().getBorderStyle().getWidth(), getEndMarker());
        if (line1Margin < line2Margin) {
            getStyle().getDimensionStyle().setHeight(line2Margin);
        } else {
            getStyle().getDimensionStyle().setHeight(line1Margin);
        }
    }

    public void setEndMarker(LineMarkerType endMarker) {
        this.endMarker = endMarker;
        updateLineLength();
    }

    public LineMarkerType getStartMarker() {
        return startMarker;
    }

    public LineMarkerType getEndMarker() {
        return endMarker;
    }

    @Override
    public void onPropertyChanged(final PropertyChangeEvent evt) {
        //a border width change affects the line height
        if (evt.getPropertyName().equals(StyleProperty.P_BORDER_TOP_WIDTH.getPropertyName())) {
            updateLineLength();
        } else {
            super.onPropertyChanged(evt);
        }
    }


    @Override
    public Size getFullSize() {
        // Sums only the margins into integers, without the dimension itself; margins left 2, right
        // 3, top 1, bottom 1 give a size of 5 by 2, and a null style gives 0 by 0.
        ElementLookAndFeel lnf = getStyle();
        if (lnf != null) {
            //extends component with margin
            int width = 0, height = 0;
            final MarginStyle marginStyle = lnf.getMarginStyle();
            if (marginStyle != null) {
                width += marginStyle.getLeft() + marginStyle.getRight();
                height += marginStyle.getTop() + marginStyle.getBottom();
            }
            return new Size(width, height);
        }
        return new Size(0.0, 0.0);
    }

    @Override
    public Size getAnchor() {
        // The width comes from the superclass anchor; the height is replaced by the marker-based
        // value.
        Size anchor = super.getAnchor();
        anchor.height = Math.max(LineMarkerUtils.getMarkerSize(getStyle().getBorderStyle().getWidth(), getStartMarker()),
                LineMarkerUtils.getMarkerSize(getStyle().getBorderStyle().getWidth(), getEndMarker()));
        // With both markers at NONE-sized zero, the line is as tall as its border; for example,
        // border 2 and margin height 4 give an anchor height of 6.
        if (anchor.height == 0.0) {
            anchor.height = getStyle().getBorderStyle().getWidth();
        }

        return new Size(anchor.width, anchor.height + getMarginSize().height);
    }

    @Override
    public String getName2() {
        return name;
    }

    @Override
    public void setName(final String alternateText) {
        this.name = alternateText;
    }

    @Override
    public void copyTo(ModelElement element) {
        super.copyTo(element);
        if (element instanceof ArrowLine) {
            ((ArrowLine) element).setStartMarker(getStartMarker());
            ((ArrowLine) element).setEndMarker(getEndMarker());
        }

    }

    /**
     * Maps the model marker to the API enum of the same name; any other constant becomes NONE.
     */
    public ApiLineMarkerType getApiStartMarker() {
        switch (startMarker) {
            case NONE:
                return ApiLineMarkerType.NONE;
            case BLOCK:
                return ApiLineMarkerType.BLOCK;
            case OPEN:
                return ApiLineMarkerType.OPEN;
            case CLASSIC:
                return ApiLineMarkerType.CLASSIC;
            default:
                return ApiLineMarkerType.NONE;
        }
    }

    /**
     * Same mapping as getApiStartMarker, applied to the end marker.
     */
    public ApiLineMarkerType getApiEndMarker() {
        switch (endMarker) {
            case NONE:
                return ApiLineMarkerType.NONE;
            case BLOCK:
                return ApiLineMarkerType.BLOCK;
            case OPEN:
                return ApiLineMarkerType.OPEN;
            case CLASSIC:
                return ApiLineMarkerType.CLASSIC;
            default:
                return ApiLineMarkerType.NONE;
        }
    }

    public List<IPoint> getApiPoints() {
        List<IPoint> points = new ArrayList<IPoint>();

        double h = getAnchor().height;
        double w = getAnchor().width;
        Size margin = getMarginSize();
        // The margin height is removed before halving, so the points sit on the middle of the
        // drawn line; an anchor height of 6 with margin height 4 gives y = 1, running from x 0 to
        // the anchor width.
        Point a = new Point(0.0, (h - margin.height) / 2);
        Point b = new Point(w, (h - margin.height) / 2);
        points.add(a);
        points.add(b);
        return points;
    }

    public String getApiValue() {
        // A line has no text value, so the API sees an empty string and, below, a new empty list
        // of text ranges on each call.
        return "";
    }

    @Override
    public List<ITextRange> getApiChildren() {
        return new ArrayList<ITextRange>();
    }

    @Override
    public ActionComponent getComponent() {
        // The line is its own action component, and copyWithContext reuses cloneForParent.
        return this;
    }

    public IField getApiField() {
        return null;
    }

    @Override
    public ActionComponent copyWithContext(ComponentContainer parent) {
        return cloneForParent(parent);
    }


}
