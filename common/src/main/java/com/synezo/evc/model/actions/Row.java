/*
 * Models one template row of a data list: an ordered list of RowCell objects, the RowInstance
 * copies made from it, and a link to the owning DataListComponent or classic DataList. Size
 * changes flow down and up: setOffset splits a new width among the cells, then resizes the table
 * and gives the table's other row (header or data row) the same width. A custom DimensionStyle
 * sends width and height edits through setOffset and asks the table to lay out again. Copies are
 * built by cloning each cell into a new row and then calling linkTo, which copies size, style and
 * interactions. Most traversal methods list each cell followed by that cell's own components.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ChildCollector;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.prototyper.api.ui.component.IDataCell;
import com.synezo.prototyper.api.ui.component.IDataList;
import com.synezo.prototyper.api.ui.component.IDataRow;
import com.synezo.prototyper.api.ui.component.IHeaderRow;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.ArrayList;
import java.util.List;

public class Row extends CanvasComponentModel implements ChildCollector, IDataRow, IHeaderRow {
	
	/**
	 * Order matters: setOffset gives the rounding remainder to the last cell, and the traversal
	 * methods list components in this order.
	 */
	private List<RowCell> cells;
	/**
	 * Set only by the two-argument constructor, so it is null for rows from the no-arg constructor
	 * such as cloneRow results. Most methods check for null before using it.
	 */
	private DataListComponent table;
	/**
	 * Filled by the RowInstance constructor through addRowInstance; an instance's index here is
	 * what RowInstance.getIndexInTable reports.
	 */
	private List<RowInstance> rowInstances;
	
	/**
	 * Builds a row with no table. cloneRow uses it, and it is the only constructor here that
	 * generates a uuid.
	 */
	public Row() {
		super();
		cells = new ArrayList<>();
		rowInstances = new ArrayList<>();
        // The look must exist before initDimensionStyle, which copies from the current dimension
        // style.
        initLookNFeel();
		uuid = generateUuid();
		setEventsEnabled(true);
		initDimensionStyle();
	}

	/**
	 * Builds a row inside a table and registers it as the table's header or data row, depending on
	 * isHeader.
	 */
	public Row (DataListComponent table, boolean isHeader){
		this.table = table;
		this.cells = new ArrayList<>();
		this.rowInstances = new ArrayList<>();
        initLookNFeel();
		// Starts as wide as the table and 30 high. There are no cells yet, so only the row's own
		// size and the table sync in setOffset run.
		setOffset(table.getSize().width, 30);
		setEventsEnabled(true);
		initDimensionStyle();
		if (isHeader) {
			table.setHeader(this);
		}else{
			table.setDataRow(this);
		}		
		// Runs after registration, because initIdentifiers asks isHeader, which compares against
		// the table's header row.
		initIdentifiers();
	}

	/**
	 * Replaces the dimension style with a subclass that copies the current values and routes every
	 * width or height edit through setOffset. linkTo calls this again after setStyle, because
	 * setStyle installs a new style object that lacks the override.
	 */
	public void initDimensionStyle() {
		DimensionStyle dimensionStyle = new DimensionStyle() {
			@Override
			public void setHeight(double height) {
				// Cells are rescaled only once the other dimension is positive. For example, while
				// the width is still 0, a height edit just stores the height.
				if (getSize().width > 0){
					Row.this.setOffset(getSize().width, height);	
				}
				super.setHeight(height);
				// Rows with no table skip the layout notice.
				if(Row.this.getTable() != null){
					Row.this.getTable().notifyChange("_layout", null, null);
				}
			}
			@Override
			public void setWidth(double width) {
				if (getSize().height > 0){
					Row.this.setOffset(width, getSize().height);	
				}
				super.setWidth(width);
				if(Row.this.getTable() != null){
					Row.this.getTable().notifyChange("_layout", null, null);
				}
			}
		};
		dimensionStyle.copyFrom(getStyle().getDimensionStyle());
		this.getStyle().setDimensionStyle(dimensionStyle);
		// Rows cannot be dragged; their place comes from getPosition.
		getStyle().getPositioningStyle().setMovable(false);
	}
	
	public DataListComponent getTable() {
		return table;
	}

	public void setCells(List<RowCell> cells){
		this.cells = cells;
	}

	public List<RowCell> getCells(){
		return cells;
	}

	public void addCell(RowCell celda){
		cells.add(celda);
	}
	
	public void insertCell(int index, RowCell cella){
		// ArrayList throws IndexOutOfBoundsException unless index is between 0 and the cell count.
		cells.add(index, cella);
	}
	
	public void removeCell(RowCell celda){
		cells.remove(celda);
	}
	
	public List<RowInstance> getRowInstances() {
		return rowInstances;
	}

	public void addRowInstance(RowInstance rowInstance) {
		rowInstances.add(rowInstance);
	}

	/**
	 * Walks the cells of the instance's own row and drops every cell child whose row container is
	 * this instance. It then removes the instance from the list.
	 */
	public void removeRowInstance(RowInstance rowInstance) {
		for (RowCell cell: rowInstance.getRow().getCells()) {
			// The loop iterates over a copy so that removeChild can change the cell's child list
			// while the loop runs.
			List<RowCellInstance> cellInstances = new ArrayList<>(cell.getChildren5());
			for (RowCellInstance cellInstance: cellInstances) {
				if (rowInstance.equals(cellInstance.getRowContainer())) {
					cell.removeChild(cellInstance);
				}
			}
		}
		rowInstances.remove(rowInstance);
	}
	
	/**
	 * Drops all children of every cell, not just the children tied to one instance, and then
	 * forgets every instance.
	 */
	public void clearRowInstances() {
		for (RowCell cell: cells) {
			cell.clearChildren();
		}
		rowInstances.clear();
	}
	
	@Override
	public String getMessageKey() {
		return "row";
	}

	@Override
	public String getName() {
		return "Row";
	}

	@Override
	public ComponentContainer getActionType() {
		// Prefers the new table, falls back to the classic grid view, and returns null when the
		// row has neither.
		if (table != null){
			return table.getActionType();
		}
		return gridView != null ? gridView.getActionType() : null;
	}

	/** The classic data list holding the row (the older copy's grid view; DataList.setHeaderRow/setDataRow set it) */
	private DataList gridView;

	public DataList getGridView() {
		return gridView;
	}

	public void setGridView(DataList gridView) {
		this.gridView = gridView;
		// A row attached to a classic list without a look gets one here.
		if (getLookNFeel() == null) {
			createLookNFeel();
		}
	}

	/** The template's row look: the classic look a row of a list copies once its list holds it */
	@Override
	public com.synezo.evc.model.lookAndFeel.LookNFeel getLnFTemplateFor() {
		return getLnFTemplateFor(getLnFComponentType());
	}

	/**
	 * Returns false when the row has no table or the table has no header row.
	 */
	public boolean isHeader(){
		if (getTable() != null && getTable().getHeaderRow() != null){
			return getTable().getHeaderRow().equals(this);
		}
		return false;
	}
	
	/**
	 * The new row takes the same header or data role in the target table. Its cells are cloned
	 * before linkTo, and linkTo's setSizeRaw then sets the row size without rescaling those cells.
	 */
	public Row copyToTable(DataListComponent table){
		Row row = new Row(table, isHeader()); 
		for (RowCell cell : this.cells) {
			cell.cloneIntoRow(row);
		}		
		linkTo(row);
		return row;
	}	
	
	@Override
	public void linkTo(Object receptor){
		super.linkTo(receptor);		
		Row row = (Row) receptor;		
		// setSizeRaw stores the size without redistributing it over the receptor's already cloned
		// cells or touching its table.
		row.setSizeRaw(getSize().width, getSize().height);
		row.setStyle(getStyle().copy());
		// The copied style lacks the override, so it is wrapped again here; otherwise the copy's
		// size edits would no longer reach its cells.
		row.initDimensionStyle();
		row.setDisplayName(getDisplayName());
		row.setVisible(isVisible());
		// Interactions are copied only when the receptor has none, so existing interactions on the
		// target are kept.
		if (row.getInteractions() == null) {
            row.setInteractions(getInteractions() != null? getInteractions().copy():null);
		}
	}

	/**
	 * Like copyToTable, but the copy belongs to no table.
	 */
	public Row cloneRow() {
		Row row = new Row();
		for (RowCell cell : this.cells) {
			cell.cloneIntoRow(row);
		}
		linkTo(row);
		return row;
	}
	
	@Override
	public List<ActionComponent> getAllDescendants() {
		List<ActionComponent> childs = new ArrayList<ActionComponent>();
		 for (RowCell celda : cells) {
			 childs.addAll(celda.getAllDescendants());
			}
		return childs;
	}
	
	@Override
	public List<CanvasComponentModel> getDefaultSiteComponents() {
		return getSiteComponentsDeep(true);
	}
	
	/**
	 * Each cell comes before its own deep components. getDefaultSiteComponents calls this with
	 * true.
	 */
	@Override
	public List<CanvasComponentModel> getSiteComponentsDeep(boolean excludeLockedElems) {
		List<CanvasComponentModel> cmp = new ArrayList<CanvasComponentModel>();	
		for (RowCell celda : this.cells) {
			cmp.add(celda);
			cmp.addAll(celda.getSiteComponentsDeep(excludeLockedElems));
		}
		return cmp;
	}
	
	@Override
	public List<CanvasComponentModel> getSiteComponentsShallow(boolean excludeLockedElems) {
		List<CanvasComponentModel> cmp = new ArrayList<CanvasComponentModel>();
		for (RowCell celda : this.cells) {
			cmp.add(celda);
			cmp.addAll(celda.getSiteComponentsShallow(excludeLockedElems));
		}
		return cmp;
	}

	@Override
	public void initIdentifiers() {
		// The header's display name is set before super.initIdentifiers runs.
		if (isHeader()){
			setDisplayName(buildDisplayName());
		}
		super.initIdentifiers();
	}

	@Override
	public List<CanvasComponentModel> collectSiteComponents(boolean editMode) {
		List<CanvasComponentModel> components = new ArrayList<CanvasComponentModel>();	
		for (RowCell cell : this.cells) {
			components.add(cell);
			components.addAll(cell.collectSiteComponents(editMode));
		}
		return components;
	}
	
	@Override
	public List<CanvasComponentModel> getVisibleSiteComponents(boolean editMode){
		List<CanvasComponentModel> cmp = new ArrayList<CanvasComponentModel>();	
		for (RowCell celda : this.cells) {
			cmp.add(celda);
			cmp.addAll(celda.getVisibleSiteComponents(editMode));
		}
		return cmp;
	}

    /**
     * Concatenates every cell's ancestors. Duplicates shared by several cells are kept.
     */
    public List<ComponentContainer> getCellContainers() {
        List<ComponentContainer> ownerExpressions = new ArrayList<>();
        for (RowCell cell : cells) {
            ownerExpressions.addAll(cell.getAncestors());
        }
        return ownerExpressions;
    }

	/**
	 * Returns a new list, so callers can change it without touching the row's cells.
	 */
	public List<CanvasComponentModel> getCellList() {
		List<CanvasComponentModel> result = new ArrayList<>();
		for (RowCell cell : cells) {
			result.add(cell);
		}
		return result;
	}

	public Object getValue() {
		// Do nothing
		return null;
	}

	@Override
	public Bounds computeBounds(PositioningStyle position, DimensionStyle dimension, RotationStyle rotation, boolean fullDim) {
		// The width comes from the dimension argument. The height comes from the row's own size,
		// and the position from getPosition, which adds the table margins and any header offset.
		Size rowSize = getSize();
		Point position_ = getPosition();
		return new Bounds(position_.x, position_.y, dimension.getWidth(), rowSize.height);
	}

	/**
	 * Goes through setOffset so that the cells are rescaled and the table is kept in sync.
	 */
	@Override
	public void setSize(Size position) {
		this.setOffset(position.width, position.height);
	}

	/**
	 * Splits the new width tx among cells in proportion to each cell's share of the current row
	 * width, and the last cell takes the remainder. orientation keeps fractions, so the cells
	 * sum to tx. Example: row width 3, three cells of 1, tx 10 gives 3.33, 3.33, then 10 - 6.67 = 3.33.
	 */
	@Override
	public void setOffset(double tx, double ty){
		
		Size tableRow = getSize();
		double rowWidth = tableRow.width;
		// A zero or negative width is replaced by 1 to avoid dividing by zero. For example, with a
		// width of 0 and cells of width 0, every cell but the last gets 0 and the last gets all of
		// tx.
		if (tableRow.width <= 0) {
			rowWidth = 1;
		}
		
		double orientation = 0;
		for (int i = 0; i < cells.size(); i++) {
			RowCell cell = cells.get(i);
			double d1 = tx * cell.getSize().width / rowWidth;
			if (i == (cells.size() - 1)) {
				d1 = tx - orientation;
			}
			
			cell.setOffsetPosition(d1, ty);
			orientation += d1;
		}

		// The row size is updated only after the loop, because the loop needs the old row width as
		// its divisor.
		super.setOffset(tx, ty);
		if(getTable() != null){
			Size newSize = new Size(tx, ty);
			// The new size is passed through the table's convertToPercent, and the resulting width
			// becomes the table width.
			Size inflate = getTable().convertToPercent(newSize, null);
			updateParentSize(inflate, tx, ty);
		}
	}

	/**
	 * Needs a table. It sets every cell to height ty and keeps each cell's width, then makes the
	 * row height the tallest height the cells report after the change. The table is then updated
	 * with ty.
	 */
	public void resizeHeight(double ty){
		double maxHeight = 0;
		for (int i = 0; i < cells.size(); i++) {
			RowCell cell = cells.get(i);
			cell.setOffsetPosition(cell.getSize().width, ty);
			if (maxHeight < cell.getSize().height){
				maxHeight = cell.getSize().height;
			}
		}
		setSizeRaw(getSize().width, maxHeight);
		updateParentSize(getTable().convertToPercent(new Size(getSize().width, ty), null),getSize().width, ty);
	}

	@Override
	public void updateLayout() {
		// The table lays out before the row's own layout runs.
		if(getTable() != null){
			getTable().updateLayout();
		}
		super.updateLayout();
	}

	// Resizes the table and keeps the header and data row widths in sync
	private void updateParentSize(Size inflate, double tx, double ty) {
		if(getTable() != null && getTable().getDataRow() != null){
			// Both branches give the table the same width and sync the other row only when its
			// width differs from tx. This recursion stops after one step. For example, when the
			// data row is set to tx, it calls the header's setOffset(tx). The header's own
			// updateParentSize then finds the data row already at tx, because super.setOffset ran
			// before it.
			if (getTable().getDataRow().equals(this)) {
				getTable().setOffsetRaw(inflate.width, getTable().getSize().height);
				if (getTable().getHeaderRow() != null && getTable().getHeaderRow().getSize().width != tx) {
					getTable().getHeaderRow().setOffset(tx, getTable().getHeaderRow().getSize().height);
				}
			}else{
				getTable().setOffsetRaw(inflate.width, getTable().getSize().height);
				if (getTable().getDataRow().getSize().width != tx) {
					getTable().getDataRow().setOffset(tx, getTable().getDataRow().getSize().height);
				}
			}
		}
	}
	
	/**
	 * Sets only the row's own size: cells are not rescaled and the table is not updated.
	 */
	public void setSizeRaw(double tx, double ty){
		super.setOffset(tx, ty);
	}
	
	@Override
	public Point getPosition(){		
		// Needs a table with a header row. Every row is shifted by the table's right margin in x
		// and bottom margin in y.
		double marginBottom = getTable().getStyle().getMarginStyle().getBottom();
		double marginRight = getTable().getStyle().getMarginStyle().getRight();
		
		if (getTable().getHeaderRow().equals(this)) {
			Point size = super.getPosition();
			size.x += marginRight;
			size.y += marginBottom;
			return size; 
		}else {
			// Rows other than the header are placed below it
			Point size = super.getPosition();
			size.x += marginRight;
			size.y += marginBottom;
			// Other rows also sit below the header. For example, with margins of 5, a header
			// height of 30 and a base y of 0, a data row gets y = 35.
			size.y += getTable().getHeaderRow().getSize().height;
			return size;
		}
	}
	
	@Override
	public void notifyChange(String key, Object oldVal, Object newVal) {
		super.notifyChange(key, oldVal, newVal);
		// Only dimension style changes are passed on to the table.
		if (getTable() != null && key.equals((CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()))) {
			getTable().notifyChange(key, oldVal, newVal);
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
	public String getDefaultName() {
		return isHeader() ? "Header" : "Current_row";
	}
	
	@Override
	public List<StoredFile<?>> getFiles(boolean editMode) {
		// Adds files only from cells that report themselves dirty.
		List<StoredFile<?>> files = super.getFiles(editMode);
		for (RowCell rowCell: getCells()) {
			if (rowCell.isDirty()) {
				files.addAll(rowCell.getFiles(editMode));
			}
		}
		return files;
	}
	
	@Override
	public boolean isDirty() {
		// The row is dirty if it is dirty itself or any of its cells is dirty.
		if (super.isDirty()) {
			return true;
		} else {
			for (RowCell rowCell: getCells()) {
				if (rowCell.isDirty()) {
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	protected void initProperties() {
		super.initProperties();

		// The row's VALUE property is an expression typed as a List.
		properties2.put(MutablePropertyType.VALUE, new ExpressionProperty(MutablePropertyType.VALUE, this, null, List.class));
	}
	
	@Override
	public IDataList getApiParent() {
		return table;
	}
	
	@Override
	public List<IDataCell> getApiChildren() {
		/* It is necessary to cast the entire list and not just the elements  
		 */
		return new ArrayList<>(cells);
	}
	
	@Override
	public Object getReferenced(){
		// Each call returns a new clone that belongs to no table.
		return cloneRow();
	}

	/*
	 * The classic lists of the row (the classic DataList's): each cell, then its own descendants.
	 */
	public List<com.synezo.siteXmlDef.Igu.model.GraphicalLook> getGraphicalLookList(boolean searchForCCIChildren) {
		List<com.synezo.siteXmlDef.Igu.model.GraphicalLook> list = new ArrayList<com.synezo.siteXmlDef.Igu.model.GraphicalLook>();
		for (RowCell cell : cells) {
			list.add(cell);
			list.addAll(cell.getGraphicalLookList(searchForCCIChildren));
		}
		return list;
	}

	/**
	 * Same walk as getGraphicalLookList: each cell, then that cell's identified models.
	 */
	public List<com.synezo.siteXmlDef.Igu.model.GraphicalLook> getIdentifiedModelList(boolean searchForCCIChildren) {
		List<com.synezo.siteXmlDef.Igu.model.GraphicalLook> list = new ArrayList<com.synezo.siteXmlDef.Igu.model.GraphicalLook>();
		for (RowCell cell : cells) {
			list.add(cell);
			list.addAll(cell.getIdentifiedModelList(searchForCCIChildren));
		}
		return list;
	}

	/**
	 * Unlike the lists above, the cells themselves are not added, only what each cell returns.
	 */
	public List<com.synezo.evc.model.actions.interfaces.IItem> getIItemList() {
		List<com.synezo.evc.model.actions.interfaces.IItem> list = new ArrayList<com.synezo.evc.model.actions.interfaces.IItem>();
		for (RowCell cell : cells) {
			list.addAll(cell.getIItemList());
		}
		return list;
	}

	public List<AbstractItemGroup> getItemGroups() {
		List<AbstractItemGroup> list = new ArrayList<AbstractItemGroup>();
		for (RowCell cell : cells) {
			list.addAll(cell.getItemGroups());
		}
		return list;
	}
}
