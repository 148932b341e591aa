/*
 * Moves an item one step later in its parent item group's order, and can move it back. The
 * constructor captures the item, its parent group and the item's index at that moment. undo
 * returns the item to that captured index, and isActive also tests the captured index rather than
 * the current one.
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

public class OrderBringForwardOperation extends Operation {

	private IItem item = null;
	private AbstractItemGroup itemGroup=null;
	private int originalPosition;	
	
	public OrderBringForwardOperation(AbstractModel model) {
		super (model);
		this.item	= ((IItem)model);
		this.itemGroup =((IItem)model).getParentItemGroup();
		this.originalPosition =itemGroup.getIItemPosition(item);
	}


	
	@Override
	public int doOperation(List<OperationParameter> parms) {
		
		// already the topmost item
		if (itemGroup.itemGroup().getIItems().indexOf(item) == (itemGroup.itemGroup().getIItems().size()-1)) {
			return 2;
		}
		
		itemGroup.bringIItemForward(item);
		// The order change is recorded for the container returned by
		// Utils.getFirerContainerParent, not for itemGroup itself.
		addRedoProperty(new PropertyChangeRecord(
				Utils.getFirerContainerParent(item),
				"children_order_change"));
		return 0;
		
	}

	@Override
	public String getName() {
		return "bringForward";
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
		itemGroup.moveIItemToIndex(originalPosition, item);
		addUndoProperty(new PropertyChangeRecord(
				Utils.getFirerContainerParent(item),
				"children_order_change"));
		
		return 0;
	}



	
	@Override
	public boolean isActive() {
		// Active only when the captured index is below the last one: among items at 0 to 2, an
		// item captured at 1 is active and one captured at 2 is not.
		if (originalPosition < itemGroup.getIItems().size()-1) {
			return true;
			
		}
		return false;
	}

}
