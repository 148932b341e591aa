/*
 * Numeric function that returns the smaller of two Float operands by unboxing them and calling
 * Math.min. It shows as "min(a, b)" in text and as a prefix token array with a comma between the
 * two operands.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.NumericValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

public class FMin extends NumericValue
		implements IExpressionFunction {

	public FMin(AbstractFunction parent,
                List<AbstractExpressionItem> args) {
		super();
		this.parent = parent;
		for (int i = 0; i < args.size(); i++) {
			AbstractExpressionItem ei = args.get(i);
			setOperand(i, ei);
		}
	}

	public FMin(AbstractFunction parent) {
		super();
		this.parent = parent;
	}

	/**
	 * Each position up to arity starts as an EmptyValue placeholder parented to this node.
	 */
	public FMin() {
		this(null);
		for (int i = 0; i < arity; i++) {
			setOperand(i, new EmptyValue(this));
		}
	}

	@Override
	public AbstractFunction copy() {
		return new FMin(parent);
	}

	@Override
	public String getId() {
		return null;
	}

	/**
	 * Arguments are unboxed, so a null argument throws NullPointerException. Math.min propagates
	 * NaN; otherwise min(2.5, 7.0) gives 2.5, boxed to Float.
	 */
	@Override
	protected Object compute(List<Object> args) {
		return Math.min((Float) args.get(0), (Float) args.get(1));
	}

	@Override
	public String getFunctionName() {
		return "Min";
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.FMIN;
	}

	@Override
	public String toDisplayString() {
		return "min("
				+ operands.get(0).toDisplayString()
				+ ", "
				+ operands.get(1).toDisplayString()
				+ ")";
	}

	/**
	 * The token array has the FMIN marker, a left parenthesis, the first operand's tokens, a
	 * comma, the second operand's tokens and a right parenthesis.
	 */
	@Override
	public Object[] toExpressionItems() {
		Object result[] = new Object[6];
		result[0] = getFunctionType();
		result[1] = AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT;
		result[2] = operands.get(0).toExpressionItems();
		result[3] = AbstractExpressionItem.ExpressionItems.COMMA;
		result[4] = operands.get(1).toExpressionItems();
		result[5] = AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT;

		return result;
	}
}
