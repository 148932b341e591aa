/*
 * Hands a list of strings to other code as the LIST parameter. run() does nothing and returns OK,
 * and undo() returns CANCELED when the list is empty.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public class WidgetLibraryListAction extends ParameterizedAction
{

	List<String> items = new ArrayList<String>();

	public WidgetLibraryListAction(List<String> items) {
		
		// Copies the given strings, so later changes to the caller's list are not seen; a null
		// list throws.
		this.items.addAll(items);
	}
	
	/* (non-Javadoc)
	 * @see com.synezo.evc.gui.main.actions.ParameterizedAction#getParams()
	 */
	@Override
	public OperationParameters getParams()
	{
		
		OperationParameters params = super.getParams();
		// The same list is put again on every getParams() call.
		params.put(ParameterKeyType.LIST.name(), items);
		return params;
	}

	@Override
	public ActionStatus undo()
	{
		if(items.size() <=0) {
			return ActionStatus.CANCELED;
		}
		return super.undo();
	}

	@Override
	public ActionStatus run()
	{
		return ActionStatus.OK;
	}

	@Override
	public MetricActionNames getMetricName() {
		return null;
	}
}
