package com.synezo.evc.model.businessLogic.values;

import com.synezo.evc.model.businessLogic.AbstractValue.ValueType;
import com.synezo.evc.model.businessLogic.AbstractFunction;

/**
 * The regular expression that tells whether a text is a percentage; the pattern is the constant's value,
 * as stored in the project file.
 */
public class RegExpIsPercentage extends RegExpConstant {

	public RegExpIsPercentage(AbstractFunction parent, String pattern) {
		super(parent, pattern);
	}

	@Override
	public String getConstantName() {
		return "isPercentage";
	}

	@Override
	public String getDisplayValue() {
		return getConstantName();
	}

	@Override
	public ValueType getValueType() {
		return ValueType.REGEXP_IS_PERCENTAGE;
	}
}
