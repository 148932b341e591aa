package com.synezo.evc.operations.actions.navigationComponents;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.actions.navigationComponents.Menu;
import com.synezo.evc.model.actions.navigationComponents.MenuItem;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.ViewerParametersOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

/**
 * Class for new Menu with sub-menu operations
 *
 */
public class NewMenuOperation extends ViewerParametersOperation
{
	/** Item group to which we add the menu */
	private AbstractItemGroup itemGroup;

	/** The menu in question */
	private Menu menu;
	/** Bundle for the operations */
	private ResourceBundle operationsBundle;
	/** Item after which the menu is added */
	private IItem previousItem;

	/** Constructor */
	public NewMenuOperation(AbstractModel model)
	{
		super(model);
		if (model instanceof ItemContainer)
			itemGroup = ((ItemContainer) model).getItemGroup();
		else
			itemGroup = (AbstractItemGroup) model;
		operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	}

	/**
	 * Get the parameters to ask the user
	 * @return A list of parameters
	 */
	public List<OperationParameter> getParametersToShow()
	{
		Vector<OperationParameter> parameters = new Vector<OperationParameter>();
		/* Parameter for the previous item */
		addParameter(parameters, "previousItem", IItem.class, "", "", false);
		return parameters;
	}

	/**
	 * Do the operation
	 * @param loperationParameter parameter list
	 */
	public int doOperation(List<OperationParameter> loperationParameter)
	{
		// The menu and its children are built once, here. redo re-adds the same object, so its
		// items and settings survive undo and redo.
		menu = new Menu(itemGroup);

		/* Create items */
		MenuItem item1 = new MenuItem(menu, "Item 1");
		menu.addNavigationItem(item1);
		MenuItem item2 = new MenuItem(menu, "Item 2");
		menu.addNavigationItem(item2);
		MenuItem subItem = new MenuItem(item1, "Sub Item");
		item1.addNavigationItem(subItem);
		
		/* Set look and feel to menu */
		menu.setLookNFeel(menu.getLnFTemplateFor().getClone());

		/* Set menu coordinates */
		menu.setPosition((EVCPoint)loperationParameter.get(1).getValue());
		
		/* Set size of menu if parameter is present */
		if (loperationParameter.size() == 3 && loperationParameter.get(2).getValue() instanceof EVCDimension)
			menu.setSize((EVCDimension) loperationParameter.get(2).getValue());

		
		/* Set item1 look and feel to menu */
		item1.setLookNFeel(item1.getLnFTemplateFor().getClone());
		// Each look-and-feel record is queued so a redo refreshes the item's look and feel.
		addRedoProperty(new PropertyChangeRecord(item1, "lookNFeelChanged"));

		/* Set item2 look and feel to menu */
		item2.setLookNFeel(item2.getLnFTemplateFor().getClone());
		addRedoProperty(new PropertyChangeRecord(item2, "lookNFeelChanged"));
		
		/* Set subItem look and feel to menu */
		subItem.setLookNFeel(subItem.getLnFTemplateFor().getClone());
		addRedoProperty(new PropertyChangeRecord(subItem, "lookNFeelChanged"));

		/* In a non-free layout, take the previous item from the parameters */
		if (!itemGroup.getLayoutType().equals(LayoutStyle.LayoutType.FREE) 
				&& loperationParameter.get(0).getValue() instanceof IItem)
			previousItem = (IItem) loperationParameter.get(0).getValue();
		
		return redo();
	}

	/** 
	 * Get the operation name
	 * @return Operation name
	 */
	public String getName()
	{
		return "opNewMenu";
	}

	/** 
	 * Get the operation type
	 * @return Operation type
	 */
	public int getType()
	{
		return 0;
	}

	/** 
	 * Get the operation description
	 * @return Operation description
	 */
	public String getDescription()
	{
		return operationsBundle.getString("newMenuDescription");
	}

	/**
	 * Undo the operation
	 * @return Return code (always 0)
	 */
	public int undo()
	{
		detachModels();
		
		// The parent is taken from the menu rather than from itemGroup, so undo removes the menu
		// from wherever redo placed it.
		IItemContainer parent = menu.getContainerParent();
		parent.removeIItem(menu);
		addUndoProperty(new PropertyChangeRecord(parent, "remove child"));
		
		return 0;
	}

	/** 
	 * Canonical method for whether it's possible to redo the operation
	 * @return A boolean
	 */
	public boolean canRedo()
	{
		return true;
	}


	/**
	 * Redo the operation
	 * @return Return code (always 0)
	 */
	public int redo()
	{
		/* Add the menu */
		if (!itemGroup.getLayoutType().equals(LayoutStyle.LayoutType.FREE))
			menu.getContainerParent().addIItem(menu, previousItem);
		else
			menu.getContainerParent().addIItem(menu);
		
		addRedoProperty(new PropertyChangeRecord(menu.getContainerParent(), "add child"));
		reattachModels();
		
		return 0;
	}


	/**
	 * Get the models for selecting after the operation is done
	 * @return A list of models selected
	 */
	public List<AbstractModel> getSelectionModels()
	{
		List<AbstractModel> result = new ArrayList<AbstractModel>();
		result.add(menu);
		
		return result;
	}

	/**
	 * Get the model that should be selected after the operation is undone
	 * @return The item group the menu was added to
	 */
	public AbstractModel getFocusModelUndo()
	{
		// The menu no longer exists after undo, so focus goes to the group that held it.
		return itemGroup;
	}
}
