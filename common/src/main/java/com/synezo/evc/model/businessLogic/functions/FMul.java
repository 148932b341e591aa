/*
 * Float multiplication node in an expression tree: compute casts the two evaluated arguments to
 * Float and multiplies them, so 2.5 times 4 gives 10.0. getTypeName and getArguments render it in
 * infix form, (a * b), from the first two children.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.NumericValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

public class FMul extends NumericValue implements IExpressionOperands {

	public FMul(final AbstractFunction parent, final List<AbstractExpressionItem> operands){
		this.parent = parent;
		for(int i = 0 ; i < operands.size(); i++)
			setItemAt(i, operands.get(i));
	}
	
	public FMul(final AbstractFunction parent){
		this.parent = parent;
	}

	/**
	 * Fills each of the operandCount slots with an EmptyValue placeholder whose parent is this
	 * node.
	 */
	public FMul(){
		this(null);
		for(int i = 0 ; i < operandCount; i++)
			setItemAt(i, new EmptyValue(this));
	}
	
	@Override
	public AbstractFunction newInstance() {
		return new FMul(parent);
	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	protected Object compute(final List<Object> args) {
		// An argument that isn't a Float throws ClassCastException; a null one fails on unboxing.
		return (Float)(args.get(0)) * (Float)(args.get(1));
	}

	@Override
	public String getLabel() {
		return "Multiply";
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.FMUL;
	}

	@Override
	public String getTypeName() {
		return "(" + items.get(0).getTypeName() + " * " + items.get(1).getTypeName() + ")";
	}

	@Override
	public Object[] getArguments() {
		// Infix token order: left parenthesis, first operand's tokens, function type as the
		// operator, second operand's tokens, right parenthesis.
		return new Object[]{
			ExpressionItems.PARENTHESI_LEFT,
			items.get(0).getArguments(),
			this.getFunctionType(),			
			items.get(1).getArguments(),
			ExpressionItems.PARENTHESI_RIGHT};
	}
}
