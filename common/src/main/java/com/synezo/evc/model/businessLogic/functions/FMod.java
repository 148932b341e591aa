/*
 * Float remainder node in an expression tree: compute casts the two evaluated arguments to Float
 * and applies Java's % operator, so mod(7.5, 2) gives 1.5 and the sign follows the dividend
 * (mod(-7, 3) gives -1). getTypeName and getArguments render the node from its first two children
 * as mod(a, b) in prefix form.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.NumericValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

public class FMod extends NumericValue implements IExpressionOperands {

	public FMod(final AbstractFunction parent, final List<AbstractExpressionItem> operands){
		this.parent = parent;
		for(int i = 0 ; i < operands.size(); i++)
			setItemAt(i, operands.get(i));
	}
	
	public FMod(final AbstractFunction parent){
		this.parent = parent;
	}

	/**
	 * Fills each of the operandCount slots with an EmptyValue placeholder whose parent is this
	 * node.
	 */
	public FMod(){
		this(null);
		for(int i = 0 ; i < operandCount; i++)
			setItemAt(i, new EmptyValue(this));
	}
	
	@Override
	public AbstractFunction newInstance() {
		return new FMod(parent);
	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	protected Object compute(final List<Object> args) {
		// Either argument that isn't a Float throws ClassCastException; a zero divisor gives NaN
		// rather than an exception, as float remainder does.
		return (Float)(args.get(0)) % (Float)(args.get(1));
	}

	@Override
	public String getLabel() {
		return "Mod";
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.FMOD;
	}

	@Override
	public String getTypeName() {
		return "mod(" + items.get(0).getTypeName() + ", " + items.get(1).getTypeName() + ")";
	}

	@Override
	public Object[] getArguments() {
		// Prefix token order: function type, left parenthesis, first operand's tokens, comma,
		// second operand's tokens, right parenthesis.
		return new Object[]{
				this.getFunctionType(),
				ExpressionItems.PARENTHESI_LEFT,
				items.get(0).getArguments(),
				ExpressionItems.COMMA,
				items.get(1).getArguments(),
				ExpressionItems.PARENTHESI_RIGHT};
	}
}
