/*
 * String function that returns the lower-case form of its single operand. Both constructors fix
 * the argument count at one and give the node a parameter Vector before any operand is placed. The
 * node renders as "lower(x)" in text and as a prefix token array, with the function marker before
 * the parentheses.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.StringValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FLowerCase extends StringValue
		implements IExpressionFunction {

	public FLowerCase(AbstractFunction parent,
                      List<AbstractExpressionItem> args) {
		super();
		// Sets the argument count first, then builds a parameter Vector with arity as its initial
		// capacity; operands are placed only after both steps.
		setArgumentCount(1);
		setParameters(new Vector<AbstractExpressionItem>(arity));
		this.parent = parent;
		for (int i = 0; i < args.size(); i++) {
			AbstractExpressionItem ei = args.get(i);
			setOperand(i, ei);
		}
	}

	public FLowerCase(AbstractFunction parent) {
		super();
		setArgumentCount(1);
		setParameters(new Vector<AbstractExpressionItem>(arity));
		this.parent = parent;
	}

	public FLowerCase() {
		this(null);
		for (int i = 0; i < arity; i++) {
			setOperand(i, new EmptyValue(this));
		}
	}

	/**
	 * Casts argument 0 to String and lower-cases it with String.toLowerCase(), which follows the
	 * JVM default locale.
	 */
	@Override
	protected Object compute(List<Object> args) {
		return ((String) args.get(0)).toLowerCase();
	}

	@Override
	public AbstractFunction copy() {
		return new FLowerCase(parent);
	}

	@Override
	public String getFunctionName() {
		return "Lower";
	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.FLOWERCASE;
	}

	/**
	 * Gives the same two accepted types, String and List, for every position; the position
	 * argument is not consulted.
	 */
	@Override
	public List<Class> getOperandTypes(int position) {
		List<Class> acceptedType = new ArrayList<Class>();
		acceptedType.add(String.class);
		acceptedType.add(List.class);

		return acceptedType;
	}

	@Override
	public String toDisplayString() {
		return "lower("
				+ operands.get(0).toDisplayString()
				+ ")";
	}

	/**
	 * Prefix layout in four slots: the FLOWERCASE marker, the left parenthesis, the operand's
	 * nested tokens, and the right parenthesis.
	 */
	@Override
	public Object[] toExpressionItems() {
		Object[] result = new Object[4];
		result[0] = getFunctionType();
		result[1] = AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT;
		result[2] = operands.get(0).toExpressionItems();
		result[3] = AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT;

		return result;
	}
}
