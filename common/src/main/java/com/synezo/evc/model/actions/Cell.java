/*
 * Models one table cell whose content, look and events all live in an item group the cell owns, so
 * most getters and setters pass through to that group and fall back to the cell's own state only
 * when there is none. The cell listens to its group's border and dimension property changes and
 * hands them to the parent table, which resizes the cells around it. The span methods count how
 * many neighbouring slots of the table's cell matrix hold this same cell, apart from the stored
 * colSpan and rowSpan. getClone and restoreLnFToTemplateMaintainingBounds rebuild the group's look
 * from a copy or the template while keeping the current size.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.events.interfaces.IEventFirer;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LnFTableCell;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.Style;
import com.synezo.prototyper.api.ui.component.ICell;
import com.synezo.prototyper.api.ui.component.ICellContainer;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.ITable;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.matrix.Matrix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 *
 * A cell is a kind of item container containing another items
 * A cell belongs to a table
 * 
 * 
 */
public class Cell extends ActionWrapper implements Cloneable, PropertyChangeListener, ITableCell, ICellContainer{
    /**
     * Set by the first two constructors and setParent through a cast to Table, so another
     * AbstractTable subtype fails with a ClassCastException; it stays null after the four-int
     * constructor until setParent runs. The span, matrix-size, setIItems and propertyChange paths
     * dereference it.
     */
    private Table parentTable;
    /**
     * Column and row are the cell's slot in the parent's matrix, and the span scans start from
     * them; the setters change only these fields, not the matrix.
     */
    private int column;
    private int row;
    /**
     * Stored spans as given to the constructor or setters; the API getters return these, while
     * getMatrixColSpan and getMatrixRowSpan derive spans from the matrix instead.
     */
    private int colSpan;
    private int rowSpan;

    /**
     * Constructor.
     *
     * Constructs a cell at the given position of the parent table.
     */
    public Cell(AbstractTable<Cell> parent, int column,int row) {
        // Assigned before createItemGroup because getCanvasObject, and so the template lookup,
        // reaches the canvas only through parentTable.
        parentTable = (Table) parent;
        this.column = column;
        this.row = row;
        this.colSpan = 1;
        this.rowSpan = 1;
        // Builds the group, hooks the resize listeners and gives it its look before the uuid and
        // user id are made.
        createItemGroup();

        uuid = getNewUUID();
        userId = createNewId();
        //If the parent has an item Group, this is a nested table
        if (parent.getParentItemGroup() != null) { //Nested table i.e.: the parent is in an item group
            itemGroup.setLookNFeel(getLnFTemplateFor().getClone());
            itemGroup.getLookNFeel().getDimensionStyle().setResizeDimension(DimensionStyle.ResizeProperties.SOUTH_EAST);
            itemGroup.getLookNFeel().getPositioningStyle().setCanHavePosition(false);
        }
        // Content in a new cell stacks vertically.
        getItemGroup().setLayoutType(LayoutStyle.LayoutType.VERTICAL);
        getItemGroup().setHorizontalAlignment(2);
        
        // The cell's own firer is switched on too, although getEventFirer hands out the group's
        // while a group exists.
        setEventFirer(true);
        }

    /**
     * Constructor.
     *
     * Constructs a cell at the given position of the parent table, using the
     * specified span coordinates.
     */
    public Cell(AbstractTable<Cell> parent, int column,int row, int colspan, int rowspan) {
        parentTable = (Table) parent;
        this.column = column;
        this.row = row;
        colSpan = colspan;
        rowSpan = rowspan;
        createItemGroup();
        
        uuid = getNewUUID();
        userId = createNewId();
        //If the parent has an item Group, this is a nested table
        if (parent.getParentItemGroup() != null) { //Nested table i.e.: the parent is in an item group
            itemGroup.setLookNFeel(getLnFTemplateFor().getClone());
            itemGroup.getLookNFeel().getDimensionStyle().setResizeDimension(DimensionStyle.ResizeProperties.SOUTH_EAST);
            itemGroup.getLookNFeel().getPositioningStyle().setCanHavePosition(false);
        }
        getItemGroup().setLayoutType(LayoutStyle.LayoutType.VERTICAL);
        getItemGroup().setHorizontalAlignment(2);

        setEventFirer(true);
    }

