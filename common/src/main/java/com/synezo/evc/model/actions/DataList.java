package com.synezo.evc.model.actions;

import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.IDataGridCell;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessLogic.MutableValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.Style;
import com.synezo.prototyper.api.ui.component.IDataGrid;
import com.synezo.prototyper.api.ui.component.IDataRow;
import com.synezo.prototyper.api.ui.component.IHeaderRow;
import com.synezo.prototyper.api.ui.component.IIndex;
import com.synezo.prototyper.api.ui.component.ISummary;
import com.synezo.prototyper.api.ui.component.ITableRow;
import com.synezo.prototyper.api.ui.data.IDataMaster;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * DataList class orchestrates the Grid functionality and holds the Header and Row classes
 */
public class DataList extends GridView implements IDataGrid
{
	private int recordsPerPage;
	private Row headerRow;
	private Row dataRow;
	


	/**
	 * Registers this grid with its business object and starts with an empty value list. By this
	 * point the GridView constructor has already copied the object's instances into defaultValue.
	 */
	public DataList(String name, AbstractItemGroup parent, BusinessObject businessObject)
	{
		super(name, parent, businessObject);
		this.contentEditable = false;
		this.uuid = getNewUUID();
		createLookNFeel();
		setCommentable(true);
		businessObject.addListListado(this);
		this.overrideDimensionStyle();
		// Assigned last, so getMutableValue() returns null while the super constructor,
		// createLookNFeel and overrideDimensionStyle run.
		mutable = new MutableValue(this, new ArrayList(), List.class);
		// The list's value is the property its callers read by getProperty(VALUE) (pagination, its edit parts).
		properties2.put(com.synezo.prototyper.api.ui.event.MutablePropertyType.VALUE, mutable);
	}
	
	/**
	 * Installs a dimension style whose setters also resize the header and data rows through
	 * setSize and fire "_layout". It must run again after any setLookNFeel, because that installs
	 * a style without these overrides.
	 */
	public void overrideDimensionStyle()
    {
        DimensionStyle dimStyle = new DimensionStyle(){
            @Override
            public void setHeight(double _height)
            {
                // Rows are resized only once the width is known; while the width is 0, only the
                // style height is stored.
                if(getSize().width > 0)
                {
                	DataList.this.setSize((int) getSize().width, (int) _height );
                }
                super.setHeight(_height);
                
                // Informs to all listener that layout has change
                DataList.this.firePropertyChange("_layout", null , null);
            }
            
            @Override
            public void setWidth(double _width)
            {
                // Same rule as setHeight: while the height is still 0, only the style width is
                // stored.
                if(getSize().height > 0)
                {
                	DataList.this.setSize((int) _width, (int) getSize().height );
                }
                super.setWidth(_width);
                
                // Informs to all listener that layout has change
                DataList.this.firePropertyChange("_layout", null , null);
            }
        };
        // Copies the current values first, so replacing the style keeps the size and other
        // settings already made.
        dimStyle.copyFrom(this.getLookNFeel().getDimensionStyle());
        this.getLookNFeel().setDimensionStyle(dimStyle);
        this.getLookNFeel().getPositioningStyle().setCanHavePosition(true);
        // Applied to the style just installed, keeping resizing horizontal only.
        this.getLookNFeel().getDimensionStyle().setResizeDimension(DimensionStyle.ResizeProperties.EAST_WEST);
    }
	
    /**
     * The clone gets the same name and business object, so its constructor registers it with that
     * object as well.
     */
    public AbstractItem getClone(AbstractItemGroup parent)
    {
    	DataList cloneGrid = new DataList(userId,parent,this.businessObject);
    	// setDataListSize leaves the rows alone; the clone has not been given its rows yet.
    	cloneGrid.setDataListSize(getLookNFeel().getSize().width, getLookNFeel().getSize().height);
    	cloneGrid.setPosition(this.getPosition());
    	// The rows are cloned with no table (the clone is no data list component); the clone holds them.
    	cloneGrid.setHeaderRow(headerRow.cloneRow());
    	cloneGrid.setDataRow(dataRow.cloneRow());
    	cloneGrid.setInstancesPerPage(this.recordsPerPage);
    	// Replacing the look and feel drops the overriding dimension style. That is why
    	// overrideDimensionStyle is called again below, copying the cloned values.
    	cloneGrid.setLookNFeel(this.getLookNFeel().getClone());
    	cloneGrid.setLocked(this.isLocked());
    	cloneGrid.setHidden(this.isHidden());
    	cloneGrid.setInfo(getInfo());
    	cloneGrid.overrideDimensionStyle();
    	cloneGrid.setContentEditable(isContentEditable());

        return cloneGrid;
    }

