/*
 * RowCell is one cell of a Row. It holds its content in an ItemGroup (free layout, 180 by 30 at
 * first) and keeps a list of RowCellInstance objects. The constructor that takes a Row appends the
 * cell to that row, so creating a cell also adds it. setSize keeps the grid consistent: a height
 * change resizes every cell in the row, a width change copies the width to the cell at the same
 * index in the other row, and the grid is then widened by the width difference. Position is
 * computed rather than stored, and whether a cell is a header or data cell is decided by comparing
 * its row with the grid's rows.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.Style;
import com.synezo.prototyper.api.ui.component.ICell;
import com.synezo.prototyper.api.ui.component.IDataCell;
import com.synezo.prototyper.api.ui.component.IDataGrid;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.ITable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RowCell extends ItemContainer implements IDataCell {
	
	/**
	 * Null after the no-arg constructor; getParentItemGroup, setSize and firePropertyChange check
	 * for null before using it.
	 */
	private Row row;
	private List<RowCellInstance> instancesList = new ArrayList<RowCellInstance>();
	
	public RowCell() {
		
		this.itemGroup = new ItemGroup(this);
		this.getItemGroup().setLayoutType(LayoutStyle.LayoutType.FREE);
		this.itemGroup.setSize(180, 30);
		this.uuid = getNewUUID();
		this.setEventFirer(true);
		overrideDimensionStyle();
	}
	
	public RowCell(Row row) {
		
		this.row = row;
		this.itemGroup = new ItemGroup(this);
		this.getItemGroup().setLayoutType(LayoutStyle.LayoutType.FREE);
		this.itemGroup.setSize(180, 30);
		this.uuid = getNewUUID();
		// Registering here is what puts the cell into the row; Row.getClone relies on this.
		this.row.addCelltoList(this);
		this.setEventFirer(true);
		overrideDimensionStyle();
		this.userId = createNewId();
	}
	
	/**
	 * Works like Row's version, but the layout event is fired on the row's grid and the resize
	 * handle is set to the south-east corner.
	 */
	@SuppressWarnings("serial")
	public void overrideDimensionStyle() {
		
		DimensionStyle dimStyle = new DimensionStyle() {
			
			@Override
			public void setHeight(int value) {
				
				if (getSize().width > 0) {
				
					RowCell.this.setSize(getSize().width, value);
				}
				
				super.setHeight(value);
				
				if (RowCell.this.getRow() != null && RowCell.this.getRow().getGridView() != null)
					RowCell.this.getRow().getGridView().firePropertyChange("_layout", null, null);
			}
			
			@Override
			public void setWidth(int value) {
				
				if (getSize().height > 0) {
				
					RowCell.this.setSize(value, getSize().height);
				}	
				
				super.setWidth(value);
				
				if (RowCell.this.getRow() != null && RowCell.this.getRow().getGridView() != null)
					RowCell.this.getRow().getGridView().firePropertyChange("_layout", null, null);
			};
		};	
				
		dimStyle.copyStyleValues(this.getLookNFeel().getDimensionStyle());
		dimStyle.setResizeDimension(DimensionStyle.ResizeProperties.SOUTH_EAST);
		
		this.getLookNFeel().setDimensionStyle(dimStyle);
		
		this.getLookNFeel().getPositioningStyle().setCanHavePosition(false);
	}
		
	public Row getRow() {
		return row;
	}
	
	public List<RowCellInstance> getRowCellInstances() {
		return instancesList;
	}
	
	public void addCellToList(RowCellInstance rowCellInstance) {	
		
		this.instancesList.add(rowCellInstance);
	}
	
	public void removeCellFromList(RowCellInstance rowCellInstance) {
		
		// The instance's own instances are cleared before it is dropped from this cell's list.
		rowCellInstance.removeAllInstances();
		this.instancesList.remove(rowCellInstance);
	}
	
	@Override
	public AbstractItemGroup getParentItemGroup() {
		
		if (this.row != null) {
			return this.row.getParentItemGroup();
		}
		return null;
		
	}
	
	/**
	 * Clears each instance's own instances, then empties the list.
	 */
	public void removeAllInstances() {
		
		for (RowCellInstance rowCellInstance : instancesList) {
			
			rowCellInstance.removeAllInstances();
		}
		
		this.instancesList.clear();
	}
	
	public String getName() {
		return "Row Cell";
	}
	
	public String getLocaleKey() {
		return "rowCell";
	}
	
	/**
	 * The constructor adds the clone to the given row. The item group is cloned with the clone as
	 * its owner, and its layout type is copied after the group is assigned.
	 */
	public RowCell getClone(Row row){
		
		RowCell clone = new RowCell(row);
		clone.setRowCellSize(getSize().width, getSize().height);

		ItemGroup cloneItemGroup = this.getItemGroup().getClone(clone);
		clone.setItemGroup(cloneItemGroup);
		cloneItemGroup.setLayoutType(getItemGroup().getLayoutType());
		
		clone.overrideDimensionStyle();
			
		return clone;
	}
	
	public RowCell getClone(){
		
		RowCell clone = new RowCell();
		clone.setRowCellSize(getSize().width, getSize().height);

		ItemGroup cloneItemGroup = this.getItemGroup().getClone(clone);
		clone.setItemGroup(cloneItemGroup);
		cloneItemGroup.setLayoutType(getItemGroup().getLayoutType());
		
		clone.overrideDimensionStyle();
		
		return clone;
	}
	
	/**
	 * y is always 0 and x is the sum of the widths of the cells before this one. Example: widths
	 * 80, 120, 100 put the third cell at x = 200. A cell that is not in the row's list gets the
	 * sum of all the widths.
	 */
	public EVCPoint getPosition() {
    	    	    	    	    	    	
    	EVCPoint position = super.getPosition();    
    	
    	position.x = 0;
    	position.y = 0;
    	
    	// x is the sum of the widths of the preceding cells
    	for (RowCell currentRowCell : getRow().getCellList()) {
    		
    		if (currentRowCell.equals(this)) {
    			break;
    		}
    		    		
    		position.x += currentRowCell.getSize().width;
    	}
    	    	
		return position;
    }
	
	@Override
	public void setSize(EVCDimension d) {
		setSize(d.width, d.height);
	}
	
	@Override
	public void setSize(int w, int h) {
		
		EVCDimension oldSize = getSize();
		// The old size is read before the change so the differences below can be computed.
		super.setSize(w, h);	
		
		if (getRow() != null && getRow().getGridView() != null) {
						
			if (oldSize.height != h) {
				// setRowCellsHeight resizes every cell through setRowCellSize, so this cell's
				// setSize is not entered again.
				getRow().setRowCellsHeight(h);
			}		
			
			if (oldSize.width != w) {	
				
				// Keep the matching cell of the other row in the same column width
				int pos = getRow().getCellList().indexOf(this);
									
				// The mirrored cell is resized with setRowCellSize, which does not call back here.
				// The size check skips a row with fewer cells than this index.
				if (getRow().getGridView().getDataRow().equals(getRow())) {
				
					if (getRow().getGridView().getHeaderRow().getCellList().size() > pos) {	
						getRow().getGridView().getHeaderRow().getCellList().get(pos).setRowCellSize(w, getRow().getGridView().getHeaderRow().getCellList().get(pos).getSize().height);
					}
					
				} else {
					
					if (getRow().getGridView().getDataRow().getCellList().size() > pos) {	
						getRow().getGridView().getDataRow().getCellList().get(pos).setRowCellSize(w, getRow().getGridView().getDataRow().getCellList().get(pos).getSize().height);
					}
				}
								
			}	
					
			// Example: a row 300 wide whose cell goes from 100 to 150 gives 300 - 100 + 150 = 350,
			// plus the left and right borders, for the grid width. The row width is read before
			// the row is updated, and the grid height is left as it was.
			getRow().getGridView().setDataListSize((getRow().getSize().width - oldSize.width) + w + getRow().getGridView().getLookNFeel().getBorderStyle().getSeenLeftWidth() +                                
																								getRow().getGridView().getLookNFeel().getBorderStyle().getSeenRightWidth(), 
																								getRow().getGridView().getSize().height);
										
			getRow().getGridView().setRowSize((getRow().getSize().width - oldSize.width) + w, getRow().getGridView().getSize().height);													
		}
	}
	
	/**
	 * Sets only the size, with no height spread, width mirroring or grid update; Row uses this
	 * while scaling cells.
	 */
	public void setRowCellSize(int width, int height) {
		
		super.setSize(width, height);		
	}
	
	@Override
	public LookNFeel getLnFTemplateFor() {
		// The template is kept under HEADERCELL for header cells and under ROWCELL for all others.
		if (this.getRow().equals(getRow().getGridView().getHeaderRow())) {
			return this.getParentItemGroup().getLnFTemplateFor(ILnFComponent.LnFComponentType.HEADERCELL);
		} else {
			return this.getParentItemGroup().getLnFTemplateFor(ILnFComponent.LnFComponentType.ROWCELL);
		}
	}
	
	@Override
	public void setLnFTemplateFor(LookNFeel lnf) {
		if (this.getRow().equals(getRow().getGridView().getHeaderRow())) {
			this.getParentItemGroup().setLnFTemplateFor(ILnFComponent.LnFComponentType.HEADERCELL, lnf);
		} else {
			this.getParentItemGroup().setLnFTemplateFor(ILnFComponent.LnFComponentType.ROWCELL, lnf);
		}
	}

	public boolean isHeaderCell() {
		
		if (this.getRow().equals(getRow().getGridView().getHeaderRow())) {
						
			return true;
		}
		
		return false;
	}
	
	/**
	 * True only when the owning row is the grid's data row; any other row gives false.
	 */
	public boolean isDataCell() {
		
		if (this.getRow().equals(getRow().getGridView().getDataRow())) {
			
			return true;
		}
		
		return false;
	}
	
	@Override
    public void firePropertyChange(String propName, Object oldValue, Object newValue) {
    	
    	super.firePropertyChange(propName, oldValue, newValue);
    	    	   	
    	// Only "sizeChanged" is passed up to the row, which can pass it on to the grid.
    	if (getRow() != null && propName.equals("sizeChanged")) {
    		
    		getRow().firePropertyChange(propName, oldValue, newValue);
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
	public String getBaseId() {
		return "Row_cell";
	}

	@Override
	public String getToolTip() {

		return this.itemGroup.getToolTip();
	}

	/**
	 * Each cell spans exactly one column and one row.
	 */
	public Integer getApiColSpan() {
		
		 return 1;
	}

	@Override
	public ITable getApiParent() {
		
		return (ITable) this.row.getGridView();
	}
	
	public Integer getApiRowSpan() {
		
		return 1;
	}
	
	@Override
	public ILayout getApiLayout() {
		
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
		
		// The cell's scrollbar visibility is mapped to an overflow attribute and then to the API
		// overflow type.
		return ILayout.ApiOverflowType.getType(Style.getOverflowAttribute(this.getHorizontalScrollbarVisible()));
	}

	public ILayout.ApiOverflowType getApiVerticalOverflow() {
		
		return ILayout.ApiOverflowType.getType(Style.getOverflowAttribute(this.getVerticalScrollbarVisible()));
	}

	/**
	 * Uses this cell's index in its row to pick the header cell and the data-row cell at that same
	 * index, header first. Both rows need a cell at that index.
	 */
	public Collection<ICell> getColumnCells() {

		List<ICell> columnCells = new ArrayList<ICell>();
		
		Integer columnIndex = this.row.getApiChildren().indexOf(this);
		IDataGrid grid = this.row.getApiParent();
		
		columnCells.add((ICell)grid.getApiHeader().getApiChildren().get(columnIndex));
		columnCells.add((ICell)grid.getApiDataRow().getApiChildren().get(columnIndex));
		
		return columnCells;
	}

	public Collection<ICell> getRowCells() {
		
		// Returns a new list of every cell in this row, including this one.
		return new ArrayList<ICell>(this.row.getApiChildren());
	}	

}
