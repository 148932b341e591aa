/*
 * Boolean negation node with exactly one operand: compute unboxes the evaluated argument and
 * returns its opposite, so true gives false. getTypeName and getArguments render it in prefix form
 * as not(a).
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.BooleanValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

public class FNot extends BooleanValue implements IExpressionFunction {

	public FNot(final AbstractFunction parent, final List<AbstractExpressionItem> operands){
		// The argument count is set to one before any operand is placed.
		setArgumentCount(1);
		this.parent = parent;
		for(int i = 0 ; i < operands.size(); i++)
			setItemAt(i, operands.get(i));
	}
	
	public FNot(final AbstractFunction parent){
		setArgumentCount(1);
		this.parent = parent;
	}
	
	public FNot(){
		this(null);
		// Fills the single operand slot with an EmptyValue placeholder whose parent is this node.
		for(int i = 0 ; i < operandCount; i++)
			setItemAt(i, new EmptyValue(this));
	}

	public FNot(final AbstractExpressionItem op, final AbstractExpressionItem op2){
		// Makes this node op's parent before placing op in slot 0.
		op.setParent(this);
		setItemAt(0, op);
	}
	
	@Override
	public AbstractFunction newInstance() {
		return new FNot(parent);
	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	public String getLabel() {
		return "Not";
	}

	
	@Override
	protected Object compute(final List<Object> args) {
		// A null argument fails on unboxing with NullPointerException; an argument that isn't a
		// Boolean throws ClassCastException.
		return !((Boolean)args.get(0));
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.FNOT;
	}

	@Override
	public String getTypeName() {
		return "not(" + items.get(0).getTypeName() + ")";
	}

	@Override
	public Object[] getArguments() {
		// Prefix token order: function type, left parenthesis, operand's tokens, right
		// parenthesis.
		return new Object[]{
				this.getFunctionType(),
				ExpressionItems.PARENTHESI_LEFT,
				items.get(0).getArguments(),
				ExpressionItems.PARENTHESI_RIGHT};
	}
}