    /**
     * Bare cell with no parent, no item group and no user id; getClone uses it when given no
     * parent and then sets or clears the group itself.
     */
    public Cell(int column, int row, int colSpan, int rowSpan){
        this.column = column;
        this.row = row;
        this.colSpan = colSpan;
        this.rowSpan = rowSpan;
        uuid = getNewUUID();
        setEventFirer(true);
    }
    
    @Override
    public void initLookNFeel(LookNFeel lookNFeel) {
        // The look is stored on the group only, so getItemGroup must not be null here.
        getItemGroup().setLookNFeel(lookNFeel);
    }

    /** The cell's look is its item group's (as initLookNFeel sets it), which the cell's part lays out and draws */
    @Override
    public LookNFeel getLookNFeel() {
        return getItemGroup() != null ? getItemGroup().getLookNFeel() : super.getLookNFeel();
    }

    /**
     * Keeps the cell's look and its group's look the same object whenever a group exists.
     */
    @Override
    public void setLookNFeel(LookNFeel lookNFeel) {
        if (getItemGroup() != null) {
            getItemGroup().setLookNFeel(lookNFeel);
        } else {
            super.setLookNFeel(lookNFeel);
        }
    }

    @Override
    public String getId() {
        return "cell";
    }

    @Override
    public String getName() {
        return "Cell";
    }

    public int getColSpan() {
        return colSpan;
    }

    public void setColSpan(int colSpan) {
        this.colSpan = colSpan;
    }

    /**
     * @return the rowSpan
     */
    public int getRowSpan() {
        return rowSpan;
    }

    /**
     * @param rowSpan the rowSpan to set
     */
    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    @Override
    public int getMatrixColSpan(){
        // Counts the run of equal cells in the cell's row, outward from its stored column.
        // Example: a row A,B,B,B,C with this cell B at column 2 scans left to column 1 (count 2),
        // stops at A, scans right to column 3 (count 3), stops at C, and returns 3.
        Matrix<Cell> m = parentTable.cells;
        int count = 1;
        for (int i = column -1; i >= 0 && m.get(i, row).equals(this); i--){
            count ++;
        }
        for (int i = column +1; i < m.columns && m.get(i, row).equals(this); i++){
            count ++;
        }
        return count;
    }

    @Override
    public AbstractItemGroup getParentItemGroup() {
        if (parentTable != null){
            return parentTable.getParentItemGroup();
        } else {
            return null;
        }
    }

    @Override
    public int getMatrixRowSpan(){
        // Same scan as getMatrixColSpan but up and down the cell's column, so a cell filling rows
        // 1 to 3 gives 3.
        Matrix<Cell> m = parentTable.cells;
        int count = 1;
        for (int i = row -1; i >= 0 && m.get(column, i).equals(this); i--){
            count ++;
        }
        for (int i = row +1; i < m.rows && m.get(column, i).equals(this); i++){
            count ++;
        }
        return count;
    }

    @Override
    public Table getParent() {
        return parentTable;
    }

    @Override
    public void setParent(AbstractTable parent){
        parentTable =(Table) parent;
    }

    /**
     * Creates a group named by an empty string if there is none, then always replaces the group's
     * look with a clone of the parent table's cell template before setting the items, so any
     * earlier look on the group is lost.
     */
    @Override
    public void setIItems(List<IItem> iItems){
        if (itemGroup == null) {
            super.setItemGroup(new ItemGroup(""));
            addItemGroupResizeListener();
        }
        itemGroup.setLookNFeel(parentTable.getLnFTemplateFor(getLnFComponentType()).getClone());
        itemGroup.setIItems(iItems);
    }

