/*
 * Numeric function that returns the larger of two Float operands. compute unboxes both values and
 * lets Math.max choose. The node shows as "max(a, b)" in text and as a six-slot prefix token array
 * with a comma between the operands.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.NumericValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

public class FMax extends NumericValue
		implements IExpressionFunction {

	public FMax(AbstractFunction parent,
                List<AbstractExpressionItem> args) {
		super();
		this.parent = parent;
		for (int i = 0; i < args.size(); i++) {
			AbstractExpressionItem ei = args.get(i);
			setOperand(i, ei);
		}
	}

	public FMax(AbstractFunction parent) {
		super();
		this.parent = parent;
	}

	/**
	 * Seeds each operand position up to arity with an EmptyValue owned by this node.
	 */
	public FMax() {
		this(null);
		for (int i = 0; i < arity; i++) {
			setOperand(i, new EmptyValue(this));
		}
	}

	@Override
	public AbstractFunction copy() {
		return new FMax(parent);
	}

	@Override
	public String getId() {
		return null;
	}

	/**
	 * Both arguments are unboxed from Float, so a null argument throws NullPointerException.
	 * Math.max returns NaN if either value is NaN; otherwise max(2.5, 7.0) gives 7.0, boxed back
	 * to Float.
	 */
	@Override
	protected Object compute(List<Object> args) {
		return Math.max((Float) args.get(0), (Float) args.get(1));
	}

	@Override
	public String getFunctionName() {
		return "Max";
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.FMAX;
	}

	@Override
	public String toDisplayString() {
		return "max("
				+ operands.get(0).toDisplayString()
				+ ", "
				+ operands.get(1).toDisplayString()
				+ ")";
	}

	/**
	 * Six slots: the FMAX marker, left parenthesis, first operand tokens, comma, second operand
	 * tokens, right parenthesis.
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