    /**
     * The template's default list look, which a new data list copies; null while the list is on no canvas or the
     * template holds none.
     */
    @Override
    public LookNFeel getLnFTemplateFor() {
        AbstractCanvas canvas = getCanvasObject();
        com.synezo.evc.model.lookAndFeel.LnFTemplate template = canvas != null ? canvas.getLnFTemplate() : null;
        return template != null ? template.getDefaultByLookNFeelClass(com.synezo.evc.model.lookAndFeel.LnFListado.class) : null;
    }

    /**
     * Creates a LookAndFeel for this object
     */
    protected void createLookNFeel()
    {
    	super.createLookNFeel();
    	this.getLookNFeel().getDimensionStyle().setResizeDimension(DimensionStyle.ResizeProperties.EAST_WEST);
    }

    public void setLookNFeel(LookNFeel lnf)
    {       
        super.setLookNFeel(lnf);
        // lnf must not be null. The horizontal-only resize rule is forced on whatever look and
        // feel is installed.
        lnf.getDimensionStyle().setResizeDimension(DimensionStyle.ResizeProperties.EAST_WEST);
    }
    
    public int getInstancesPerPage(){
    	return recordsPerPage;
    }

    public void setInstancesPerPage(int instancesPerPage){
    	this.recordsPerPage = instancesPerPage;
    }

    /** The rows the list shows: its business object's records, at most a page of them when the page size is positive. */
    public int getNumInstances(){
    	int records = businessObject.getRecords().size();
    	return recordsPerPage > 0 ? Math.min(records, recordsPerPage) : records;
    }
    
    public Row getHeaderRow(){
    	return headerRow;
    }

    public void setHeaderRow(Row rowInstances){
		this.headerRow = rowInstances;
		rowInstances.setGridView(this);
    }
    
    public Row getDataRow(){
    	return dataRow;
    }
    
    public void setDataRow(Row rowInstances){
		this.dataRow = rowInstances;
		rowInstances.setGridView(this);
    }
    

    /**
     * Clears the default values and calls setMutableValue() with the Business Object's instances
     */
    @Override
    public void setDefaultValue(List<BusinessObjectInstance> defaultValue) 
    {
        // clear the previous list of default values
    	this.defaultValue.clear();
        // get the list of BO instances from the Business Object
    	List<BusinessObjectInstance> boValue = (List<BusinessObjectInstance>)businessObject.getMutableValue().getValue();
        // call to setMutableValue method in order to adds the instances to the aux list...
    	setMutableValue(boValue);
    }

