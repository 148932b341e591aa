package com.synezo.evc.model.businessLogic.values;

import com.synezo.evc.model.businessLogic.AbstractValue.ValueType;
import com.synezo.evc.model.businessLogic.AbstractFunction;

/**
 * The regular expression that tells whether a text is a credit card number; the pattern is the constant's value,
 * as stored in the project file.
 */
public class RegExpIsCreditCard extends RegExpConstant {

	public RegExpIsCreditCard(AbstractFunction parent, String pattern) {
		super(parent, pattern);
	}

	@Override
	public String getConstantName() {
		return "isCreditCard";
	}

	@Override
	public String getDisplayValue() {
		return getConstantName();
	}

	@Override
	public ValueType getValueType() {
		return ValueType.REGEXP_IS_CREDITCARD;
	}
}
