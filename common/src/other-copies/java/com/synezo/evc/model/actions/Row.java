/*
 * Row models one row of a grid (a DataList). It owns an ordered list of RowCell children and a
 * list of RowInstance objects, and holds a MutableValue typed as List. Resizing moves both down
 * and out: setSize scales each cell's width in proportion to the old row width, then
 * resizeDataList sets the grid's size from this row, the other row and the grid borders, and
 * matches the other row's width. The replacement DimensionStyle sends style edits back into
 * setSize and fires "_layout" on the grid. getPosition shifts the row by the grid's top and left
 * borders, and shifts the data row down by the header height as well.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemGroupAdapter;
import com.synezo.evc.model.businessLogic.IMutableValueItem;
import com.synezo.evc.model.businessLogic.MutableValue;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.prototyper.api.ui.component.IDataCell;
import com.synezo.prototyper.api.ui.component.IDataGrid;
import com.synezo.prototyper.api.ui.component.IDataRow;
import com.synezo.prototyper.api.ui.component.IHeaderRow;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.List;

public class Row extends GraphicalLook implements IMutableValueItem, IItemGroupAdapter, IDataRow, IHeaderRow {
	
	/**
	 * Owning grid, or null after the no-arg constructor; getParentItemGroup, resizeDataList and
	 * firePropertyChange check for null before using it.
	 */
	private DataList gridView;	
	private List<RowCell> cellList;
	private List<RowInstance> instancesList;
	/**
	 * Created with this row as owner, a null initial value and List as its value type.
	 */
	private MutableValue mutable;
		
	/**
	 * Builds a row with no grid, so there is no initial width from a grid and no userId is
	 * assigned.
	 */
	public Row() {
		
		super();		
		this.cellList = new ArrayList<RowCell>();
		this.instancesList = new ArrayList<RowInstance>();
		this.mutable = new MutableValue(this, null, List.class);		
		// The look-and-feel must exist before overrideDimensionStyle, which copies values out of
		// its current dimension style.
		this.createLookNFeel();
		this.uuid = getNewUUID();
		this.setEventFirer(true);
		overrideDimensionStyle();
	}
	
	public Row(DataList gridView) {
		
		super();
		this.gridView = gridView;
		this.cellList = new ArrayList<RowCell>();
		this.instancesList = new ArrayList<RowInstance>();
		this.mutable = new MutableValue(this, null, List.class);	
		this.createLookNFeel();
		// Width comes from the grid and height starts at 30; this runs the overriding setSize,
		// whose cell loop does nothing because cellList is still empty.
		this.setSize(gridView.getSize().width, 30);
		this.uuid = getNewUUID();
		this.setEventFirer(true);
		overrideDimensionStyle();
		this.userId = createNewId();
	}
	
	/**
	 * Replaces the look-and-feel's dimension style with a subclass that copies the current values.
	 * Its setters push the new size into this row's setSize, store the value, then fire "_layout"
	 * on the grid. It also turns off free positioning, because getPosition derives the row's place
	 * from the grid.
	 */
	@SuppressWarnings("serial")
	public void overrideDimensionStyle() {
		
		DimensionStyle dimStyle = new DimensionStyle() {
			
			@Override
			public void setHeight(int value) {
				
				// The row is resized only when its width is already positive; otherwise only the
				// style value is stored.
				if (getSize().width > 0) {
				
					Row.this.setSize(getSize().width, value);
				}
				
				super.setHeight(value);
				
				if (Row.this.getGridView() != null)
					Row.this.getGridView().firePropertyChange("_layout", null, null);
			}
			
			@Override
			public void setWidth(int value) {
				
				if (getSize().height > 0) {
				
					Row.this.setSize(value, getSize().height);
				}	
				
				super.setWidth(value);
				
				if (Row.this.getGridView() != null)
					Row.this.getGridView().firePropertyChange("_layout", null, null);
			};
		};	
				
		dimStyle.copyStyleValues(this.getLookNFeel().getDimensionStyle());
		
		this.getLookNFeel().setDimensionStyle(dimStyle);
		
		this.getLookNFeel().getPositioningStyle().setCanHavePosition(false);
	}
	
	public DataList getGridView() {
		return gridView;
	}
	
	public void setCellList(List<RowCell> cellList) {
		this.cellList = cellList;
	}
	
	public List<RowCell> getCellList() {
		return cellList;
	}
	
	public void addCelltoList(RowCell cell) {
		this.cellList.add(cell);
	}
	
	public void addCelltoList(int index, RowCell cell) {
		
		this.cellList.add(index, cell);
	}
	
	public void removeCellfromList(RowCell cell) {
		
		this.cellList.remove(cell);
	}
	
	public List<RowInstance> getRowInstances() {
		return instancesList;
	}
	
	public void addRowInstance(RowInstance rowInstance) {
		this.instancesList.add(rowInstance);
	}
	
	/**
	 * Walks the cells of the instance's model row and removes each cell instance bound to this row
	 * instance. The copy at the next step is needed because removeCellFromList changes the list
	 * being scanned.
	 */
	public void removeRowInstance(RowInstance rowInstance) {
		
		for (RowCell rowCell : rowInstance.getModelRow().getCellList()) {
			
			List<RowCellInstance> rci = new ArrayList<RowCellInstance>(rowCell.getRowCellInstances());
			for (RowCellInstance rowCellInstance : rci) {
				
				if (rowInstance.equals(rowCellInstance.getRowInstance())) {
					
					rowCell.removeCellFromList(rowCellInstance);
				}
			}
		}
		
		this.instancesList.remove(rowInstance);
	}
	
	/**
	 * Clears the instances of every cell first, then this row's own instance list.
	 */
	public void removeAllRowInstances() {
		
		for (RowCell rowCell : this.cellList) {
			
			rowCell.removeAllInstances();
		}
		this.instancesList.clear();
	}
	
	public String getLocaleKey() {								
		return "row";
	}
	
	public String getName() {
		return "Row";
	}
	
		
	@Override
	public AbstractItemGroup getParentItemGroup() {
		if (this.gridView != null) {
			return this.gridView.getParentItemGroup();
		}
		return null;
	}
	
	/**
	 * The new row starts sized from dataList, and setRowSize then gives it this row's exact size
	 * without scaling cells. Each RowCell clone adds itself to the new row through its
	 * constructor, so the returned cell is not needed here.
	 */
	public Row getClone(DataList dataList){
		Row clone = new Row(dataList);
		clone.setRowSize(getSize().width, getSize().height);
		clone.setLookNFeel(this.getLookNFeel().getClone());		
		for (RowCell cell : this.cellList){ 
			cell.getClone(clone);
		}
		
		// Reapplied so the cloned look-and-feel just assigned also has the resizing dimension
		// style.
		clone.overrideDimensionStyle();
			
		return clone;
	}
	
	@Override
	public Row getClone(){
		
		// This clone has no grid, so the grid-related steps in its later resize calls are skipped.
		Row clone = new Row();
		clone.setRowSize(getSize().width, getSize().height);
		clone.setLookNFeel(this.getLookNFeel().getClone());		
		for (RowCell cell : this.cellList){ 
			cell.getClone(clone);
		}
		
		clone.overrideDimensionStyle();
			
		return clone;
	}

	@Override
	public List<IItem> getIItemList() {
		
		List<IItem> iitemList = new ArrayList<IItem>();
		for (RowCell cell : this.cellList) {
			iitemList.addAll(cell.getIItemList());
		}
		
		return iitemList;
	}
	
	@Override
	public List<GraphicalLook> getGraphicalLookList() {	
		return getGraphicalLookList(true);
	}
	
	/**
	 * Pre-order: each cell comes first, followed by that cell's own descendants.
	 */
	@Override
	public List<GraphicalLook> getGraphicalLookList(boolean searchForCCIChildren) {
		
		List<GraphicalLook> iitemList = new ArrayList<GraphicalLook>();
		for (RowCell cell : this.cellList) {
			
			iitemList.add(cell);
			iitemList.addAll(cell.getGraphicalLookList(searchForCCIChildren));
		}
		
		return iitemList;
	}
	
	public List<GraphicalLook> getSimulationGraphicalLookList(boolean searchForCCIChildren) {
		
		List<GraphicalLook> iitemList = new ArrayList<GraphicalLook>();
		for (RowCell cell : this.cellList) {
			
			iitemList.add(cell);
			iitemList.addAll(cell.getSimulationGraphicalLookList(searchForCCIChildren));
		}
		
		return iitemList;
	}
	
	@Override
	public List<GraphicalLook> getIdentifiedModelList(boolean searchForCCIChildren) {
		
		List<GraphicalLook> iitemList = new ArrayList<GraphicalLook>();
		for (RowCell cell : this.cellList) {
			
			iitemList.add(cell);
			iitemList.addAll(cell.getIdentifiedModelList(searchForCCIChildren));
		}
		
		return iitemList;
	}

	public List<AbstractItemGroup> getItemGroups() {
		
		List<AbstractItemGroup> itemGroupList = new ArrayList<AbstractItemGroup>();
		for (RowCell cell : this.cellList) {
			
			itemGroupList.addAll(cell.getItemGroups());
		}
		
		return itemGroupList;
	}
	
	public List<GraphicalLook> getCells() {
		
		List<GraphicalLook> iitemList = new ArrayList<GraphicalLook>();
		for (RowCell cell : this.cellList) {
			
			iitemList.add(cell);
		}
		return iitemList;
	}

   
    public MutableValue getMutableValue() {
    	     
    	return this.mutable;
    }
    
    public void resetValue() {
		getMutableValue().setValue(null);
	}
    
    public void setMutableValue(Object value) {
        this.mutable.setValue(value);
    }
    
    public Object getDefaultValue() {
    	
    	return null;
    }
    
    @Override
    public void setSize(EVCDimension newSize) {
    	
    	setSize(newSize.width, newSize.height);
    }
    
    /**
     * Example: an old width of 200 with cells 50 and 150 resized to 300 gives 300*50/200 = 75, and
     * the last cell gets 300 - 75 = 225. Integer division rounds down, so the last cell takes the
     * leftover pixels. An old width of zero or less counts as 1, which avoids dividing by zero.
     */
    @Override
    public void setSize(int w, int h) {

    	EVCDimension oldSize = getSize();
    	
    	int oldWidth = oldSize.width;
    	if (oldSize.width <= 0) {  		
    		oldWidth = 1;
    	}
    	
    	// Cells are scaled proportionally; the last one takes the remainder
    	int totalSize = 0;
    	for (int i=0; i<this.cellList.size(); i++) {
    		
    		RowCell cell = this.cellList.get(i);   		
    		int newWidth = (w * cell.getSize().width) / oldWidth;
    		
    		if (i == this.cellList.size() -1 ) {
    			newWidth = (w) - totalSize;
    		}
    		
    		// setRowCellSize sets the cell's size directly, so a cell does not push its change
    		// back into this row.
    		cell.setRowCellSize(newWidth, h);
    		totalSize += newWidth;
    	}
    	
    	// The row's own size is set only after the cells, and the grid is resized last.
    	super.setSize(w, h);    	
    	resizeDataList(w, h); 
    }
    
    /**
     * Keeps each cell's width and only changes heights. setRowSize skips proportional scaling,
     * which would recompute the widths that were just kept.
     */
    public void setRowCellsHeight(int h) {
    	
    	for (int i=0; i<this.cellList.size(); i++) {
    		
    		RowCell cell = this.cellList.get(i);   		    		
    		cell.setRowCellSize(cell.getSize().width, h);    		
    	}
    	
    	setRowSize(getSize().width, h);
    	
    	resizeDataList(getSize().width, h);
    }
    
    /**
     * If this is the grid's data row, the grid becomes w plus the left and right borders wide, and
     * header height plus h plus the top and bottom borders high. Example: w 300, borders of 1,
     * header 30, h 40 gives 302 by 72. Otherwise the data row's height takes the header's place in
     * that sum.
     */
    private void resizeDataList(int w, int h) {
    	
    	if (getGridView() != null && getGridView().getDataRow() != null) {
        	
    		if (getGridView().getDataRow().equals(this)) {
        		
        		getGridView().setDataListSize(w + getGridView().getLookNFeel().getBorderStyle().getSeenLeftWidth() + 			                			   				                			  
        				getGridView().getLookNFeel().getBorderStyle().getSeenRightWidth(), 
        				(getGridView().getHeaderRow().getSize().height + h) + 
        				getGridView().getLookNFeel().getBorderStyle().getSeenTopWidth() + 
        				getGridView().getLookNFeel().getBorderStyle().getSeenBottomWidth());			                	
        		
        		// Gives the header the data row's width. The header's setSize comes back here but
        		// takes the other branch, and the recursion stops once the widths already match.
        		if (getGridView().getHeaderRow() != null &&
        				(getGridView().getHeaderRow().getSize().width != w || getGridView().getHeaderRow().getSize().height != getGridView().getHeaderRow().getSize().height)) {
        			
            		Row row = getGridView().getHeaderRow();
            		row.setSize(w, getGridView().getHeaderRow().getSize().height);	            		
            	}
        		
        	} else {
        		
        		getGridView().setDataListSize(w + getGridView().getLookNFeel().getBorderStyle().getSeenLeftWidth() + 			                			   				                			  
        				getGridView().getLookNFeel().getBorderStyle().getSeenRightWidth(), 
        				(getGridView().getDataRow().getSize().height + h) + 
        				getGridView().getLookNFeel().getBorderStyle().getSeenTopWidth() + 
        				getGridView().getLookNFeel().getBorderStyle().getSeenBottomWidth());			                	
        		
        		// For the header or any other row, gives the data row the same width, keeping the
        		// data row's height.
        		if (getGridView().getDataRow().getSize().width != w || getGridView().getDataRow().getSize().height != getGridView().getDataRow().getSize().height) {
        			
            		Row row = getGridView().getDataRow();
            		row.setSize(w, getGridView().getDataRow().getSize().height);	            		
            	}
        	}	        		
    	}
    }
    
    /**
     * Sets only this row's size, without scaling cells or resizing the grid.
     */
    public void setRowSize(int width, int height) {
    	
    	super.setSize(width, height);    	
    }
    
    @Override
    public EVCPoint getPosition() {
    	
    	// Example: grid borders top 2 and left 1, stored position (0,0), header height 30: the
    	// header is at (1,2) and the data row at (1,32).
    	int desplY = getGridView().getLookNFeel().getBorderStyle().getSeenTopWidth();
    	int desplX = getGridView().getLookNFeel().getBorderStyle().getSeenLeftWidth();
    	
    	if (getGridView().getHeaderRow().equals(this)) {
    		
    		EVCPoint position = super.getPosition();
    		position.x = position.x + desplX;
    		position.y = position.y + desplY;    		
    		return position;
    	}
    	
    	EVCPoint position = super.getPosition();
    	position.x = position.x + desplX;
    	position.y = position.y + desplY;
    	
    	// Data row is placed below the header row
    	position.y = position.y + getGridView().getHeaderRow().getSize().height;
    	
		return position;
    }
    
    @Override
    public void firePropertyChange(String propName, Object oldValue, Object newValue) {
    	
    	super.firePropertyChange(propName, oldValue, newValue);
    	    	    	
    	// Only "sizeChanged" is forwarded to the grid; other property names stay local.
    	if (getGridView() != null && propName.equals("sizeChanged")) {
    		
    		getGridView().firePropertyChange(propName, oldValue, newValue);
    	}
    }

	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.ROW;
	}

	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType() {
		return ILnFComponent.LnFComponentType.ROW;
	}
	
	@Override
	public String getBaseId() {
		return "Row";
	}

	@Override
	public List<EVCFileHandler<?>> getResources(boolean includeGenerated) {
		// Adds the resources of every cell that reports having any to the list returned by the
		// superclass.
		List<EVCFileHandler<?>> l = super.getResources(includeGenerated);
		
		for (RowCell rowCell : getCellList()) {
			if (rowCell.hasResources()) {
				l.addAll(rowCell.getResources(includeGenerated));
			}
		}
		return l;
	}
	
	@Override
	public boolean hasResources() {
		if (super.hasResources()) {
			return true;
		}
		
		for (RowCell rowCell : getCellList()) {
			if (rowCell.hasResources()) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public IDataGrid getApiParent() {
		return this.gridView;
	}

	@Override
	public List<IDataCell> getApiChildren() {
		// Returns a new list, so callers cannot change cellList through it.
		return new ArrayList<IDataCell>(this.cellList);
	}	

}
