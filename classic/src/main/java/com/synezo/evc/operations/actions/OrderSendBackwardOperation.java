/*
 * Moves an item one step earlier in its parent item group's order and can move it back. The item,
 * its parent group and its index are captured in the constructor. undo moves the item to that
 * captured index, and isActive is decided from that index alone.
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

public class OrderSendBackwardOperation extends Operation {

	
	private IItem item = null;
	private AbstractItemGroup itemGroup=null;
	private int originalPosition;	
	
	public OrderSendBackwardOperation(AbstractModel model) {
		super (model);
		this.item	= ((IItem)model);
		this.itemGroup =((IItem)model).getParentItemGroup();
		this.originalPosition =itemGroup.getIItemPosition(item);
	}


	
	@Override
	public int doOperation(List<OperationParameter> parms) {
		
		// already the bottommost item
		if (itemGroup.itemGroup().getIItems().indexOf(item) == 0) {
			return 2;
		}
		itemGroup.sendIItemBackward(item);

		
		addRedoProperty(new PropertyChangeRecord(
				Utils.getFirerContainerParent(item),
				"children_order_change"));
		return 0;
		
	}

	@Override
	public String getName() {
		return "sendBackward";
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
		// The item goes back to the index captured at construction, whatever position it holds
		// now.
		itemGroup.moveIItemToIndex(originalPosition, item);
		addUndoProperty(new PropertyChangeRecord(
				Utils.getFirerContainerParent(item),
				"children_order_change"));		
		return 0;
	}



	
	@Override
	public boolean isActive() {
		// Inactive only when the captured index is 0: among items at 0 to 2, the first is inactive
		// and the other two are active.
		if (originalPosition > 0) {
			return true;
			
		}
		return false;
	}

}
