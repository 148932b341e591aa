/*
 * Offers the GridViews on the pagination item's canvas as a choice, then relinks the item to the
 * chosen view, and back again on undo. The constructor captures the current view. doOperation
 * resolves the chosen value, which is either a GridView or a name looked up among the canvas
 * items. Relinking detaches the item from the old view, sets the new one and attaches it there,
 * keeping both sides consistent. undo reverses these steps only when doOperation linked a
 * different non-null view. Each run records a properties refresh for the pagination item.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.PaginationItems;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

/**
 * Binds a PaginationItems to a GridView, keeping the link on both sides: the model's reference and
 * the view's list of pagination items.
 */
public class ModifyPaginationItemsOperation extends Operation
{
	private ResourceBundle parametersBundle;
	private GridView dataView;
	private GridView newDataView;
	
	public ModifyPaginationItemsOperation(AbstractModel model)
	{
		super(model);
		
		this.parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
		
		// Read once here; undo restores this view, not whatever is linked when doOperation runs.
		this.dataView = this.getModel3().getGridView();
	}

	@Override
	public List getParametersToShow()
	{
		List parameters;
		parameters = new ArrayList();
		// Stays empty when no view is linked yet, so the parameter's default is an empty name.
		String dataViewName = "";
		if(this.dataView != null)
		{
			dataViewName = this.dataView.getName();
		}
		
		// Added with an empty current value, hidden over the model and read-only.
		this.addParameter(parameters, this.parametersBundle.getString("listParameter"), String.class, dataViewName, "", false, false);

		
		return parameters;

	}
	
	private void addParameter(List parameters, String name, Class type, Object defaultValue, Object currentValue, boolean isVisibleOverModel, boolean isEditable)
	{
		OperationParameter operationParameter = new OperationParameter();
		operationParameter.setName(name);		
		operationParameter.setType(type);
		operationParameter.setDefaultValue(defaultValue);
		operationParameter.setValue(currentValue);
		operationParameter.setVisibleOverModel(isVisibleOverModel);
		operationParameter.setReadOnly(!isEditable);
		
		if(name.equals(this.parametersBundle.getString("listParameter")))
		{
			List listaDataViews = new Vector();
			// The choices are the names of the GridView items in the item group of the canvas that
			// holds the pagination item's parent group.
			List<IItem> itemList = (List<IItem>) (List) ((PaginationItems)(this.model)).getParentItemGroup().getCanvasObject().getItemGroup().getIItemList();			
			
			for(IItem item : itemList)
			{
				if(item instanceof GridView)
				{
					GridView dv = (GridView) item;
					listaDataViews.add(dv.getName());
				}
			}
			
			// With no GridView on the canvas the parameter is dropped, so getParametersToShow
			// returns an empty list.
			if(listaDataViews.isEmpty()) 
			{
				return;
			}
			
			operationParameter.setPossibleValues(listaDataViews);
		}
		
		parameters.add(operationParameter);	
	}

	/**
	 * Returns the first GridView whose name equals the given value, or null when the name is null
	 * or nothing matches; with duplicate names the earlier item in the list wins.
	 */
	private GridView findGridViewByName(Object name)
	{
		List<IItem> itemList = (List<IItem>) (List) ((PaginationItems)(this.model)).getParentItemGroup().getCanvasObject().getItemGroup().getIItemList();
		for(IItem item : itemList)
		{
			if(item instanceof GridView && name != null && name.equals(((GridView) item).getName()))
			{
				return (GridView) item;
			}
		}
		return null;
	}

	@Override
	public int doOperation(List<OperationParameter> parameters)
	{
		Object value = parameters.get(0).getValue();
		this.newDataView = (value instanceof GridView) ? (GridView) value : this.findGridViewByName(value);
		
		// Relinks when the chosen view is non-null and differs from the current one, or when both
		// are null. A null choice while a view is linked matches neither case, so the existing
		// link stays.
		if((this.newDataView == null && this.dataView == null) || (this.newDataView != null && !this.newDataView.equals(this.dataView)))
		{
			if(this.dataView != null)
			{
				// Detaching first removes the item from the old view's list before the model
				// points at the new view.
				this.dataView.removePaginationItemfromList(this.getModel3());
			}
			this.getModel3().setGridView(this.newDataView);
			if(this.newDataView != null)
			{
				this.newDataView.addPaginationItemtoList(this.getModel3());
			}
		}
		
		//refrescamos propiedades para actualizar los argumentos
		this.addRedoProperty(new PropertyChangeRecord(this.getModel3(), "_refresh_properties"));

		return 0;
	}

	@Override
	public String getName()
	{
		return "properties";
	}

	@Override
	public int getType()
	{
		return 2;
	}
	
	@Override
	public PaginationItems getModel3()
	{
		return (PaginationItems)model;
	}

	@Override
	public int undo()
	{
		// Mirrors doOperation's relink branch for a non-null new view; in any other case
		// doOperation changed nothing that needs reversing.
		if(this.newDataView != null && !this.newDataView.equals(this.dataView))
		{
			this.newDataView.removePaginationItemfromList(this.getModel3());
			this.getModel3().setGridView(this.dataView);
			if(this.dataView != null)
			{
				this.dataView.addPaginationItemtoList(this.getModel3());
			}
		}
		
		//refrescamos propiedades para actualizar los argumentos
		this.addUndoProperty(new PropertyChangeRecord(this.getModel3(), "_refresh_properties"));

		return 0;
	}
}
