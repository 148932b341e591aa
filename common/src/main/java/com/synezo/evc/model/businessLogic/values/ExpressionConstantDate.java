package com.synezo.evc.model.businessLogic.values;

import com.synezo.evc.model.businessLogic.AbstractValue.ValueType;
import com.synezo.evc.model.businessLogic.AbstractFunction;

/**
 * A date typed into an expression, kept as the text it was written with.
 */
public class ExpressionConstantDate extends ExpressionConstant {

	public ExpressionConstantDate(AbstractFunction parent, String date) {
		super(parent, date);
	}

	@Override
	public String getConstantName() {
		return "dateConstant";
	}

	@Override
	public ValueType getValueType() {
		return ValueType.EXPRESSION_CONSTANT_DATE;
	}
}
