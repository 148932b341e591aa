package com.synezo.evc.model.businessLogic.values;

import com.synezo.evc.model.businessLogic.AbstractValue.ValueType;
import com.synezo.evc.model.businessLogic.AbstractFunction;

/**
 * How far the page is scrolled vertically, in pixels. It exists only while the simulation runs, where the
 * generated page reads it; in the model it has no value.
 */
public class ExpressionConstantWindowScrollY extends ExpressionConstant {

	public ExpressionConstantWindowScrollY(AbstractFunction parent) {
		super(parent, null);
		valueType = Float.class;
	}

	@Override
	public String getConstantName() {
		return "windowScrollY";
	}

	@Override
	public ValueType getValueType() {
		return ValueType.EXPRESSION_CONSTANT_WINDOW_SCROLL_Y;
	}
}
