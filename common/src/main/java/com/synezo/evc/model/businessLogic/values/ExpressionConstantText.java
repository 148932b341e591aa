/*
 * A constant whose only content is the text it was given; getText and toString both hand back that
 * stored value unchanged.
 */
package com.synezo.evc.model.businessLogic.values;

import com.synezo.evc.model.businessLogic.AbstractValue.ValueType;
import com.synezo.evc.model.businessLogic.AbstractFunction;

/**
 * A text typed into an expression.
 */
public class ExpressionConstantText extends ExpressionConstant {

	public ExpressionConstantText(AbstractFunction parent, String text) {
		super(parent, text);
	}

	public String getText() {
		return getValue();
	}

	@Override
	public String getConstantName() {
		return "textConstant";
	}

	@Override
	public String toString() {
		// The raw text, with no quotes added; a constant built with null text gives null here.
		return getValue();
	}

	@Override
	public ValueType getValueType() {
		return ValueType.EXPRESSION_CONSTANT_TEXT;
	}
}
