/*
 * TableCell is one cell of a ResizableTable matrix. It stores a zero-based column and row plus
 * column and row spans, and keeps its content and style in an ItemGroup delegate that uses
 * vertical layout and spacing 2. The spans and indexes are reached through interface methods:
 * getWidth and setPriority for colSpan, getHeight and setIndex for rowSpan, getLeft and setSpan
 * for column, getTop and setKind for row. getCount and getDepth3 instead measure the span from the
 * table's matrix. Copies are made by copyInto, which withParent and getReferenced call, and
 * attributes are carried by linkTo. The API getters read the delegate's layout style and the
 * cell's bordered size.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.events.interfaces.EventContainer;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.StyleProperties;
import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.prototyper.api.ui.UnitProperty;
import com.synezo.prototyper.api.ui.component.ICell;
import com.synezo.prototyper.api.ui.component.ICellContainer;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.ITable;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.matrix.Matrix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TableCell extends ActionWrapper
        implements Cloneable,
                   PropertyChangeListener,
                   StyledComponent,
                   ICellContainer {

    //----------------------------------------------------------------------------------
    // Data
    //----------------------------------------------------------------------------------

    private ResizableTable<TableCell> table;

    /**
     * A zero-based matrix column index, read by getLeft and written by setSpan.
     */
    private int column;

    /**
     * A zero-based matrix row index, read by getTop and written by setKind.
     */
    private int row;

    /**
     * Starts at 1 in the three-index constructor and is not checked against the matrix. getWidth
     * and getApiColSpan read it, and setPriority writes it.
     */
    private int colSpan;

    /**
     * Starts at 1 in the three-index constructor; getHeight and getApiRowSpan read it, and
     * setIndex writes it.
     */
    private int rowSpan;

    //----------------------------------------------------------------------------------
    // Construction and initialization
    //----------------------------------------------------------------------------------

    public TableCell(ResizableTable<TableCell> table,
                     int column,
                     int row) {

        // table must be non-null.
        this.table = table;
        this.column = column;
        this.row = row;

        this.colSpan = 1;
        this.rowSpan = 1;

        // initContent sets the delegate field directly instead of calling setDelegate. The
        // SOUTH_EAST resize rule and the fixed position are therefore applied here as well, but
        // only when the table has an action type.
        initContent();
        initLookNFeel();

        if (table.getActionType() != null) {
            delegate.getStyle().getDimensionStyle().setResizeProperties(DimensionStyle.ResizeProperties.SOUTH_EAST);
            delegate.getStyle().getPositionStyle().setMovable(false);
        }

        getDelegate().setLayoutType(LayoutStyle.LayoutType.VERTICAL);
        getDelegate().setSpacing(2);
        setEmbedded(true);
    }

    /**
     * Takes the spans as given, with no check that they are positive or fit the table.
     */
    public TableCell(ResizableTable<TableCell> table, int column, int row, int colSpan, int rowSpan) {

        this.table = table;
        this.column = column;
        this.row = row;

        this.colSpan = colSpan;
        this.rowSpan = rowSpan;

        initContent();
        initLookNFeel();

        if (table.getActionType() != null) {
            delegate.getStyle().getDimensionStyle().setResizeProperties(DimensionStyle.ResizeProperties.SOUTH_EAST);
            delegate.getStyle().getPositionStyle().setMovable(false);
        }

        getDelegate().setLayoutType(LayoutStyle.LayoutType.VERTICAL);
        getDelegate().setSpacing(2);
        setEmbedded(true);
    }

    /**
     * Sets no table and creates no delegate here. getCount, getDepth3, getRight, getBottom and
     * setChildren need a table, so setParent must be called before any of them is used; copyInto
     * uses this constructor when it has no parent.
     */
    public TableCell(int column, int row, int colSpan, int rowSpan) {

        this.column = column;
        this.row = row;

        this.colSpan = colSpan;
        this.rowSpan = rowSpan;

        setEmbedded(true);
    }

    @Override
    public void setStyle(ElementLookAndFeel style) {
        // The style is stored on the delegate, so a null delegate throws here.
        getDelegate().setStyle(style);
    }

    @Override
    public String getId() {
        return "cell";
    }

    @Override
    public String getName() {
        return "Cell";
    }

    @Override
    public int getWidth() {
        // Returns a count of columns, not a pixel width; a cell spanning two columns returns 2.
        return colSpan;
    }

    @Override
    public void setPriority(int colSpan) {
        // Writes colSpan, the value getWidth reads.
        this.colSpan = colSpan;
    }

    @Override
    public int getHeight() {
        return rowSpan;
    }

    @Override
    public void setIndex(int rowSpan) {
        // Writes rowSpan, the value getHeight reads.
        this.rowSpan = rowSpan;
    }

    /**
     * Counts the consecutive matrix slots along the column axis that hold this cell.
     */
    @Override
    public int getCount() {
        // Example: the cell sits at column 2, slots 1, 2 and 3 of its row hold it, and slot 0
        // holds another cell. The left loop counts slot 1 and stops at 0, and the right loop
        // counts slot 3, giving 3. Every slot the loops visit must be non-null, because equals is
        // called on it.
        int count = 1;

        Matrix matrix = table.matrix;

        for (int i = column - 1;
             i >= 0 && matrix.get(i, row).equals(this);
             i--) {

            count++;
        }

        for (int i = column + 1;
             i < matrix.columns && matrix.get(i, row).equals(this);
             i++) {

            count++;
        }

        return count;
    }

    @Override
    public ComponentContainer getActionType() {
        if (table != null) {
            return table.getActionType();
        }

        return null;
    }

    /**
     * Counts the consecutive matrix slots along the row axis that hold this cell.
     */
    @Override
    public int getDepth3() {
        // Works like getCount down the column; a cell at row 1 that also fills rows 0 and 2
        // returns 3.
        int count = 1;

        Matrix matrix = table.matrix;

        for (int i = row - 1;
             i >= 0 && matrix.get(column, i).equals(this);
             i--) {

            count++;
        }

        for (int i = row + 1;
             i < matrix.rows && matrix.get(column, i).equals(this);
             i++) {

            count++;
        }

        return count;
    }

    @Override
    public ResizableTable<TableCell> getParent() {
        return table;
    }

    @Override
    public CanvasComponentModel getParentComponent() {
        return getParent();
    }

    @Override
    public void setParent(ResizableTable parent) {
        this.table = parent;
    }

    @Override
    public void setChildren(List<ActionComponent> children) {
        // When there is no delegate yet, a name-based ItemGroup is created.
        if (delegate == null) {
            delegate = new ItemGroup("");
            initLayout();
        }

        // Each call replaces the delegate's style with a fresh copy of the table's CELL look and
        // feel, so styling of its own is lost; table must be non-null.
        delegate.setStyle(table.getLnFStyle(getLnFComponentType()).copy());

        delegate.setChildren(children);
    }

    @Override
    public List<ActionComponent> getAllDescendants() {
        // Returns null when there is no delegate, whereas setChildren creates one.
        if (delegate == null) {
            return null;
        } else {
            return delegate.getAllDescendants();
        }
    }

    @Override
    public int getLeft() {
        return column;
    }

    @Override
    public void setSpan(int column) {
        this.column = column;
    }

    @Override
    public int getTop() {
        return row;
    }

    @Override
    public void setKind(int row) {
        this.row = row;
    }

    @Override
    public boolean isAllowed(String action) {
        // The action name is ignored: the result is false whenever a delegate exists and true only
        // when there is none.
        if (delegate != null) {
            return false;
        }

        return true;
    }

    @Override
    public int getRight() {
        // Returns the table's total column count, not this cell's right edge; getBottom likewise
        // returns the total row count.
        return table.getColumnCount();
    }

    @Override
    public int getBottom() {
        return table.getRowCount();
    }

    /**
     * Empties the content and gives it a fresh copy of the table's cell style, as a text cell
     * goes back to empty text (setChildren does both).
     */
    @Override
    public void reset() {
        setChildren(new ArrayList<ActionComponent>());
    }

    @Override
    public void refresh() {
        // Needs a table; cells built without one throw here.
        table.refreshCell(this);
    }

    @Override
    public Object getReferenced() {
        // The copy has no table.
        return copyInto(null);
    }

    public TableCell copyInto(ResizableTable parent) {
        TableCell clone;

        // With a parent, the table constructor already builds a delegate and sets the table, and
        // the copied group then replaces that delegate.
        if (parent != null) {
            clone = new TableCell(parent, column, row, colSpan, rowSpan);
            clone.setParent(parent);
        } else {
            clone = new TableCell(column, row, colSpan, rowSpan);
        }

        // Position and a copy of the size are taken only when this cell has a delegate. The copied
        // group passes through the overridden setDelegate, so it always gets the SOUTH_EAST resize
        // rule and a fixed position, whatever the table's action type.
        if (getDelegate() != null) {
            ItemGroup delegate = getDelegate().copyFor(clone);
            clone.setDelegate(delegate);

            clone.setPosition(getPosition());
            clone.setSize(getSize().copy());
            delegate.setLayoutType(getDelegate().getLayoutType());
        } else {
            clone.setDelegate((ItemGroup) null);
        }

        linkTo(clone);

        return clone;
    }

    @Override
    public void linkTo(Object clone) {
        // Any object that is not a TableCell is ignored. Interactions are copied only when the
        // clone has none; size and position are left to copyInto.
        if (!(clone instanceof TableCell)) {
            return;
        } else {
            TableCell sClone = (TableCell) clone;

            sClone.setDepth2(getDepth2());
            sClone.setOrder(getOrder());

            sClone.setDisplayName(getDisplayName());
            sClone.setUuid(getUuid());

            if (sClone.getInteractions() == null) {
                sClone
                        .setInteractions(
                                getInteractions() != null
                                        ? getInteractions().copy()
                                        : null);

            }
        }
    }

    @Override
    public ElementLookAndFeel applyTemplate(LnFTemplate lnFTemplate) {
        // The template's CELL style replaces the current one, but the old resize properties and a
        // copy of the old positioning are kept. The replaced style is returned.
        ElementLookAndFeel oldStyle = getStyle();

        setStyle(lnFTemplate.getComponent(getLnFComponentType()).copy());

        getStyle().getDimensionStyle().setResizeProperties(oldStyle.getDimensionStyle().getResizeProperties());
        getStyle().setPositioningStyle(oldStyle.getPositioningStyle().copy());

        return oldStyle;
    }

    @Override
    public String getMessageKey() {
        return "cell";
    }

    //----------------------------------------------------------------------------------
    // Private methods
    //----------------------------------------------------------------------------------

    private void initContent() {
        // Sets the field directly, so no listener is detached and no resize rule is applied here.
        delegate = new ItemGroup(this);

        initLayout();
    }

    @Override
    public void setDelegate(ItemGroup delegate) {
        // This cell is removed as a listener from the old delegate before the new one is
        // installed. A null delegate is allowed and skips the style settings.
        detachLayout();

        super.setDelegate(delegate);

        if (delegate != null) {
            delegate.getStyle().getDimensionStyle().setResizeProperties(DimensionStyle.ResizeProperties.SOUTH_EAST);
            delegate.getStyle().getPositionStyle().setMovable(false);
        }

        initLayout();
    }

    private void initLayout() {
        getDelegate();
    }

    private void detachLayout() {
        // Does nothing when there is no delegate.
        if (getDelegate() != null) {
            getDelegate().removeListener((PropertyChangeListener) this);
        }
    }

    @Override
    public List<CanvasComponentModel> getDefaultSiteComponents() {
        // The default list is the deep list with free flows included.
        return getSiteComponentsDeep(true);
    }

    @Override
    public List<CanvasComponentModel> getSiteComponentsDeep(boolean includeFreeFlows) {
        List<CanvasComponentModel> components = new ArrayList<>();

        // The delegate comes first, followed by its deep components; a null delegate throws.
        components.add(getDelegate());
        components.addAll(getDelegate().getSiteComponentsDeep(includeFreeFlows));

        return components;
    }

    @Override
    public List<CanvasComponentModel> getSiteComponentsShallow(boolean includeFreeFlows) {
        List<CanvasComponentModel> components = new ArrayList<>();

        // The delegate comes first, followed by its shallow components; a null delegate throws.
        components.add(getDelegate());
        components.addAll(getDelegate().getSiteComponentsShallow(includeFreeFlows));

        return components;
    }

    @Override
    public void clear2() {
        // The current dimensions are read before the null check. Without a look-and-feel style of
        // its own, the cell is left unchanged.
        DimensionStyle dimensions = getStyle().getDimensionStyle();

        if (getOwnLnFStyle() == null) {
            return;
        }

        // The copied style keeps the current width and height, adjusted for the difference between
        // the new and old borders.
        ElementLookAndFeel style = getOwnLnFStyle().copy();

        style
                .getDimensionStyle()
                .setWidth(dimensions.getWidth());

        style
                .getDimensionStyle()
                .setHeight(dimensions.getHeight());

        // Only the first BorderStyle is used. Example: width 100, old borders 2 and 2, new borders
        // 1 and 1 give 100 + 1 + 1 - 4 = 98. With no BorderStyle, the size stays as it is.
        for (CssStyle s : getStyles()) {
            if (!(s instanceof BorderStyle)) {
                continue;
            }

            BorderStyle borderStyle = (BorderStyle) s;

            double horBorder
                    = borderStyle.getLeftWidth() + borderStyle.getRightWidth();
            double vertBorder
                    = borderStyle.getTopWidth() + borderStyle.getBottomWidth();

            style
                    .getDimensionStyle()
                    .setWidth(
                            getStyle()
                                    .getDimensionStyle()
                                    .getWidth()

                            + style
                                    .getBorderStyle()
                                    .getLeftWidth()

                            + style
                                    .getBorderStyle()
                                    .getRightWidth()

                            - horBorder);

            style
                    .getDimensionStyle()
                    .setHeight(
                            getStyle()
                                    .getDimensionStyle()
                                    .getHeight()

                            + style
                                    .getBorderStyle()
                                    .getTopWidth()

                            + style
                                    .getBorderStyle()
                                    .getBottomWidth()

                            - vertBorder);

            break;
        }

        // The old border is copied before the style is replaced, so the change event can report
        // both the old and the new value.
        BorderStyle border = getStyle().getBorderStyle().copy();

        setStyle(style);

        CssStyle mg = style.getBorderStyle();

        getDelegate()
                .firePropertyChange(
                        mg.getPropertyName2(),
                        border,
                        mg);
    }

    /**
     * Offsets are the sums of the preceding column widths and row heights,
     * which are stored as percentages of the table dimension.
     */
    public Size computeCellSize() {
        // Example: table width 400, column lines of 25 and 50 percent, and the cell at column 2
        // give a width of 100 + 200 = 300. Lines past the end of the list add nothing. Width and
        // height hold the x and y offsets, not the cell's own size.
        Size size = new Size();

        ResizableTable parent = getParent();

        Size dimensions = parent.computeDimension((DimensionStyle) null, (Size) null);
        List<TableLine> columns = parent.getColumnLines();

        for (int i = 0; i < getLeft() && i < columns.size(); i++) {
            size.width += columns.get(i).getSize().width / 100.0 * dimensions.width;
        }

        List<TableLine> rows = parent.getRowLines();

        for (int i = 0; i < getTop() && i < rows.size(); i++) {
            size.height += rows.get(i).getSize().height / 100.0 * dimensions.height;
        }

        return size;
    }

    @Override
    public com.synezo.evc.model.IModelComponent.ModelComponentType getModelComponentType() {
        return com.synezo.evc.model.IModelComponent.ModelComponentType.CELL;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.CELL;
    }

    @Override
    public String getDefaultName() {
        return "Cell";
    }

    @Override
    public void copyFrom(StyledComponent component) {}

    @Override
    public EventContainer getEvents() {
        return super.getEvents();
    }

    public EventContainer getEventSet() {
        return events;
    }

    @Override
    public String getToolTip() {
        // Read from the delegate, so a null delegate throws; getApiToolTip does the same.
        return delegate.getToolTip();
    }

    @Override
    public StyleProperties refreshStyleProperties() {
        // The styles are rebuilt from a copy of the current style, stored in the inherited style
        // field and returned. getApiStyle rebuilds them on every call.
        style
                = ComponentUtils.buildStyles(
                        this,
                        getStyle().copy().getStyles(),
                        null,
                        getProject());

        return style;
    }

    @Override
    public UnitProperty getApiWidthUnit() {
        return UnitProperty.PIXELS;
    }

    @Override
    public UnitProperty getApiHeightUnit() {
        return UnitProperty.PIXELS;
    }

    @Override
    public double getApiWidth() {
        try {
            // The width is in pixels, matching getApiWidthUnit, and includes the border.
            return getApiWidthPx();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public double getApiHeight() {
        try {
            return getApiHeightPx();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public double getApiWidthPx() {
        try {
            // A NullPointerException raised while measuring the bordered size yields 0 instead of
            // propagating; the height getter works the same way.
            return getSizeWithBorder().width;
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public double getApiHeightPx() {
        try {
            return getSizeWithBorder().height;
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public String getApiToolTip() {
        return delegate.getToolTip();
    }

    public Integer getApiColSpan() {
        return colSpan;
    }

    @Override
    public ITable getApiParent() {
        return table;
    }

    public Integer getApiRowSpan() {
        return rowSpan;
    }

    @Override
    public ILayout getApiLayout() {
        // Every API layout, spacing and padding getter below reads from here, so they all need a
        // delegate.
        return delegate
                .getStyle()
                .getLayoutStyle();
    }

    public ILayout.ApiLayoutType getApiLayoutType() {
        return getApiLayout().getApiLayoutType();
    }

    public ILayout.ApiAlignmentType getApiVerticalAlignment() {
        return getApiLayout().getApiVerticalAlignment();
    }

    public ILayout.ApiAlignmentType getApiHorizontalAlignment() {
        return getApiLayout().getApiHorizontalAlignment();
    }

    public ILayout.ApiOverflowType getApiHorizontalOverflow() {
        // Horizontal overflow comes from the value of getDepth2 and vertical overflow from
        // getOrder, each mapped through overflowToCss.
        return ILayout.ApiOverflowType.getType(StyleProperties.overflowToCss(getDepth2()));
    }

    public ILayout.ApiOverflowType getApiVerticalOverflow() {
        return ILayout.ApiOverflowType.getType(StyleProperties.overflowToCss(getOrder()));
    }

    public Collection<ICell> getColumnCells() {
        // The matrix column is copied into a new list, so changes to the result do not reach the
        // matrix; getRowCells works the same way.
        return new ArrayList<>(table.getMatrix().getColumn(column));
    }

    public Collection<ICell> getRowCells() {
        return new ArrayList<>(table.getMatrix().getRow(row));
    }

    public int getApiHorizontalSpacing() {
        return getApiLayout()
                .getApiHorizontalSpacing();
    }

    public int getApiVerticalSpacing() {
        return getApiLayout()
                .getApiVerticalSpacing();
    }

    public int getApiLeftPadding() {
        return getApiLayout()
                .getApiLeftPadding();
    }

    public int getApiRightPadding() {
        return getApiLayout()
                .getApiRightPadding();
    }

    public int getApiTopPadding() {
        return getApiLayout()
                .getApiTopPadding();
    }

    public int getApiBottomPadding() {
        return getApiLayout()
                .getApiBottomPadding();
    }

    @Override
    public StyledComponent withParent(ResizableTable parent) {
        // Returns a copy of this cell bound to the given table, through copyInto.
        return copyInto(parent);
    }

    @Override
    public IStyle getApiStyle() {
        return refreshStyleProperties();
    }

    /** The tables' name for the cell's ItemGroup delegate. */
    public ItemGroup getContent() {
        return getDelegate();
    }
}
