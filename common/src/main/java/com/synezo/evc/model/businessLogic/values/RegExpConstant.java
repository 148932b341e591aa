/*
 * A constant for a pattern check whose parameters expose its display name rather than the stored
 * value, which evaluate still returns.
 */
package com.synezo.evc.model.businessLogic.values;

import com.synezo.evc.model.businessLogic.AbstractFunction;

public abstract class RegExpConstant extends ExpressionConstant {

	public RegExpConstant(AbstractFunction s, String value) {
		super(s, value);
	}

	/** The name the check is shown with. */
	public abstract String getDisplayValue();

	@Override
	public Object[] getParameters() {
		return new Object[]{getDisplayValue()};
	}
	
}
