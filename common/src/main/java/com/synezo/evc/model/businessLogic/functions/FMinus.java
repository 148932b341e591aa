/*
 * Numeric subtraction of two Float operands inside an expression tree. compute unboxes both values
 * and subtracts the second from the first. The node shows as "(a - b)" in text and as an infix
 * token array with the FMINUS marker between the operands.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.NumericValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

public class FMinus extends NumericValue
		implements IExpressionOperands {

	public FMinus(AbstractFunction parent,
                  List<AbstractExpressionItem> args) {
		super();
		this.parent = parent;
		for (int i = 0; i < args.size(); i++) {
			AbstractExpressionItem ei = args.get(i);
			setOperand(i, ei);
		}
	}

	public FMinus(AbstractFunction parent) {
		super();
		this.parent = parent;
	}

	/**
	 * Fills each arity position with an EmptyValue whose parent is this node.
	 */
	public FMinus() {
		this(null);
		for (int i = 0; i < arity; i++) {
			setOperand(i, new EmptyValue(this));
		}
	}

	/**
	 * Left minus right after unboxing, so 10.0 and 3.5 give 6.5. A null argument throws
	 * NullPointerException on unboxing, and a non-Float argument throws ClassCastException.
	 */
	@Override
	protected Object compute(List<Object> args) {
		return (Float) args.get(0) - (Float) args.get(1);
	}

	/**
	 * Returns a new node with the same parent and no operands.
	 */
	@Override
	public AbstractFunction copy() {
		return new FMinus(parent);
	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	public String getFunctionName() {
		return "Minus";
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.FMINUS;
	}

	@Override
	public String toDisplayString() {
		return "("
				+ operands.get(0).toDisplayString()
				+ " - "
				+ operands.get(1).toDisplayString()
				+ ")";
	}

	/**
	 * Infix layout: left parenthesis, first operand tokens, FMINUS marker, second operand tokens,
	 * right parenthesis.
	 */
	@Override
	public Object[] toExpressionItems() {
		Object[] result = new Object[5];
		result[0] = AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT;
		result[1] = operands.get(0).toExpressionItems();
		result[2] = getFunctionType();
		result[3] = operands.get(1).toExpressionItems();
		result[4] = AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT;

		return result;
	}

}
