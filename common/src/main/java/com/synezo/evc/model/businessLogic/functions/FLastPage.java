package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.prototyper.api.ui.event.FunctionType;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;

import java.util.List;

/**
 * Pagination action on the data view passed as the only operand; it hands that view the page count
 * minus one (0 with no records) through setInstancesPerPage.
 */
public class FLastPage extends FPaginationData {

	public FLastPage(AbstractFunction parent,
                     List<AbstractExpressionItem> args) {
		super();
		this.parent = parent;
		for (int i = 0; i < args.size(); i++) {
			AbstractExpressionItem ei = args.get(i);
			setOperand(i, ei);
		}
	}

	public FLastPage(AbstractFunction parent) {
		super();
		this.parent = parent;
	}

	/**
	 * Works only by side effect on the view and always returns null.
	 */
	@Override
	protected Object compute(List<Object> args) {
		List<?> recordsValues = (List<?>) ((AbstractDataView) args.get(0)).getProperty(
				MutablePropertyType.VALUE).getValue();

		int instances = recordsValues.size();
		int pageSize = ((AbstractDataView) args.get(0)).getPageSize();

		// number of pages, counting a partially filled last page
		int nPages = 0;
		// Ceiling division: 25 records at pageSize 10 give 3 pages, so 2 is passed; 20 records
		// give 2 pages, so 1. With no records nPages is 0 and the first page, 0, is passed.
		if (instances % pageSize == 0)
			nPages = instances / pageSize;
		else
			nPages = (instances / pageSize) + 1;

		((AbstractDataView) args.get(0)).setInstancesPerPage(Math.max(nPages - 1, 0));

		return null;
	}

	@Override
	protected AbstractFunction copy() {
		// The copy keeps the parent but gets no operands.
		return new FLastPage(parent);
	}

	@Override
	public Object getResultType() {
		return null;
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.FLASTPAGE;	}

	@Override
	public String getFunctionName() {
		return "LastPage";
	}

	@Override
	public String getName() {
		return getFunctionName();
	}

	@Override
	public String toDisplayString() {
		return "lastPage(" + operands.get(0).toDisplayString() + ")";
	}

	@Override
	public Object[] toExpressionItems() {
		Object[] result = new Object[4];
		result[0] = getFunctionType();
		result[1] = AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT;
		result[2] = operands.get(0).toExpressionItems();
		result[3] = AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT;

		return result;
	}
}
