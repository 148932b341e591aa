/*
 * Moves an item to the back of its parent item group with sendIItemToBack, then records an order
 * change that also carries null and the item. The constructor captures the item, its parent group
 * and its index. undo moves the item back to that index, and isActive checks that index.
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

public class OrderSendToBackOperation extends Operation {

	IItem item = null;
	AbstractItemGroup itemGroup = null;
	int originalPosition;

	public OrderSendToBackOperation(AbstractModel model) {
		super(model);
		this.item = ((IItem) model);
		this.itemGroup = ((IItem) model).getParentItemGroup();
		this.originalPosition = itemGroup.getIItemPosition(item);
	}

	@Override
	public int doOperation(List<OperationParameter> parms) {
		// No position check is made, so an item already at index 0 is still passed to
		// sendIItemToBack and the change is recorded.
		this.itemGroup.sendIItemToBack(item);
		addRedoProperty(new PropertyChangeRecord(
				Utils.getFirerContainerParent(item),
				"children_order_change", null, item));
		return 0;
	}

	@Override
	public String getName() {
		return "sendToBack";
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
	public int undo() {
		// Moves the item to the index it held when the operation was constructed, then records the
		// same kind of change as doOperation.
		itemGroup.moveIItemToIndex(originalPosition, item);
		addUndoProperty(new PropertyChangeRecord(
				Utils.getFirerContainerParent(item),
				"children_order_change", null, item));
		return 0;
	}

	@Override
	public boolean isActive() {
		// Active only when the captured index is above 0: for items at 0 to 2, the first is
		// inactive and the others are active.
		if (originalPosition > 0) {
			return true;

		}
		return false;
	}

}
