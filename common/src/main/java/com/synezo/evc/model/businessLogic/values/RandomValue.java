/*
 * A constant with no stored value whose evaluate draws a fresh number from Math.random each call
 * and narrows it to a float.
 */
package com.synezo.evc.model.businessLogic.values;

import com.synezo.evc.model.businessLogic.AbstractValue.ValueType;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;

/**
 * A random number in [0, 1), drawn anew each time the expression is evaluated.
 */
public class RandomValue extends ExpressionConstant {

	public RandomValue(AbstractFunction parent) {
		super(parent, null);
		// Marks the operand as a number for callers, although no value is stored.
		valueType = Float.class;
	}

	@Override
	public Object evaluate(BusinessObjectInstance record) {
		// The record is ignored, so each evaluation of the same expression gives an independent
		// draw.
		return (float) Math.random();
	}

	@Override
	public String getConstantName() {
		return "random";
	}

	@Override
	public ValueType getValueType() {
		return ValueType.RANDOM_VALUE;
	}
}
