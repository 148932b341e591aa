/*
 * Models one cell of a classic table row as an action holder whose components, properties and look
 * and feel are kept on an ItemGroup delegate. A cell belongs to a Row and is appended or inserted
 * into it when constructed. It takes its x position from the widths of the cells before it. Size
 * changes go through setGeometry, which resizes the row, keeps the header cell and data cell of
 * one column at the same width, and recomputes the table's width. The cell also tracks
 * RowCellInstance children, which it disposes when removing them, and answers public API questions
 * about its column and row.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.StyleProperties;
import com.synezo.prototyper.api.ui.component.ICell;
import com.synezo.prototyper.api.ui.component.IDataCell;
import com.synezo.prototyper.api.ui.component.IDataList;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.ITable;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RowCell extends AbstractActionHolder implements IDataCell{
    /**
     * Owning row; null only for cells from the no-argument constructor or duplicate.
     */
    private Row row;
    /**
     * Instances of this cell; removeChild and clearChildren dispose each one before dropping it.
     */
    private List<RowCellInstance> children = new ArrayList<RowCellInstance>();


    /**
     * Builds a cell with FREE layout, a 180 by 30 size and a fresh uuid; it is not added to any
     * row.
     */
    public RowCell(){
        delegate = new ItemGroup(this);
        getItemGroup().setLayoutType(LayoutStyle.LayoutType.FREE);
        delegate.setSizeValues(180d, 30d);
        this.uuid =generateUuid();
        setEventsEnabled(true);
    }
    public RowCell(Row row){
        this(row, -1);
    }

    /**
     * A position of -1 appends the cell to the row, and any other value inserts it at that index;
     * the cell is in the row before identifiers and the look and feel are created.
     */
    public RowCell(Row row, int position){
        this.row= row;
        delegate = new ItemGroup(this);
        getItemGroup().setLayoutType(LayoutStyle.LayoutType.FREE);
        delegate.setSizeValues(180d, 30d);

        if(position == -1) {
            row.addCell(this);
        } else {
            row.insertCell(position, this);
        }
        setEventsEnabled(true);
        initIdentifiers();
        createLookNFeel();
    }

    /** The template's header or row cell look, as the older copy read it: the cell's row is its list's header row or not */
    @Override
    public LookNFeel getLnFTemplateFor() {
        // HEADERCELL when the cell's row is its grid view's header row; ROWCELL otherwise,
        // including when there is no row or no grid view.
        return getLnFTemplateFor(row != null && row.getGridView() != null && row == row.getGridView().getHeaderRow()
                ? ILnFComponent.LnFComponentType.HEADERCELL : ILnFComponent.LnFComponentType.ROWCELL);
    }

    /** The cell's look is its item group's, as the classic list writer and reader keep it (ListTranslator: the cell's item group's style) */
    @Override
    public LookNFeel getLookNFeel() {
        // Falls back to the holder's own look only when there is no item group; setLookNFeel
        // follows the same rule.
        return getItemGroup() != null ? getItemGroup().getLookNFeel() : super.getLookNFeel();
    }

    @Override
    public void setLookNFeel(LookNFeel lookNFeel) {
        if (getItemGroup() != null) {
            getItemGroup().setLookNFeel(lookNFeel);
        } else {
            super.setLookNFeel(lookNFeel);
        }
    }



    
    /**
     * Empty: a row cell keeps no properties of its own, so getProperty and getProperties go
     * straight to the item group.
     */
    @Override
    protected void initProperties(){

    }
    @Override
    public ExpressionProperty getProperty(MutablePropertyType property){
         return delegate.getProperty(property);
    }
    
    @Override
    public List<ExpressionProperty> getProperties(){
         return delegate.getProperties();
    }

    public Row getRow(){
        return row;
    }
    public List<RowCellInstance> getChildren5(){
        return children;
    }
    public void addChild(RowCellInstance children_){
        children.add(children_);
    }
    /**
     * Disposes the instance before removing it from the list; an instance that is not in the list
     * is still disposed.
     */
    public void removeChild(RowCellInstance children_){
        children_.dispose();
        children.remove(children_);
    }
    @Override
    public ComponentContainer getActionType() {
    	return row!= null?row.getActionType():null;
    }
    public void clearChildren(){
        for(RowCellInstance child: children){
            child.dispose();
        }
        children.clear();
    }
    
    
    @Override
    public String getName() {
   	 return "Row Cell";
   }
    @Override
    public String getMessageKey() {
   	 return "rowCell";
   }
    
    public RowCell cloneIntoRow(Row row){
        // The constructor already appends the new cell to the target row, so the clone is
        // registered there before its item group is set.
        RowCell rowCellTarget = new RowCell(row);
        ItemGroup itemGroupClone = getItemGroup().copyFor(rowCellTarget);
        rowCellTarget.setItemGroup(itemGroupClone);
        // The copied item group points at the same item, not at a copy of it.
        itemGroupClone.setItem(getItemGroup().getItem());
        linkTo(rowCellTarget);
        return rowCellTarget;
    }
    
    
    public RowCell duplicate(){
        RowCell rowCellTarget = new RowCell();
        ItemGroup itemGroupClone = getItemGroup().copyFor(rowCellTarget);
        rowCellTarget.setItemGroup(itemGroupClone);
        itemGroupClone.setItem(getItemGroup().getItem());
        linkTo(rowCellTarget);
        return rowCellTarget;
    }
    
    
    @Override
    public void linkTo(Object target){
        super.linkTo(target);
        RowCell targetAtomic = (RowCell)target;
        // Carries this cell's anchor width and height over through setOffsetPosition, which
        // subtracts the target's border size and calls the inherited setOffset, so the target's
        // row and table are not resized here.
        targetAtomic.setOffsetPosition(getAnchor().width, getAnchor().height);
        targetAtomic.setVerticalOverflow(getVerticalOverflow());
        targetAtomic.setHorizontalOverflow(getHorizontalOverflow());
        targetAtomic.setDisplayName(getDisplayName());
        // Interactions already on the target are kept; otherwise it gets a copy of this cell's, or
        // null.
        if (targetAtomic.getInteractions()==null){
            targetAtomic.setInteractions(getInteractions()!=null?getInteractions().copy():null);
        }
    }
    
    
     @Override
     public Point getPosition(){
    	 Point point = super.getPosition();
    	 point.x = 0d;
    	 point.y = 0d;
         // horizontal offset is the sum of the widths of the preceding cells
         for (RowCell rowCell:getRow().getCells()){
        	 if(rowCell.equals(this)){
        		  break;
        	 }
        	 // Example: with preceding widths 100 and 80, the third cell gets x = 180; a cell not
        	 // found in its row gets the sum of all widths.
        	 point.x += rowCell.getSize().width;
         }
         return point;
     }
    
    @Override
    public void layoutChildren(Size containerSize,Size  myRelSize){
        // containerSize is passed as the old size and myRelSize as the new one, so setGeometry
        // compares the two to decide what changed.
        setGeometry(containerSize.width, containerSize.height, myRelSize.width, myRelSize.height);
    }

    @Override
    public void setSize(Size pos_){
        // The size's width and height become the new offset, which goes through setGeometry.
        setOffset(pos_.width,pos_.height);
    }

    @Override
    public void setOffset(double horizontal,double vertical){
        // The current size is used as the old size, so the row resize and the column mirroring
        // only run for values that actually differ.
        setGeometry(getSize().width, getSize().height , horizontal, vertical);
    }

    /**
     * Stores the new offset, then updates the row and table when the cell has both. A height
     * change resizes the row by the cell's anchor height, and a width change copies the anchor
     * width to the cell at the same index in the other row. After that the table width is
     * recomputed, stored, converted to percent, set as the raw offset and refreshed with onDetach;
     * this last part runs even when nothing changed.
     */
    public void setGeometry(double oldHorizontal, double oldVertical, double horizontal, double vertical){

		Size oldSize = new Size(oldHorizontal, oldVertical);
        super.setOffset(horizontal, vertical);
    	if(getRow()!= null && getRow().getTable()!= null){
    		if(oldSize.height != vertical || oldSize.width != horizontal){
	    		if(oldSize.height != vertical){
	    			double diff = getAnchor().height ;
	    			getRow().resizeHeight(diff);
				}
	    		if(oldSize.width != horizontal){
	    			// keep the cell of the same column in the other row at the same width
	    			double diff = getAnchor().width ;
	    			int idx = getRow().getCells().indexOf(this);
					// A data-row cell mirrors its width into the header row, and any other row
					// mirrors into the data row; setOffsetPosition is used so the mirrored cell
					// does not re-enter setGeometry.
					if(getRow().getTable().getDataRow().equals(getRow()) && idx >= 0){
						if(getRow().getTable().getHeaderRow().getCells().size() > idx){
			    			RowCell headerCell =  getRow().getTable().getHeaderRow().getCells().get(idx);
			    			headerCell.setOffsetPosition(diff, headerCell.getAnchor().height);
						}
					}else{
						if(getRow().getTable().getDataRow().getCells().size() > idx){
							RowCell dataCell =  getRow().getTable().getDataRow().getCells().get(idx);
							dataCell.setOffsetPosition(diff, dataCell.getAnchor().height);
						}
					}
				}
	    	}
			// The new table width is the row width with this cell's old width swapped for the new
			// one: row 300, old 100, new 150 gives 350.
			double x = getRow().getSize().width - oldSize.width + horizontal;
			getRow().getTable().setSizeValues(x,getRow().getTable().getSize().height );
			Size p = getRow().getTable().convertToPercent(new Size(x, getRow().getTable().getSize().height), null);
			getRow().getTable().setOffsetRaw(p.width, p.height);
            getRow().getTable().onDetach();
    	}
    }

    public void setOffsetPosition(double horizontal,double vertical){
        // Subtracts the border from the requested size: 120 wide with a border width of 2 stores
        // 118. It calls the inherited setOffset directly, which skips this class's geometry
        // propagation.
        super.setOffset(horizontal-getBorderSize().width, vertical-getBorderSize().height);
    }
    
    @Override
    public ElementLookAndFeel getOwnLnFStyle(){
    	// Cells of the header row share the action type's HEADERCELL style and all other cells its
    	// ROWCELL style; setOwnLnFStyle writes to the same choice.
    	if(getRow().equals(getRow().getTable().getHeaderRow())){
    		return getActionType().getLnFStyle(ILnFComponent.LnFComponentType.HEADERCELL);
    	}
    	return getActionType().getLnFStyle(ILnFComponent.LnFComponentType.ROWCELL);
    }

    @Override
    public void setOwnLnFStyle(ElementLookAndFeel lookAndFeel){
    	if(getRow().equals(getRow().getTable().getHeaderRow())){
    		getActionType().setLnFStyle(ILnFComponent.LnFComponentType.HEADERCELL, lookAndFeel);
    	}else{
    		getActionType().setLnFStyle(ILnFComponent.LnFComponentType.ROWCELL, lookAndFeel);
    	}
    }

    /**
     * A cell can be neither header nor data, because each of these methods only compares the row
     * with one of the table's two rows.
     */
    public boolean isHeader(){
    	if(getRow().equals(getRow().getTable().getHeaderRow())){
    		return true;
    	}
    	return false;
    }
    public boolean isDataRow(){
    	if(getRow().equals(getRow().getTable().getDataRow())){
    		return true;
    	}
    	return false;
    }


    @Override
    public void notifyChange(String property, Object oldValue,
			Object newValue) {
		super.notifyChange(property, oldValue, newValue);
		// Only dimension style changes are forwarded to the row; other properties stop at the
		// cell.
		if (getRow() != null) {
			if (property.equals(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName())) {
				getRow().notifyChange(property, oldValue, newValue);
			}
		}
	}

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.ROWCELL;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.ROWCELL;
    }

    @Override
    public String getDefaultName() {
        return "Row_cell";
    }

    @Override
    public String getToolTip() {
        return delegate.getToolTip();
    }

    @Override
    public AbstractDataView getOwnerCanvas() {
        return row.getTable();
    }

    // DATA Info - Public API
    public Integer getApiColSpan() {
        // Row cells never span, so column span and row span are fixed at 1.
        return 1;
    }

    @Override
    public ITable getApiParent() {
        return row.getTable();
    }

    public Integer getApiRowSpan() {
        return 1;
    }

    @Override
    public ILayout getApiLayout() {
        return delegate.getStyle().getLayoutStyle();
    }

    // DATA Info - Public API

    public ILayout.ApiLayoutType getApiLayoutType(){return getApiLayout().getApiLayoutType();}
    public ILayout.ApiAlignmentType getApiVerticalAlignment(){return getApiLayout().getApiVerticalAlignment();}
    public ILayout.ApiAlignmentType getApiHorizontalAlignment(){return getApiLayout().getApiHorizontalAlignment();}
    public ILayout.ApiOverflowType getApiHorizontalOverflow() { return ILayout.ApiOverflowType.getType(StyleProperties.overflowToCss(getHorizontalOverflow())); }
    public ILayout.ApiOverflowType getApiVerticalOverflow() { return ILayout.ApiOverflowType.getType(StyleProperties.overflowToCss(getVerticalOverflow())); }

    public Collection<ICell> getColumnCells() {
        List<ICell> ret = new ArrayList<ICell>();
        // Uses the cell's index among its row's API children to pick the header cell and the
        // data-row cell of the same column; the list holds both, and one of them is this cell.
        Integer idx = row.getApiChildren().indexOf(this);
        IDataList table = row.getApiParent();
        ret.add((ICell) table.getApiHeader().getApiChildren().get(idx));
        ret.add((ICell) table.getApiDataRow().getApiChildren().get(idx));
        return ret;
    }

    public Collection<ICell> getRowCells() {
        // Returns a new list, so changing it does not change the row.
        return new ArrayList<ICell>(row.getApiChildren());
    }

    public int getApiHorizontalSpacing() { return getApiLayout().getApiHorizontalSpacing(); }
    public int getApiVerticalSpacing() { return getApiLayout().getApiVerticalSpacing(); }
    public int getApiLeftPadding() { return getApiLayout().getApiLeftPadding(); }
    public int getApiRightPadding() { return getApiLayout().getApiRightPadding(); }
    public int getApiTopPadding() { return getApiLayout().getApiTopPadding(); }
    public int getApiBottomPadding() { return getApiLayout().getApiBottomPadding(); }

    //DUPLICATE EXPOSED METHODS
    @Override
    public Object getReferenced() {
        // Each call returns a new duplicate with no row.
        return duplicate();
    }


    /**
     * The classic lists' form of Row.initDimensionStyle: the cell's dimension setters resize the
     * cell and relay out its row's table; the cell resizes toward south-east only and is placed by
     * its row.
     */
    public void overrideDimensionStyle() {
        // An anonymous dimension style whose height and width setters also resize the cell through
        // setOffset and then notify the table.
        com.synezo.evc.model.lookAndFeel.DimensionStyle dimensionStyle = new com.synezo.evc.model.lookAndFeel.DimensionStyle() {
            @Override
            public void setHeight(double height) {
                // The cell is only resized when its current width is positive, but the stored
                // height is updated either way: with width 0, setHeight(40) stores 40 and leaves
                // the offset alone.
                if (getSize().width > 0) {
                    RowCell.this.setOffset(getSize().width, height);
                }
                super.setHeight(height);
                if (RowCell.this.getRow() != null && RowCell.this.getRow().getTable() != null) {
                    // Sends the table a "_layout" change after the new height has been stored.
                    RowCell.this.getRow().getTable().notifyChange("_layout", null, null);
                }
            }

            @Override
            public void setWidth(double width) {
                // Mirrors setHeight: the cell is only resized when its current height is positive,
                // and the stored width is updated either way.
                if (getSize().height > 0) {
                    RowCell.this.setOffset(width, getSize().height);
                }
                super.setWidth(width);
                if (RowCell.this.getRow() != null && RowCell.this.getRow().getTable() != null) {
                    RowCell.this.getRow().getTable().notifyChange("_layout", null, null);
                }
            }
        };
        // Starts from the current dimension values, so installing the override changes how the
        // setters behave without changing the size.
        dimensionStyle.copyFrom(getStyle().getDimensionStyle());
        dimensionStyle.setResizeProperties(com.synezo.evc.model.lookAndFeel.DimensionStyle.ResizeProperties.SOUTH_EAST);
        getStyle().setDimensionStyle(dimensionStyle);
        getStyle().getPositioningStyle().setCanHavePosition(false);
    }
}
