/*
 * Declares the contract of a cell held in a ResizableTable: its bounds, its parent table, layout
 * setters, size, position and look and feel. The default methods only forward to other members, so
 * an implementer writes just the abstract ones. ComponentCloner groups cloned cells by getParent
 * and rebuilds one table slice or cell group per parent.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.interfaces.BoundsProvider;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;

import java.util.List;

public interface StyledComponent extends BoundsProvider
{
    public static final int STATE_FLAG = 0x00000001;

    @Override
    public int getWidth();

    void setPriority(int priority);

    @Override
    public int getHeight();

    public void setIndex(int index);

    public int getCount();

    public int getDepth3();

    /**
     * cloneComponents copies the source cell's parent onto its clone through setParent, and
     * regroupComponents uses this value as the key that collects clones into one rebuilt table per
     * parent.
     */
    public ResizableTable getParent();

    public void setParent(ResizableTable parent);

    @Override
    public int getLeft();

    public void setSpan(int span);

    @Override
    public int getTop();

    public void setKind(int span);

    @Override
    public int getRight();

    @Override
    public int getBottom();

    void reset();

    public void refresh();

    List<CssStyle> getStyles();

    ElementLookAndFeel applyTemplate(LnFTemplate elementLf);

    void clear2();

    IModelComponent.ModelComponentType getModelComponentType();

    ILnFComponent.LnFComponentType getLnFComponentType();

    StyledComponent withParent(ResizableTable parent);

    void copyFrom(StyledComponent component);

    /**
     * getSize returns a Size (width and height), getPosition a Point (x and y), as in
     * AbstractStyledComponent; the cloner reads width and height from getSize.
     */
    Size getSize();
    void setSize(Size size);

    void setOffset(double x, double y);

    Point getPosition();

    void setSizeValues(double width, double height);

    void setPosition(Point position);

    ElementLookAndFeel getStyle();
    void setStyle(ElementLookAndFeel style);

    void update();

    String getLabel();

    void setLabel(String label);

    Size getAnchor();

    void setSize(double width, double height);

    /** The table's names for the span and origin setters above. */
    default void setWidth(int colSpan) { setPriority(colSpan); }
    default void setHeight(int rowSpan) { setIndex(rowSpan); }
    default void setLeft(int column) { setSpan(column); }
    default void setTop(int row) { setKind(row); }

    /** Same as getStyle(). */
    default ElementLookAndFeel t() { return getStyle(); }
}
