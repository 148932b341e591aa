package com.synezo.evc.model.actions;

import com.synezo.prototyper.api.ui.data.IField;
import com.synezo.prototyper.api.ui.component.ITextRange;
import java.util.List;
import java.util.ArrayList;
import com.synezo.prototyper.api.ui.component.IPoint;
import com.synezo.prototyper.api.ui.component.ApiLineMarkerType;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.prototyper.api.ui.component.ILine;

/**
 * Item that shows a line .
 */
public abstract class SeparationLine extends AbstractItem implements ILine {

    /**
     * Is the_item a horizontal or a vertical line.
     */
    private boolean horizontal;

    /**
     * Creates a new SeparationLine in which the parent ItemGroup of this line is passed
     * by parameter.
     *
     * @param parent
     * The parent ItemGroup of this line.
     */
    public SeparationLine(AbstractItemGroup parent) {
        // Lines can take comments and fire events.
        super(parent);
        createLookNFeel();
        this.setCommentable(true);
        setEventFirer(true);
    }

    /**
     * Returns null because a line don't have any id.
     *
     * @return
     * Returns the id of the line,in this case is null.
     */
    @Override
    public String getId() {
        // A line has no id.
        return null;
    }

    /**
     * Return if the_item is a horizontal or vertical line.
     *
     * @return
     * true if is a horizontal line, or false otherwise.
     */
    public boolean isHorizontal() {
        return horizontal;
    }

    /**
     * IItem method.
     */
    @Override
    public String getName() {
        return "Line";
    }

    /**
     * Return the base id of an Line.
     *
     * @return
     * The id base of an Line.
     */
    @Override
    public String getBaseId() {
        return "Line";
    }

    /**
     * Same value as isHorizontal(), boxed for the API interface.
     */
    public Boolean isApiHorizontal() {
        return horizontal;
    }

    @Override
    public AbstractItem cloneForParent(ComponentContainer parent) {
        return getClone(parent);
    }

    /**
     * The markers at the line's ends (none unless the line operation sets them).
     */
    public ApiLineMarkerType getApiStartMarker() {
        return ApiLineMarkerType.valueOf(startMarker.name());
    }

    public ApiLineMarkerType getApiEndMarker() {
        return ApiLineMarkerType.valueOf(endMarker.name());
    }

    /**
     * The two ends of the line across the middle of its box: left to right for a horizontal line,
     * top to bottom for a vertical one.
     */
    public List<IPoint> getApiPoints() {
        double width = getLookNFeel().getDimensionStyle().getWidth();
        double height = getLookNFeel().getDimensionStyle().getHeight();
        List<IPoint> points = new ArrayList<IPoint>();
        if (isHorizontal()) {
            points.add(new Point(0.0, height / 2));
            points.add(new Point(width, height / 2));
        } else {
            points.add(new Point(width / 2, 0.0));
            points.add(new Point(width / 2, height));
        }
        return points;
    }

    /**
     * A shape holds no text ranges and no value, and is bound to no attribute field.
     */
    public List<ITextRange> getApiChildren() {
        return new ArrayList<ITextRange>();
    }

    public IField getApiField() {
        return null;
    }

    public String getApiValue() {
        return "";
    }

    /** The markers at the start and at the end of the line, set by the line operation. */
    private LineMarkerType startMarker = LineMarkerType.NONE;
    private LineMarkerType endMarker = LineMarkerType.NONE;

    public LineMarkerType getStartMarker() {
        return startMarker;
    }

    public void setStartMarker(LineMarkerType startMarker) {
        this.startMarker = startMarker;
    }

    public LineMarkerType getEndMarker() {
        return endMarker;
    }

    public void setEndMarker(LineMarkerType endMarker) {
        this.endMarker = endMarker;
    }
}
