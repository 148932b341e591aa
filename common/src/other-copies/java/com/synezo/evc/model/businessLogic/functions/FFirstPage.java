/*
 * Moves a grid view back to its first page as a side effect and returns null. The single parameter
 * arrives as a GridView after the inherited pagination processing. The function reports no result
 * type, so it acts as an action rather than a value.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

public class FFirstPage extends FPaginationData {

	public FFirstPage(AbstractFunction parent, List<AbstractExpressionItem> params) {
		this.parent = parent;
		AbstractExpressionItem item;

		for (int i = 0; i < params.size(); i++) {
			item = params.get(i);
			addParameter(i, item);
		}
	}

	public FFirstPage(AbstractFunction parent) {
		this.parent = parent;
	}

	@Override
	protected Object execOperation(List<Object> params) {
		((GridView) params.get(0)).setCurrentPage(0);
		return null;
	}

	@Override
	protected AbstractFunction getFunctionClone() {
		return new FFirstPage(parent);
	}

	@Override
	public String getFunctionName() {
		return "FirstPage";
	}

	@Override
	public String getName() {
		// The display name is the same "FirstPage" text as the function name.
		return getFunctionName();
	}

	@Override
	public Object getType() {
		return null;
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.FFIRSTPAGE;
	}

	@Override
	public String getDescription() {
		return new StringBuilder().append("firstPage(").append(vParameters.get(0).getDescription()).append(")").toString();
	}
}