    /**
     * Sets the new value for data Row.
     */
    @Override
    public void setMutableValue(Object value) 
    {
    	//first - keep the instances only if all of them belong to the same Business Object
    	List<BusinessObjectInstance> valueCast = new ArrayList<BusinessObjectInstance>();

    	// value must be a List of BusinessObjectInstance: null throws, and any other type fails
    	// the cast. Every instance must share the business object of the first one, or the whole
    	// list is treated as empty. For example, [a1, a2, b1] keeps nothing and every row is
    	// removed.
    	BusinessObject tempBO = null;
        for(BusinessObjectInstance boiIn: (List<BusinessObjectInstance>) value)
        {
            if(tempBO == null)
            {
                tempBO = boiIn.getDefinition();
            }

            if(tempBO.equals(boiIn.getDefinition()))
            {
                valueCast.add(boiIn);
            }
            else
            {
                // Mixed Business Objects: discard all instances added so far.
                valueCast.clear();
                break;
            }
        }
        
        // Previous value, read before it is replaced. Its order matches the order of the data
        // row's row instances.
        List<BusinessObjectInstance> oldValue = (List<BusinessObjectInstance>) getMutableValue().getValue();
        List<BusinessObjectInstance> newValue = new ArrayList<BusinessObjectInstance>();
        for(BusinessObjectInstance val: valueCast)
        {
            newValue.add(val);
        }
        
        valueCast.clear();
        
        // Stored before the rows are reconciled with it.
        getMutableValue().setValue(newValue);
        boolean found = false;
        // Walks backwards so that removing row instance i does not shift the indices of rows still
        // to be checked.
        for(int i = oldValue.size()-1;i>=0;i--)
        {
            found=false;
        	BusinessObjectInstance oldBoi = oldValue.get(i);
        
	        for(int j = 0; j < newValue.size(); j++)
	        {
	        	BusinessObjectInstance newBoi = newValue.get(j);
	        	// The actual BusinessObjectInstance exists, so we check if its row instance has been generated.
	        	if(newBoi.equals(oldBoi))
	        	{
	        		found = true;
	        	    break;
	            }
	        }
	        //we remove the row given the index as it is not longer a Business Object Instance. 
	        if(!found) 
	        {
	        	//this will be always remove the correct instances, as the rowInstances generated starts from index 0 and up to the last instance.
	        	getDataRow().removeRowInstance(getDataRow().getRowInstances().get(i));
	        }
        }
        
        found = false;
        
        // Working copy. Each matched instance is removed from it, so duplicates in the new value
        // match one old entry each, and an extra duplicate gets a row of its own.
        List<BusinessObjectInstance> auxOldValue = new ArrayList<BusinessObjectInstance>();
        auxOldValue.addAll(oldValue);
        //we generate all new rows in case some Bois have not been generated. 
        for(int i = 0; i<newValue.size();i++) 
        {
        	found=false;
        	BusinessObjectInstance newBoi = newValue.get(i);
        	
        	for(int j = 0; j < auxOldValue.size(); j++)
        	{
        		BusinessObjectInstance oldBoi = auxOldValue.get(j);

        		// The actual BusinessObjectInstance exists, so we check if its row instance has been generated.
        		if(newBoi.equals(oldBoi))
        		{
        			found = true;
        			break;
        		}
        	}
        	// if not found, we add the new Row Instance
        	if(!found) 
        	{
	        	// An instance that is new gets a row built from the data row template, with the
	        	// template's events copied.
	        	RowInstance rowInstance = new RowInstance(getDataRow());
	        	//lastly, copy the events of the DataRow to the new row instance.
	        	EventsUtils.cloneEvents(getDataRow(), rowInstance);
        	}
            else
            {
                //clean the old value
                auxOldValue.remove(newBoi);
            }
        }
    }

    /**
     * Resets the datagrid to its default value.
     */
    @Override
    public void resetValue() 
    {
        // The list passed here is the same defaultValue that setDefaultValue clears first. Rows
        // are rebuilt from the business object's current value.
        setDefaultValue(defaultValue);
    }

    /**
     * Structure to generate all resources presents in the Grid
     * @see com.synezo.evc.model.actions.AbstractItemGroup#getGraphicalLookList(boolean)
     */
    public List<GraphicalLook> getGraphicalLookList(boolean searchForCCIChildren)
    {
        List<GraphicalLook> itemList = new ArrayList<GraphicalLook>();

        if(headerRow != null)
        {
            itemList.add(headerRow);
            itemList.addAll(headerRow.getGraphicalLookList(searchForCCIChildren));
        }
        if(dataRow != null)
        {
            itemList.add(dataRow);
            itemList.addAll(dataRow.getGraphicalLookList(searchForCCIChildren));
        }
        return itemList;
    }

    /**
     * Unlike getGraphicalLookList, this lists each generated row instance instead of the data row
     * template. The header is still listed with its non-simulation children.
     */
    public List<GraphicalLook> getSimulationGraphicalLookList(boolean searchForCCIChildren)
    {
        List<GraphicalLook> itemList = new ArrayList<GraphicalLook>();
        
        if(headerRow != null)
        {
            itemList.add(headerRow);
            itemList.addAll(headerRow.getGraphicalLookList(searchForCCIChildren));
        }
        if(dataRow != null)
        {
            for(RowInstance rowInstance : dataRow.getRowInstances())
            {
                itemList.add(rowInstance);
                itemList.addAll(rowInstance.getSimulationGraphicalLookList(searchForCCIChildren));
            }
        }
        return itemList;
    }
    
