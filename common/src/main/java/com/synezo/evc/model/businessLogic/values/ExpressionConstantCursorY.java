package com.synezo.evc.model.businessLogic.values;

import com.synezo.evc.model.businessLogic.AbstractValue.ValueType;
import com.synezo.evc.model.businessLogic.AbstractFunction;

/**
 * The vertical position of the mouse, in pixels. It exists only while the simulation runs, where the
 * generated page reads it; in the model it has no value.
 */
public class ExpressionConstantCursorY extends ExpressionConstant {

	public ExpressionConstantCursorY(AbstractFunction parent) {
		super(parent, null);
		valueType = Float.class;
	}

	@Override
	public String getConstantName() {
		return "cursorY";
	}

	@Override
	public ValueType getValueType() {
		return ValueType.EXPRESSION_CONSTANT_CURSOR_Y;
	}
}
