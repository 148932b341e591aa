/*
 * Moves an item to the front of its parent item group with bringIItemToFront and records a
 * "children_order_change" for the container returned by Utils.getFirerContainerParent. The item's
 * index is captured once in the constructor; undo moves the item back to that index, and isActive
 * compares it with the current item count.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.List;
import java.util.Vector;

public class OrderBringToFrontOperation extends Operation {

	private IItem item = null;
	private AbstractItemGroup itemGroup=null;
	private int originalPosition;	
	
	public OrderBringToFrontOperation(AbstractModel model) {
		super (model);
		this.item	= ((IItem)model);
		this.itemGroup =((IItem)model).getParentItemGroup();
		this.originalPosition =itemGroup.getIItemPosition(item);
	}


	@Override
	public int doOperation(List<OperationParameter> parms) {
		// No end-of-list check is made here, so the change is recorded and 0 returned on every
		// call.
		this.itemGroup.bringIItemToFront(item);
		addRedoProperty(new PropertyChangeRecord(
				Utils.getFirerContainerParent(item),
				"children_order_change"));
		return 0;
	}

	@Override
	public String getName() {
		return "bringToFront";
	}

	@Override
	public List getParametersToShow() {
		return new Vector();
	}


	@Override
	public int getType() {
		return 41;
	}



	
	@Override
	public int undo()
	{
		// Restores the index captured at construction, so it matches the item's place only as of
		// when this operation was built.
		itemGroup.moveIItemToIndex(originalPosition, item);
		addUndoProperty(new PropertyChangeRecord(
				Utils.getFirerContainerParent(item),
				"children_order_change"));
		return 0;
	}



	
	@Override
	public boolean isActive() {
		// For items at indexes 0 to 2, an item captured at 0 or 1 is active, while one captured at
		// 2 is not.
		if (originalPosition < itemGroup.getIItems().size()-1) {
			return true;
			
		}
		return false;
	}

}
