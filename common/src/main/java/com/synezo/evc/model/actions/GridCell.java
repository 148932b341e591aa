/*
 * Models one cell of a data grid as an action holder whose components live in an ItemGroup
 * delegate, and exposes that group's layout to the public grid API. Properties are looked up on
 * the cell first and then on the item group. Look and feel is read from and written to the owning
 * grid action type's GRIDCELL style. The cell is always placed at 0,0, and each size change or
 * layout update calls the grid's onDetach. Copies made with cloneIntoGrid or duplicate get a
 * copied item group that still points at the same item, and linkTo then copies the cell's own
 * settings.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperties;
import com.synezo.prototyper.api.ui.component.IDataGrid;
import com.synezo.prototyper.api.ui.component.IDataGridCell;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;

import java.util.List;

public class GridCell extends AbstractActionHolder implements IDataGridCell, CellContainer{
    /**
     * Owning grid; null for cells from the no-argument constructor or duplicate, and then
     * getActionType, getOwnerCanvas and getApiParent return null.
     */
    private DataGridComponent grid;

    /**
     * Builds a cell with no grid, using FREE layout and a default 180 by 30 size; the grid
     * constructor sets neither of these.
     */
    public GridCell(){
        delegate = new ItemGroup(this);
        getItemGroup().setLayoutType(LayoutStyle.LayoutType.FREE);
        delegate.setSizeValues(180d, 30d);
        setEventsEnabled(true);
        initLayout();
        initProperties();
    }
    /**
     * Builds a cell for a grid; unlike the no-argument form it assigns identifiers and does not
     * set the item group's layout type or size.
     */
    public GridCell(DataGridComponent grid){
        this.grid =grid;
        delegate = new ItemGroup(this);
        setEventsEnabled(true);
        initLayout();
        initIdentifiers();
        initProperties();
    }

    /**
     * Only asks the style definition for its effective size and drops the result; it is run again
     * after a copy's item group has been replaced.
     */
    public void initLayout(){
         getStyle().getDefinition().getEffectiveSize(false);
    }

    public DataGridComponent getGrid(){
        return grid;
    }

    /** The item group that holds the cell's components. */
    @Override
    public ComponentContainer getContainer(){
        return getDelegate();
    }

    @Override
    protected void initProperties(){
        // The cell's own VALUE property, typed as a List; because getProperty checks it first, it
        // takes precedence over any VALUE property on the item group.
        properties2.put(MutablePropertyType.VALUE, new ExpressionProperty(MutablePropertyType.VALUE, this, null, List.class));
    }

    @Override
    public ExpressionProperty getProperty(MutablePropertyType property){
        // Own properties win, and the item group is only asked when the cell has none of that
        // type.
        ExpressionProperty prop = super.getProperty(property);
        if(prop==null){
            prop = delegate.getProperty(property);
        }
        return prop;
    }

    @Override
    public List<ExpressionProperty> getProperties(){
        List<ExpressionProperty> props = super.getProperties();
        // Appends the item group's properties after the cell's own, in the list that super
        // returned.
        props.addAll(delegate.getProperties());
        return props;
    }
    @Override
    public ComponentContainer getActionType() {
        return grid != null?grid.getActionType():null;
    }

    @Override
    public String getName() {
        return "Grid Cell";
    }

    @Override
    public String getMessageKey() {
        return "gridCell";
    }

    /**
     * Copies this cell into another grid: the item group is copied for the new cell but keeps the
     * same item object; then layout is reinitialised, and linkTo copies overflow, name, visibility
     * and interactions.
     */
    public GridCell cloneIntoGrid(DataGridComponent grid){
        GridCell gridCellTarget = new GridCell(grid);
        ItemGroup itemGroupClone = getItemGroup().copyFor(gridCellTarget);
        gridCellTarget.setItemGroup(itemGroupClone);
        itemGroupClone.setItem(getItemGroup().getItem());
        gridCellTarget.initLayout();
        linkTo(gridCellTarget);
        return gridCellTarget;
    }

    /**
     * Works like cloneIntoGrid, but the copy belongs to no grid.
     */
    public GridCell duplicate(){
        GridCell gridCellTarget = new GridCell();
        ItemGroup itemGroupClone = getItemGroup().copyFor(gridCellTarget);
        gridCellTarget.setItemGroup(itemGroupClone);
        itemGroupClone.setItem(getItemGroup().getItem());
        linkTo(gridCellTarget);
        return gridCellTarget;
    }
    @Override
    public void linkTo(Object target) {
        GridCell targetAtomic = (GridCell)target;
        targetAtomic.initLayout();
        targetAtomic.setVerticalOverflow(getVerticalOverflow());
        targetAtomic.setHorizontalOverflow(getHorizontalOverflow());
        targetAtomic.setDisplayName(getDisplayName());
        targetAtomic.setVisible(isVisible());
        // Interactions already on the target are kept; otherwise the target gets a copy of this
        // cell's interactions, or null.
        if (targetAtomic.getInteractions()==null){
            targetAtomic.setInteractions(getInteractions()!=null?getInteractions().copy():null);
        }
    }
    @Override
    public Point getPosition(){
         Point point = super.getPosition();
         // A grid cell is always placed at the grid's origin, whatever position is stored.
         point.x = 0d;
         point.y = 0d;
         return point;
     }

    @Override
    public void updateLayout(){
        if (getGrid()!=null){
            getGrid().onDetach();
        }
        super.updateLayout();
    }
    @Override
    public void layoutChildren(Size containerSize,Size  myRelSize){
         // The relative size becomes the cell's offset; containerSize is not used.
         setSize(myRelSize);
    }
    @Override
    public void setSize(Size pos_){
        // Stores width and height as the offset, then refreshes the owning grid through onDetach
        // when there is one.
        setOffset(pos_.width,pos_.height);
        if (getGrid()!=null){
            getGrid().onDetach();
        }
    }

    @Override
    public ElementLookAndFeel getOwnLnFStyle(){
        // Every grid cell reads the same GRIDCELL style from its action type, so the look is
        // shared across the grid's cells rather than kept per cell.
        return getActionType().getLnFStyle(ILnFComponent.LnFComponentType.GRIDCELL);
    }

    @Override
    public void setOwnLnFStyle(ElementLookAndFeel lookAndFeel){
        getActionType().setLnFStyle(ILnFComponent.LnFComponentType.GRIDCELL, lookAndFeel);
    }

    /** The template's grid cell look, which the classic grid tool copies into a new cell */
    @Override
    public com.synezo.evc.model.lookAndFeel.LookNFeel getLnFTemplateFor() {
        return getLnFTemplateFor(getLnFComponentType());
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.GRIDCELL;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.GRIDCELL;
    }

    @Override
    public String getDefaultName() {
        return "Grid_cell";
    }

    @Override
    public String getToolTip() {
        return delegate.getToolTip();
    }

    @Override
    public AbstractDataView getOwnerCanvas() {
        return getGrid();
    }

    // DATA Info - public API
    @Override
    public IDataGrid getApiParent() {
        return getGrid();
    }

    @Override
    public ILayout getApiLayout() {
        return delegate.getStyle().getLayoutStyle();
    }

    public ILayout.ApiLayoutType getApiLayoutType(){return getApiLayout().getApiLayoutType();}
    public ILayout.ApiAlignmentType getApiVerticalAlignment(){return getApiLayout().getApiVerticalAlignment();}
    public ILayout.ApiAlignmentType getApiHorizontalAlignment(){return getApiLayout().getApiHorizontalAlignment();}
    /**
     * Overflow is first turned into its CSS name and then into the API overflow type; the vertical
     * getter below works the same way.
     */
    public ILayout.ApiOverflowType getApiHorizontalOverflow() { return ILayout.ApiOverflowType.getType(StyleProperties.overflowToCss(getHorizontalOverflow())); }
    public ILayout.ApiOverflowType getApiVerticalOverflow() { return ILayout.ApiOverflowType.getType(StyleProperties.overflowToCss(getVerticalOverflow())); }
    public int getApiHorizontalSpacing() { return getApiLayout().getApiHorizontalSpacing(); }
    public int getApiVerticalSpacing() { return getApiLayout().getApiVerticalSpacing(); }
    public int getApiLeftPadding() { return getApiLayout().getApiLeftPadding(); }
    public int getApiRightPadding() { return getApiLayout().getApiRightPadding(); }
    public int getApiTopPadding() { return getApiLayout().getApiTopPadding(); }
    public int getApiBottomPadding() { return getApiLayout().getApiBottomPadding(); }

    //DUPLICATE EXPOSED METHOD
    @Override
    public Object getReferenced() {
        // Each call returns a new duplicate with no grid, not this cell.
        return duplicate();
    }

    /** The wrapper holding the cell's components: the cell itself. */
    public ActionWrapper a() {
        return this;
    }
}