    public List<GraphicalLook> getIdentifiedModelList(boolean searchForCCIChildren) 
    {
    	List<GraphicalLook> itemList = new ArrayList<GraphicalLook>();
		
    	if(headerRow != null)
        {
            itemList.add(headerRow);
            itemList.addAll(headerRow.getIdentifiedModelList(searchForCCIChildren));
        }
        if(dataRow != null)
        {
            itemList.add(dataRow);
            itemList.addAll(dataRow.getIdentifiedModelList(searchForCCIChildren));
        }
		return itemList;
	}
    
    /**
     * Structure to generate all resources presents in the Grid
     * @see com.synezo.evc.model.actions.AbstractItemGroup#getGraphicalLookList()
     */
	public List<GraphicalLook> getGraphicalLookList()
	{
		return  getGraphicalLookList(true);
	}

	 /**
     * Method to recover the IItem list from the Datalist (header row + data row).
     */
    public List<IItem> getIItemList()
    {
    	List<IItem> itemList = new ArrayList<IItem>();
    	if(headerRow != null)
        {
            itemList.addAll(headerRow.getIItemList());
        }
        if(dataRow != null)
        {
            itemList.addAll(dataRow.getIItemList());
        }
        return itemList;
    }
    
    /**
     * Method to recover all the ItemGroups from the datagrid for save the position we
     * need to see the parents of all groups, and this could be inside the Row and not into the DataList. 
     */
    public List<AbstractItemGroup> getItemGroups()
    {
    	List<AbstractItemGroup> itemGroupList = new ArrayList<AbstractItemGroup>();
    	if(headerRow != null)
        {
    		itemGroupList.addAll(headerRow.getItemGroups());
        }
        if(dataRow != null)
        {
        	itemGroupList.addAll(dataRow.getItemGroups());
        }
        return itemGroupList;
    }

    /**
     * Method to recover all iItems of the Grid (header row + data row)
     * @return a List<GraphicalLook> (iItems)
     */
	public List<GraphicalLook> getIItems() {
		// Only the two rows themselves, without their children.
		List<GraphicalLook> itemList = new ArrayList<GraphicalLook>();
    	if(headerRow != null)
        {
    		itemList.add(headerRow);
        }
        if(dataRow != null)
        {
        	itemList.add(dataRow);
        }
        return itemList;
	}

	public String getLocaleKey()
	{
		return "listado";
	}

    public void setSize(EVCDimension newSize)
    {
    	setSize(newSize.width, newSize.height);
    }

    /**
     * Sets size to the grid and adapts the width of the header and data rows
     * @param width of the data list
     * @param height of the data list
     */
	public void setSize(int width, int height)
	{
		super.setSize(width, height);
		// Rows fit inside the visible borders. A width of 300 with borders of 2 and 3 gives rows
		// 295 wide. Row heights are kept.
		int newWidth = (int) (width - getLookNFeel().getBorderStyle().getSeenLeftWidth() - getLookNFeel().getBorderStyle().getSeenRightWidth());
		
        if(headerRow != null)
        {
        	headerRow.setSize(newWidth, headerRow.getSize().height);
        }
        if(dataRow != null)
        {
        	dataRow.setSize(newWidth, dataRow.getSize().height);
        }
	}

	/**
	 * Sets the size of the data list only
	 * @param width of the data list
	 * @param height of the data list
	 */
	public void setDataListSize(int width, int height)
	{
		// Only the grid is resized; the rows keep their size.
		super.setSize(width, height);
	}

	
	/**
	 * Sets rows Size
	 * @param width of the data list
	 * @param height of the data list
	 */
	public void setRowSize(int width, int height)
	{
		// Unlike setSize, this passes the full width with no border subtraction.
		if(headerRow != null)
        {
        	headerRow.setSizeRaw(width, headerRow.getSize().height);
        }
        if(dataRow != null)
        {
        	dataRow.setSizeRaw(width, dataRow.getSize().height);
        }
	}


	public IModelComponent.ModelComponentType getModelComponentType()
	{
		return IModelComponent.ModelComponentType.DATALIST;
	}

