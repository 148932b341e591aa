package com.synezo.evc.model.businessLogic.values;

import com.synezo.evc.model.businessLogic.AbstractValue.ValueType;
import com.synezo.evc.model.businessLogic.AbstractFunction;

/**
 * The operand of a function that has not been filled in yet. It has no value, so a function over
 * it gets null for that operand.
 */
public class EmptyValue extends ExpressionConstant {

	public EmptyValue(AbstractFunction parent) {
		super(parent, null);
	}

	@Override
	public String getConstantName() {
		return "empty";
	}

	@Override
	public String toString() {
		return "";
	}

	@Override
	public ValueType getValueType() {
		return ValueType.EMPTY_VALUE;
	}
}
