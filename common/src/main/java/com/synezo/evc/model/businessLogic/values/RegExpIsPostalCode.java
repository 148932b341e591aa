package com.synezo.evc.model.businessLogic.values;

import com.synezo.evc.model.businessLogic.AbstractValue.ValueType;
import com.synezo.evc.model.businessLogic.AbstractFunction;

/**
 * The regular expression that tells whether a text is a postal code; the pattern is the constant's value,
 * as stored in the project file.
 */
public class RegExpIsPostalCode extends RegExpConstant {

	public RegExpIsPostalCode(AbstractFunction parent, String pattern) {
		super(parent, pattern);
	}

	@Override
	public String getConstantName() {
		return "isPostalCode";
	}

	@Override
	public String getDisplayValue() {
		return getConstantName();
	}

	@Override
	public ValueType getValueType() {
		return ValueType.REGEXP_IS_POSTALCODE;
	}
}
