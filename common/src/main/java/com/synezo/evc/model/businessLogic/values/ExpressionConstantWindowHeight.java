package com.synezo.evc.model.businessLogic.values;

import com.synezo.evc.model.businessLogic.AbstractValue.ValueType;
import com.synezo.evc.model.businessLogic.AbstractFunction;

/**
 * The height of the browser window, in pixels. It exists only while the simulation runs, where the
 * generated page reads it; in the model it has no value.
 */
public class ExpressionConstantWindowHeight extends ExpressionConstant {

	public ExpressionConstantWindowHeight(AbstractFunction parent) {
		super(parent, null);
		valueType = Float.class;
	}

	@Override
	public String getConstantName() {
		return "windowHeight";
	}

	@Override
	public ValueType getValueType() {
		return ValueType.EXPRESSION_CONSTANT_WINDOW_HEIGHT;
	}
}