	public ILnFComponent.LnFComponentType getLnFComponentType()
	{
		return ILnFComponent.LnFComponentType.DATALIST;
	}

	/**
	 * Method that returns a string that is used to generate FileHandlers with pattern: baseId_id
	 */
	public String getBaseId() 
	{
		return "Data_grid";
	}

	/**
	 * Returns all the resources part of this data grid
	 */
	@Override
	public List<EVCFileHandler<?>> getResources(boolean includeGenerated) {
		List<EVCFileHandler<?>> resources = super.getResources(includeGenerated);
		
		// Rows contribute resources only when they report having any.
		if (headerRow!=null && headerRow.hasResources())	resources.addAll(headerRow.getResources(includeGenerated));
		if (dataRow!=null && dataRow.hasResources())	resources.addAll(dataRow.getResources(includeGenerated));
		
		return resources;
	}
	

	public boolean hasResources(){
		if (super.hasResources())
		{
			return true;
		}
		else if ((headerRow!=null && headerRow.hasResources()) ||
				 (dataRow!=null && dataRow.hasResources()))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	
	//Here are all the methods used by the API to give information
	
    public IDataMaster getApiDataMaster()
    {
    	return businessObject;
    }

	public IDataRow getApiDataRow()
	{
		return dataRow;
	}

	public Style getApiEvenItemStyle()
	{
		// Background of the even rows taken from getPijamaStyle. Whether an image is generated
		// follows that style's own flag.
		BackgroundStyle evenStyle = getLookNFeel().getPijamaStyle().getEvenStyle();
		return Utils.convertToStyle((evenStyle), evenStyle.getGenerateImage());
	}

	public IHeaderRow getApiHeader()
	{
		return headerRow;
	}

	public List<IIndex> getApiIndices()
	{
		List<IIndex> indices = new ArrayList<IIndex>();
		// An item implementing both IIndex and ISummary appears here and in getApiSummaries.
		for(PaginationItems item : getPaginationItemsList())
		{
			if(item instanceof IIndex)
			{
				indices.add((IIndex)item);
			}
		}
		return indices;
	}

	public Integer getApiInstancesPerPage()
	{
        return recordsPerPage;
	}

    public Style getApiOddItemStyle()
    {
        BackgroundStyle oddStyle = getLookNFeel().getPijamaStyle().getOddStyle();
        return Utils.convertToStyle((oddStyle), oddStyle.getGenerateImage());
    }

	public List<ISummary> getApiSummaries()
	{
		List<ISummary> summaries = new ArrayList<ISummary>();
		for(PaginationItems item : getPaginationItemsList())
		{
			if(item instanceof ISummary)
			{
				summaries.add((ISummary)item);
			}
		}
		return summaries;
	}

    
    public List<ITableRow> getApiChildren()
    {
    	List<ITableRow> rows = new ArrayList<ITableRow>();
    	// Rows are added even when null, unlike the other list methods in this class.
    	rows.add(headerRow);
    	rows.add(dataRow);
        return rows;
    }

    /**
     * The classic list is made of rows, not of a repeated grid cell: it has none.
     */
    public IDataGridCell getApiGridCell()
    {
        return null;
    }

    /**
     * The rows shown per page.
     */
    public Integer getApiNumColumnsOrRows()
    {
        return recordsPerPage;
    }

    /**
     * The rows of a list stack vertically, aligned at the top left (as in a data grid).
     */
    public ILayout.ApiLayoutType getApiLayoutType() {
        return ILayout.ApiLayoutType.VERTICAL;
    }

    public ILayout.ApiAlignmentType getApiVerticalAlignment() {
        return ILayout.ApiAlignmentType.TOP;
    }

    public ILayout.ApiAlignmentType getApiHorizontalAlignment() {
        return ILayout.ApiAlignmentType.LEFT;
    }

    public int getApiHorizontalSpacing() {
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

    /** Same as getNumInstances(). */
    public int k() { return getNumInstances(); }

    /** The pagination boxes placed beside this list, in the order they were added. */
    private List<DataBoundBox> paginationBoxes = new ArrayList<DataBoundBox>();

    public void addPaginationItem(DataBoundBox item) {
        paginationBoxes.add(item);
    }
}
