/*
 * Creates a new menu item under a navigation component, placed after a chosen item, with undo and
 * redo. A constructor fixes the parent and previous item, by default the parent's last item.
 * doOperation reads the name, builds the item through createItem, attaches it by calling redo and
 * then gives it a cloned look and feel. undo detaches the item and frees its id; redo re-adds the
 * same object and restores its id.
 */
package com.synezo.evc.operations.actions.navigationComponents;

import com.synezo.evc.model.actions.navigationComponents.AbstractNavigationComponent;
import com.synezo.evc.model.actions.navigationComponents.MenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

public class NewMenuItemOperation extends Operation
{
	/**
	 * Built once by createItem and reused by every undo and redo.
	 */
	protected NavigationItem					newItem;
	protected AbstractNavigationComponent		parentComponent;
	/**
	 * For a parent that is itself an item, the component that item belongs to; otherwise the
	 * parent.
	 */
	protected AbstractNavigationComponent		ownerComponent;
	/**
	 * Null when the parent had no items at construction.
	 */
	protected NavigationItem					previousItem;

	/** Resource bundle for parameter's title and description*/
	private ResourceBundle			parametersBundle;
	/** Resource bundle for the operation descriptions*/
	protected ResourceBundle			operationsBundle;

	public NewMenuItemOperation(AbstractModel model)
	{
		super(model);

		parentComponent = (AbstractNavigationComponent) model;

		// An empty parent gives -1, so previousItem stays null.
		int index = parentComponent.getNavigationItems().size() - 1;
		if (index >= 0)
			previousItem = (NavigationItem) parentComponent.getNavigationItems().get(index);	
		parametersBundle =  ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
		operationsBundle =  ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	}

	/**
	 * Constructor selecting as parent component the parentModel and after
	 * this element.
	 * @param parentModel model of the parent component
	 * @param previousModel model of the item after which the new one is placed
	 */
	public NewMenuItemOperation(AbstractModel parentModel, AbstractModel previousModel)
	{
		super(parentModel);

		parentComponent = (AbstractNavigationComponent) parentModel;
		previousItem = (NavigationItem) previousModel;
		parametersBundle =  ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
		operationsBundle =  ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	}

	public List getParametersToShow()
	{
		Vector parametro = new Vector();
		// Passing false for both flags makes the name visible and read-only, because the helper
		// inverts them.
		addOperationParameter(parametro, parametersBundle.getString("name"), 
				String.class, "", false, false);

		return parametro;
	}

	private void addOperationParameter(Vector v, String name, Class type, Object objectToShow,
			boolean mustBeShown, boolean mustBeLoaded)
	{
		OperationParameter operationParameter = new OperationParameter();
		operationParameter.setName(name);
		operationParameter.setType(type);
		operationParameter.setValue(objectToShow);
		operationParameter.setVisible(!mustBeShown);
		operationParameter.setReadOnly(!mustBeLoaded);

		v.add(operationParameter);
	}

	/**
	 * Overridable hook; doOperation calls it after ownerComponent is set and before redo attaches
	 * the item.
	 */
	protected void createItem(String name)
	{
		newItem = new MenuItem(parentComponent, name, previousItem);
	}

	public int doOperation(List<OperationParameter> lparam)
	{
		String name;

		// A null list returns -1 before any item is created.
		if (lparam == null)
		{

			return -1;
		}

		name = (String) lparam.get(0).getValue();

		if (parentComponent instanceof NavigationItem)
		{
			ownerComponent = ((NavigationItem) parentComponent).getNavigationComponent();
		}
		else
		{
			ownerComponent = parentComponent;
		}

		createItem(name);

		// redo always returns 0, and that value is what doOperation returns.
		int result = redo();

		//set default config following selected template lookNfeel 
		newItem.setLookNFeel(newItem.getLnFTemplateFor().getClone());

		return result;
	}

	public String getName()
	{
		return "newNavigationItem";
	}

	public String getTitle()
	{
		return "newNavigationItemTitle";
	}

	public int getType()
	{
		return 51;
	}

	public int undo()
	{
		parentComponent.removeNavigationItem(newItem);

		// Paired with restoreId in redo, so repeated undo and redo release and reclaim the same
		// id.
		newItem.freeId();

		// Records the deletion with the item as old value and null as new, then a general property
		// refresh.
		addUndoProperty(new PropertyChangeRecord(newItem.getProject(), "delete_element", newItem,
				null));
		addUndoProperty(new PropertyChangeRecord(newItem.getProject(), "_property"));

		return 0;
	}

	public boolean canRedo()
	{
		return true;
	}

	public int redo()
	{
		// Uses the previous item fixed at construction, so redo puts the item back in the same
		// slot.
		parentComponent.addNavigationItem(newItem, previousItem);

		newItem.restoreId();

		addRedoProperty(new PropertyChangeRecord(newItem.getProject(), "_property"));
		addRedoProperty(new PropertyChangeRecord(newItem, "selectItem"));
		return 0;
	}

	public String getDescription()
	{
		return operationsBundle.getString("newNavigationItemDescription");
	}

	public List<AbstractModel> getSelectionModels()
	{
		List< AbstractModel > elements = new ArrayList< AbstractModel >();
		// newItem is null until doOperation has run.
		elements.add( newItem );
		
		return elements;
	}

}
