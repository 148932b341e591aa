/*
 * An expression constant that stores no text of its own and instead formats the clock's date each
 * time evaluate runs, so the same expression can give different texts on different days.
 */
package com.synezo.evc.model.businessLogic.values;

import com.synezo.evc.model.businessLogic.AbstractValue.ValueType;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Today's date, as "dd/MM/yyyy", read when the expression is evaluated.
 */
public class ExpressionConstantSystemDate extends ExpressionConstant {

	public ExpressionConstantSystemDate(AbstractFunction parent) {
		// No value is stored; evaluate builds the date itself and ignores the record.
		super(parent, null);
	}

	@Override
	public Object evaluate(BusinessObjectInstance record) {
		// Each call builds its own SimpleDateFormat, so no instance of that class, which is not
		// thread-safe, is shared between calls.
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
	}

	@Override
	public String getConstantName() {
		return "systemDate";
	}

	@Override
	public ValueType getValueType() {
		return ValueType.EXPRESSION_CONSTANT_SYSTEMDATE;
	}
}
