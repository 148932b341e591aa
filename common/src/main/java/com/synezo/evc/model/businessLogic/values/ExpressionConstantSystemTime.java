/*
 * An expression constant that stores no text of its own and instead formats the clock's time each
 * time evaluate runs, so two evaluations seconds apart give different texts.
 */
package com.synezo.evc.model.businessLogic.values;

import com.synezo.evc.model.businessLogic.AbstractValue.ValueType;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The time of day, as "HH:mm:ss", read when the expression is evaluated.
 */
public class ExpressionConstantSystemTime extends ExpressionConstant {

	public ExpressionConstantSystemTime(AbstractFunction parent) {
		// No value is stored; evaluate builds the time itself and ignores the record.
		super(parent, null);
	}

	@Override
	public Object evaluate(BusinessObjectInstance record) {
		// HH counts hours from 0 to 23, so half past two in the afternoon gives "14:30:00"; a new
		// formatter per call keeps instances unshared.
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	@Override
	public String getConstantName() {
		return "systemTime";
	}

	@Override
	public ValueType getValueType() {
		return ValueType.EXPRESSION_CONSTANT_SYSTEMTIME;
	}
}
