/*
 * Moves a navigation item into a target component, placed after a given item, keeping enough state
 * for undo to put it back. doOperation reads the target component from index 0 and the item to
 * follow from index 1, remembers the item's current parent and previous sibling, then removes and
 * re-adds it. If isAncestor holds for the target after the move, the target itself is moved into
 * the old parent after the old previous sibling, and reparented tells undo to reverse that too.
 */
package com.synezo.evc.operations.actions.navigationComponents;

import com.synezo.evc.model.actions.navigationComponents.AbstractNavigationComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.List;
import java.util.Vector;

public class MoveNavigationItemOperation extends Operation
{
	private AbstractNavigationComponent	targetComponent;

	private AbstractNavigationComponent	targetParentComponent;

	private AbstractNavigationComponent	parentComponent;

	private NavigationItem				movedItem;

	private NavigationItem				targetItem;

	private NavigationItem				targetPreviousItem;

	private NavigationItem				previousItem;

	/**
	 * Set only when doOperation also moved the target component.
	 */
	private boolean						reparented	= false;

	public MoveNavigationItemOperation(AbstractModel model)
	{
		super(model);
		movedItem = (NavigationItem) model;
	}

	public List getParametersToShow()
	{
		Vector result = new Vector();
		// Two placeholder parameters, typed as the target component and the item to place after.
		addOperationParameter(result, "", AbstractNavigationComponent.class, "", "", false, false);
		addOperationParameter(result, "", NavigationItem.class, "", "", false, false);
		return result;
	}

	/**
	 * mandatory and b are inverted into the visible and read-only flags.
	 */
	protected void addOperationParameter(Vector v, String name, Class type, String description,
			String def, boolean mandatory, boolean b)
	{
		OperationParameter operationParameter = new OperationParameter();
		operationParameter.setName(name);
		operationParameter.setType(type);
		operationParameter.setValue(description);
		operationParameter.setDefaultValue(def);
		operationParameter.setVisible(!mandatory);
		operationParameter.setReadOnly(!b);

		v.add(operationParameter);
	}

	public int doOperation(List lparam)
	{
		targetComponent = (AbstractNavigationComponent) ((OperationParameter) lparam.get(0)).getValue();
		targetItem = (NavigationItem) ((OperationParameter) lparam.get(1)).getValue();

		parentComponent = movedItem.getParentNavigationComponent();

		// An index above 0 means a previous sibling exists; for the first item previousItem stays
		// null.
		int previousItemIndex = movedItem.getParentNavigationComponent().getNavigationItems()
				.indexOf(movedItem);

		if (previousItemIndex > 0)
		{
			previousItem = (NavigationItem) movedItem
					.getParentNavigationComponent().getNavigationItems().get(previousItemIndex - 1);
		}

		// Dropping onto itself, or any target for which isAncestor holds, returns 2 with nothing
		// moved.
		if (movedItem.equals(targetComponent))
		{

			return 2;
		}

		if (movedItem.isAncestor(targetComponent))
		{
			return 2;
		}

		// When the item is dropped after itself, no move happens and only a refresh record is
		// added.
		if (!movedItem.equals(targetItem))
		{
			parentComponent.removeNavigationItem(movedItem);
			targetComponent.addNavigationItem(movedItem, targetItem);
		}
		else
		{
			addRedoProperty(new PropertyChangeRecord(parentComponent, "removeItem"));
		}

		if (movedItem.isAncestor(targetComponent))
		{
			reparented = true;

			// This branch casts the target to NavigationItem.
			targetParentComponent = ((NavigationItem) targetComponent)
					.getParentNavigationComponent();

			int targetPreviousItemIndex = targetParentComponent.getNavigationItems().indexOf(
					targetComponent);

			// At index 0 the target has no previous sibling, so targetPreviousItem stays null.
			if (targetPreviousItemIndex != 0)
			{
				targetPreviousItem = (NavigationItem) targetParentComponent.getNavigationItems()
						.get(targetPreviousItemIndex - 1);
			}

			targetParentComponent.removeNavigationItem((NavigationItem) targetComponent);
			parentComponent.addNavigationItem((NavigationItem) targetComponent, previousItem);
		}

		return 0;
	}

	public int getType()
	{
		return 7;
	}

	public int undo()
	{
		// Mirrors doOperation: a drop onto itself changed nothing.
		if (movedItem.equals(targetComponent))
		{
			return 0;
		}

		if (!movedItem.equals(targetItem))
		{
			targetComponent.removeNavigationItem(movedItem);
			// Goes back into the old parent after the recorded previous sibling.
			parentComponent.addNavigationItem(movedItem, previousItem);
		}
		else
		{
			addUndoProperty(new PropertyChangeRecord(targetComponent, "removeItem"));
		}

		if (reparented)
		{
			// Reverses the extra move in the opposite direction.
			parentComponent.removeNavigationItem((NavigationItem) targetComponent);
			targetParentComponent.addNavigationItem((NavigationItem) targetComponent,
					targetPreviousItem);
		}

		return 0;
	}

}