    @Override
    public List<IItem> getIItemList(){
        // Null, not an empty list, when the cell has no group.
        if (itemGroup==null) return null;
        return itemGroup.getIItemList();
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    /**
     * The condition argument is not read; the result is true only when the cell has no item group.
     */
    public boolean checkCondition(String condition) {
        if (itemGroup!=null){
            return false;
        }
        return true;
    }

    public int getMatrixColumns(){
        return parentTable.getNumColumns();
    }

    public int getMatrixRows(){
        return parentTable.getNumRows();
    }

    public void splitHorizontally(){
        parentTable.splitHorizontally(this);
    }

    public void splitVertically(){
        parentTable.splitVertically(this);
    }

    /**
     * With a parent the full constructor runs, so the clone starts with its own group, id and
     * listeners; setParent repeats the parent assignment.
     */
    public Cell getClone(AbstractTable parent) {
        Cell c;
        if (parent != null){
            c = new Cell((Table)parent, column, row, colSpan, rowSpan);
            c.setParent(parent);
        }else{
            c = new Cell(column, row, colSpan, rowSpan);
        }

        if(getItemGroup()!=null) {
            // The copied group gets a clone of this cell's look before setItemGroup runs, so the
            // south-east and no-position settings that setItemGroup applies change the clone, not
            // this cell's look.
            ItemGroup cloneItemGroup = getItemGroup().copyFor(c);
            cloneItemGroup.setLookNFeel(getLookNFeel().getClone());
            c.setItemGroup(cloneItemGroup);
            // Size and a copy of the position are taken from this cell after the group is in
            // place, then the layout type is copied onto the cloned group.
            c.setSize (this.getSize());
            c.setPosition(getLookNFeel().getPosition().getCopy());
            cloneItemGroup.setLayoutType(this.getItemGroup().getLayoutType());
        }  else {
            // Clearing the group also detaches the listeners from any group the constructor made.
            c.setItemGroup(null);
        }

        return c;
    }

    @Override
    public List<CssStyle> getStyles() {
        // Needs a group; the styles come from the group's look.
        return itemGroup.getStyles();
    }

    @Override
    public LookNFeel applyLookNFeel(LnFTemplate lnftemplate) {
        // Returns the look in use before the swap; the new look is the template's default
        // table-cell look, but it keeps clones of the old dimension and positioning styles, so
        // size and place survive a template change.
        LookNFeel result = getLookNFeel();
        setLookNFeel(lnftemplate.getDefaultByLookNFeelClass(LnFTableCell.class).getClone());
        getLookNFeel().setDimensionStyle(result.getDimensionStyle().getClone());
        getLookNFeel().setPositioningStyle(result.getPositioningStyle().getClone());
        return result;
    }

    @Override
    public String getLocaleKey() {
        return "cell";
    }

    /**
     * The template's default cell look, which a new cell and its group copy (applyLookNFeel takes the same one);
     * null while the cell is on no canvas or the template holds none.
     */
    @Override
    public LookNFeel getLnFTemplateFor() {
        LnFTemplate template = getCanvasObject() != null ? getCanvasObject().getLnFTemplate() : null;
        return template != null ? template.getCell() : null;
    }

    /** The canvas the cell's table stands on (the cell is in no item group of its own) */
    @Override
    public AbstractCanvas getCanvasObject() {
        return parentTable != null ? parentTable.getCanvasObject() : null;
    }

    private void createItemGroup() {
        // Made through the base setter, so setItemGroup's listener removal and resize restrictions
        // are skipped here; the listener is added just after.
        super.setItemGroup(new ItemGroup(this));
        // the cell's events go through its group (getEventFirer), which fires them
        getItemGroup().setEventFirer(true);
        addItemGroupResizeListener();
        // a new cell copies the template's cell look, as a new table copies the table look
        createLookNFeel();
    }

    /**
     * Detaches from the old group first so it no longer drives this cell's resizing, forces the
     * new group's look to south-east resizing without position, and reattaches to the new group,
     * if any.
     */
    @Override
    public void setItemGroup(ItemGroup itemGroup){
        removeItemGroupResizeListener();
        super.setItemGroup(itemGroup);
        if (itemGroup != null) {
            itemGroup.getLookNFeel().getDimensionStyle().setResizeDimension(DimensionStyle.ResizeProperties.SOUTH_EAST);
            itemGroup.getLookNFeel().getPositioningStyle().setCanHavePosition(false);
            itemGroup.setEventFirer(true);
        }
        addItemGroupResizeListener();
    }

    private void addItemGroupResizeListener() {
        if (getItemGroup() != null) {
            // Only border and dimension style changes reach propertyChange.
            getItemGroup().addPropertyChangeListener(this, "_border_style_property");
            getItemGroup().addPropertyChangeListener(this, "_dimension_style_property");
        }
    }

    private void removeItemGroupResizeListener() {
        if (getItemGroup() != null) {
            getItemGroup().removePropertyChangeListener(this);
        }
    }

    /**
     * A border change goes to the table only when both values are BorderStyle; a dimension change
     * is cast without a check, so any other value type fails with a ClassCastException. Both need
     * a parent table.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("_border_style_property")
                && evt.getOldValue() instanceof BorderStyle && evt.getNewValue() instanceof BorderStyle) {
            BorderStyle oldBorder = (BorderStyle) evt.getOldValue();
            BorderStyle newBorder = (BorderStyle) evt.getNewValue();
            getParent().resizeCellsForBorder(this, oldBorder, newBorder);
        }
        if (evt.getPropertyName().equals("_dimension_style_property")) {
            getParent().resizeCells(this, (DimensionStyle) evt.getOldValue(), (DimensionStyle) evt.getNewValue());
        }
    }

    @Override
    public List<GraphicalLook> getGraphicalLookList() {
        return getGraphicalLookList(true);
    }
    
    @Override
    public List<GraphicalLook> getGraphicalLookList(boolean searchForCCIChildren) {
        // The group itself comes first, followed by the looks it finds below it; this needs a
        // group.
        List<GraphicalLook> graphicalLookList = new ArrayList<>();
        graphicalLookList.add(getItemGroup());
        graphicalLookList.addAll(getItemGroup().getGraphicalLookList(searchForCCIChildren));
        return graphicalLookList;
    }
    
    @Override
    public List<GraphicalLook> getSimulationGraphicalLookList(boolean searchForCCIChildren) {
        List<GraphicalLook> graphicalLookList = new ArrayList<>();
        graphicalLookList.add(getItemGroup());
        graphicalLookList.addAll(getItemGroup().getSimulationGraphicalLookList(searchForCCIChildren));
        return graphicalLookList;
    }

    @Override
    public void restoreLnFToTemplateMaintainingBounds(){
        // The current size is read before the swap at the end, and getLookNFeel still gives the
        // old look in the loop below.
        final DimensionStyle dimensionStyle = this.getLookNFeel().getDimensionStyle();
        
        if (getLnFTemplateFor() == null) return;
        
        LookNFeel lnf = getLnFTemplateFor().getClone();
        lnf.getDimensionStyle().setHeight(dimensionStyle.getHeight());
        lnf.getDimensionStyle().setWidth(dimensionStyle.getWidth());
        
        // Only the first BorderStyle in the styles is used. The size is corrected by the
        // difference in seen border widths: height 100 with old top and bottom of 2 each (4) and
        // template borders of 1 each (2) becomes 100 + 2 − 4 = 98. The old sums are truncated to
        // int.
        for(CssStyle style : getStyles()){
            if(!(style instanceof BorderStyle)) continue;
            
            final  BorderStyle borderStyle = (BorderStyle)style;
            final int prevHeight = (int) (borderStyle.getSeenBottomWidth() + borderStyle.getSeenTopWidth());
            final int prevWidth = (int) (borderStyle.getSeenLeftWidth() + borderStyle.getSeenRightWidth());
            
            lnf.getDimensionStyle().setHeight(getLookNFeel().getDimensionStyle().getHeight() + lnf.getBorderStyle().getSeenBottomWidth() + lnf.getBorderStyle().getSeenTopWidth() - prevHeight);
            lnf.getDimensionStyle().setWidth(getLookNFeel().getDimensionStyle().getWidth() + lnf.getBorderStyle().getSeenLeftWidth() + lnf.getBorderStyle().getSeenRightWidth() - prevWidth);
            break;
        }
        
        // The old border is cloned before setLookNFeel so the event fired on the group carries the
        // values from before the swap.
        CssStyle oldBorder = getLookNFeel().getBorderStyle().getClone();
        setLookNFeel(lnf);
        CssStyle newBorder = lnf.getBorderStyle();
        getItemGroup().firePropertyChange(newBorder.getPropertyName2(), oldBorder, newBorder);
    }
    
    /**
     * @return the Component Type
     */
    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.CELL;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType(){
        return ILnFComponent.LnFComponentType.CELL;
    }

  @Override
    public String getBaseId() {
        return "Cell";
    }

    /**
     * Does nothing; no content is copied.
     */
    @Override
    public void cloneContentFrom(ITableCell c) {
        
    }
    
    /**
     * While a group exists callers get the group's firer, which fires the cell's events.
     */
    @Override
    public IEventFirer getEventFirer() {
        if (getItemGroup() != null) {
            return getItemGroup().getEventFirer();
        }
        return super.getEventFirer();
    }
    
    /**
     * Returns the event firer of this cell itself, even if it has an ItemGroup,
     * unlike the regular getEventFirer, which delegates to the ItemGroup
     *
     * @return This implementation's event firer, even when using an ItemGroup
     */
    public IEventFirer getCellEventFirer() {
        return eventFirer;
    }

    /**API Methods**/
    @Override
    public String getToolTip() {
        // Both tooltip getters read the group's tooltip, so they need a group.
        return itemGroup.getToolTip();
    }
    
    @Override
    public String getApiToolTip() {
        return itemGroup.getToolTip();
    }

    /**
     * The stored spans, not the ones counted from the matrix.
     */
    public Integer getApiColSpan() {
        return colSpan;
    }

    @Override
    public ITable getApiParent() {
        return parentTable;
    }

    public Integer getApiRowSpan() {
        return rowSpan;
    }

    @Override
    public ILayout getApiLayout() {
         // The layout style of the group's look, which all the layout, alignment, spacing and
         // padding getters below read.
         return this.itemGroup.getLookNFeel().getLayoutStyle();
    }

    public ILayout.ApiLayoutType getApiLayoutType() {
        return this.getApiLayout().getApiLayoutType();
    }

    public ILayout.ApiAlignmentType getApiVerticalAlignment() {
        return this.getApiLayout().getApiVerticalAlignment();
    }

    public ILayout.ApiAlignmentType getApiHorizontalAlignment() {
        return this.getApiLayout().getApiHorizontalAlignment();
    }

    public ILayout.ApiOverflowType getApiHorizontalOverflow() {
        // The overflow type is derived from whether the horizontal or vertical scrollbar is
        // visible, through Style.getOverflowAttribute.
        return ILayout.ApiOverflowType.getType(Style.getOverflowAttribute(getHorizontalScrollbarVisible()));
    }

    public ILayout.ApiOverflowType getApiVerticalOverflow() {
        return ILayout.ApiOverflowType.getType(Style.getOverflowAttribute(getVerticalScrollbarVisible()));
    }

    public Collection<ICell> getColumnCells() {
        // The matrix column or row is copied into a new list, so changing the result does not
        // change the table's matrix.
        return new ArrayList<ICell>(this.parentTable.getCells().getColumn(Integer.valueOf(this.column)));
    }

    public Collection<ICell> getRowCells() {
        return new ArrayList<ICell>(this.parentTable.getCells().getRow(Integer.valueOf(this.row)));
    }

    /*
     * Spacing and padding of the cell's layout.
     */
    public int getApiHorizontalSpacing() {
        // Each spacing and padding getter reads the matrching value from the group's layout style,
        // so they all need a group.
        return getApiLayout().getApiHorizontalSpacing();
    }

    public int getApiVerticalSpacing() {
        return getApiLayout().getApiVerticalSpacing();
    }

    public int getApiLeftPadding() {
        return getApiLayout().getApiLeftPadding();
    }

    public int getApiRightPadding() {
        return getApiLayout().getApiRightPadding();
    }

    public int getApiTopPadding() {
        return getApiLayout().getApiTopPadding();
    }

    public int getApiBottomPadding() {
        return getApiLayout().getApiBottomPadding();
    }
}
