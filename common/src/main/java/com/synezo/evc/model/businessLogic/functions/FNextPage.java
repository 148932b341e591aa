/*
 * Pagination action that moves a data view forward one page when a later page exists. The single
 * operand yields an AbstractDataView; compute reads the length of its VALUE list, its page size
 * and the number from getInstancesPerPage. It raises that number by one only while it is below the
 * zero-based index of the last page. getTypeName and getArguments render it as nextPage(view).
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.prototyper.api.ui.event.FunctionType;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;

import java.util.List;

public class FNextPage extends FPaginationData {

	public FNextPage(final AbstractFunction parent, final List<AbstractExpressionItem> operands){
		this.parent = parent;
		for(int i = 0 ; i < operands.size(); i++)
			setItemAt(i, operands.get(i));
	}
	
	public FNextPage(final AbstractFunction parent){
		this.parent = parent;
	}
	
	@Override
	protected Object compute(final List<Object> args) {
		int size = ((List<?>)((AbstractDataView)args.get(0)).getProperty(MutablePropertyType.VALUE).getValue()).size();
		int pageSize = ((AbstractDataView)args.get(0)).getPageSize();
		int counts = ((AbstractDataView)args.get(0)).getInstancesPerPage();
		// Zero-based index of the last page: 10 items with page size 5 give 1, 11 items give 2,
		// and an empty list gives -1; a page size of zero throws ArithmeticException.
		int modelPages = (size % pageSize) == 0 ? ((size / pageSize)-1) : (size / pageSize);
		// The number is raised only while it is below the last page index, so with 11 items, page
		// size 5 and a value of 2 nothing changes.
		if(modelPages > counts) ((AbstractDataView)args.get(0)).setInstancesPerPage(counts + 1);
		// The result is only the side effect on the data view.
		return null;
	}

	@Override
	protected AbstractFunction newInstance() {
		return new FNextPage(parent);
	}

	@Override
	public String getLabel() {
		return "NextPage";
	}

	@Override
	public String getName() {
		return getLabel();
	}

	@Override
	public Object getValue() {
		return null;
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.FNEXTPAGE;
	}

	@Override
	public String getTypeName() {
		return "nextPage(" + items.get(0).getTypeName() + ")";
	}

	@Override
	public Object[] getArguments() {
		return new Object[]{
				this.getFunctionType(),
				ExpressionItems.PARENTHESI_LEFT,
				items.get(0).getArguments(),
				ExpressionItems.PARENTHESI_RIGHT};
	}
}
