/*
 * Wraps a single operand for the event API instead of computing anything. Evaluation, typing,
 * naming, description and cloning all return null. Only the function type and the API parameter
 * list carry data.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.prototyper.api.ui.event.FunctionType;
import com.synezo.prototyper.api.ui.event.IExpression;
import com.synezo.prototyper.api.ui.event.IOperand;
import com.synezo.util.datamanage.EventsUtils;

import java.util.ArrayList;
import java.util.List;

public class FGetValue extends AbstractFunction {

	/**
	 * Holds only the operand given to the constructor. The raw List cast there skips the
	 * IExpression element check when it is added.
	 */
	private List<IExpression> parameters = new ArrayList<IExpression>(1);

	public FGetValue(IOperand operand) {
		((List) parameters).add(operand);
	}

	@Override
	protected AbstractFunction getFunctionClone() {
		return null;
	}

	@Override
	protected Object execOperation(List<Object> params) {
		return null;
	}

	@Override
	public Class getNeededType(int pos) {
		return null;
	}

	@Override
	public String getFunctionName() {
		return null;
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.FGETVALUE;
	}

	@Override
	public Object getType() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	public List<IExpression> getApiParameters() {
		List<IExpression> params = new ArrayList<IExpression>();
		// Each stored parameter passes through EventsUtils.ensureAPIValue into a new list, so
		// callers get a fresh list rather than this field.
		for (IExpression param : parameters)
			params.add(EventsUtils.ensureAPIValue(param));
		return params;
	}

}
