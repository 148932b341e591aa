/*
 * Expression node for the exclusive or of two boolean arguments, marked as an operand operator
 * rather than a function.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.BooleanValue;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

/**
 * Returns true if any of the arguments is true and the other is false
 */
public class FXor extends BooleanValue implements IExpressionOperands {
	public FXor(AbstractFunction p_Parent, List<AbstractExpressionItem> optionalArguments) {
		parent = p_Parent;
		for(int i = 0; i < optionalArguments.size(); i++)
			setArgument(i, optionalArguments.get(i));
	}

	public FXor(AbstractFunction p_Parent) {
		parent = p_Parent;
	}

	public FXor() {
		this(null);
		
		// Fills each of the operandCount slots with an EmptyValue placeholder owned by this node.
		for(int i = 0; i < operandCount; i++ )
			setArgument(i, new EmptyValue(this));
	}

	@Override
	public AbstractFunction copy() {return new FXor( parent );}

	@Override
	public String getId() {
		return null;
	}

	@Override
	public String getName() {
		return "XOr";
	}

	@Override
	protected Object apply(List<Object> p_arg) {
	    // Both values are cast and unboxed, so a null or non-Boolean argument throws; true with
	    // false gives true, while two equal values give false.
	    return ((Boolean) p_arg.get(0)) ^ ((Boolean) p_arg.get(1));
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.FXOR;
	}

	/**
	 * Written as xor(a, b), while getName returns XOr.
	 */
	@Override
	public String toExpressionString() {
		String sRet = "xor(";
		sRet += operands.get(0).toExpressionString();
		sRet += ", " + operands.get(1).toExpressionString();
		sRet += ")";
		
		return sRet;
	}

	@Override
	public Object[] toTokens(){
		return new Object[] {getFunctionType(),
							 AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT,
							 operands.get(0).toTokens(),
							 AbstractExpressionItem.ExpressionItems.COMMA,
							 operands.get(1).toTokens(),
							 AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT};
	}
}
