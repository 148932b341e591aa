package com.synezo.evc.model.businessLogic.values;

import com.synezo.evc.model.businessLogic.AbstractValue.ValueType;
import com.synezo.evc.model.businessLogic.AbstractFunction;

/**
 * The horizontal position of the mouse, in pixels. It exists only while the simulation runs, where the
 * generated page reads it; in the model it has no value.
 */
public class ExpressionConstantCursorX extends ExpressionConstant {

	public ExpressionConstantCursorX(AbstractFunction parent) {
		super(parent, null);
		valueType = Float.class;
	}

	@Override
	public String getConstantName() {
		return "cursorX";
	}

	@Override
	public ValueType getValueType() {
		return ValueType.EXPRESSION_CONSTANT_CURSOR_X;
	}
}
