/*
 * Serves as the abstract base for list-like items bound to one BusinessObject, keeping the current
 * page number, the pagination items tied to the grid, the mutable value and a default value. The
 * constructor fills the default value with copies of the business object's records. A subclass
 * must assign the mutable value and supply paging, grouping and default-value behaviour. Removal
 * and restore keep the grid's registration on its business object in step with the item's own
 * state.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.actions.interfaces.IItemGroupAdapter;
import com.synezo.evc.model.businessLogic.IMutableValueItem;
import com.synezo.evc.model.businessLogic.MutableValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView class
 * This class contains the lists (data rows) and headers of the DataGrid
 * This class won't be directly instanciated.
 */
public abstract class GridView extends AbstractItem implements IMutableValueItem, IItemGroupAdapter
{
	protected int currentPage;
	protected BusinessObject businessObject;
	private List<PaginationItems> relatedSummary;
	/**
	 * Never set here; stays null until a subclass constructor assigns it, as DataList does.
	 */
	protected MutableValue mutable;
	/**
	 * Starts empty; the constructor adds one copy per record, in record order.
	 */
	protected List<BusinessObjectInstance> defaultValue = new ArrayList<BusinessObjectInstance>();


	public GridView(String name, AbstractItemGroup parent, BusinessObject businessObject)
	{
		super(parent);
		this.businessObject = businessObject;
		this.contentEditable = false;
		createIdFromId(name);
		relatedSummary = new ArrayList<PaginationItems>();
        // we get all BO instances from the Business Object and generate a list that contains copies...
		for( BusinessObjectInstance boi : businessObject.getRecords() )
		{
			// Stores what copy() returns, not the record itself.
			defaultValue.add( boi.copy() );
		}
	}
	
	public String getName()
    {
		return userId;
	}

	public void setName(String name)
	{
		changeId(name);
	}
	
	public BusinessObject getBusinessObject()
	{
		return businessObject;
	}

	public void setBusinessObject(BusinessObject businessObject)
	{
		this.businessObject = businessObject;
	}

	public int getCurrentPage()
	{
		return currentPage;
	}

	public void setCurrentPage(int currentPage)
	{
		this.currentPage = currentPage;
	}
	
	public void removeReferences()
    {}

	public void restoreReferences() 
    {}

	public void addPaginationItemtoList(PaginationItems item)
	{
		relatedSummary.add(item);
	}

	public void removePaginationItemfromList(PaginationItems item)
	{
		relatedSummary.remove(item);
	}
	
	public abstract int getInstancesPerPage();
	
	public abstract List<AbstractItemGroup> getItemGroups();
	
	public abstract List<GraphicalLook> getIItems();
	
	public abstract void setDefaultValue(List<BusinessObjectInstance> defaultValue);
	
	/**
	 * Returns the live list, so callers adding or removing entries change the grid's own
	 * pagination items.
	 */
	public List<PaginationItems> getPaginationItemsList(){
		return relatedSummary;
	}
	
	public boolean canGroup()
	{
		return true;
	}

	public MutableValue getMutableValue() 
	{
		return mutable;
	}

	@Override
	public Object getDefaultValue() {
		return this.defaultValue;
	}

    /**
     * When removing the datagrid, we must also remove its reference included
     * on the businessObject.
     */
    public void remove()
    {
        // Unregisters from the business object before the item's own removal; restore re-registers
        // it.
        businessObject.removeListado(this);
        super.remove();
    }
    
    public void remove(boolean fireEvent)
    {
    	businessObject.removeListado(this);
        super.remove(fireEvent);
    }
    
    public void restore()
    {
        businessObject.addListListado(this);
        super.restore();
    }

	@Override
	public AbstractItem cloneForParent(ComponentContainer parent) {
		// Delegates to getClone, where a subclass such as DataList builds the copy.
		return getClone(parent);
	}
}
