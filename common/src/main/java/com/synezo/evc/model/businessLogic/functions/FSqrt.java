/*
 * Expression node for the square root of one numeric argument; the constructors give it a single
 * operand slot, filled from a list, left unset, or filled with an EmptyValue placeholder.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.NumericValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;
import java.util.Vector;

public class FSqrt extends NumericValue implements IExpressionFunction {
	public FSqrt(AbstractFunction p_Parent, List<AbstractExpressionItem> optionalArguments) {
		setArgumentCount(1);
    	setParameters(new Vector<AbstractExpressionItem>(operandCount));
    	parent = p_Parent;
		for(int i = 0; i < optionalArguments.size(); i++)
			setArgument(i, optionalArguments.get(i));
	}

	public FSqrt(AbstractFunction p_Parent) {
		setArgumentCount(1);
    	setParameters(new Vector<AbstractExpressionItem>(operandCount));
    	parent = p_Parent;
	}

	public FSqrt() {
		this(null);
		
		for(int i = 0; i < operandCount; i++ )
			setArgument(i, new EmptyValue(this));
	}

	/**
	 * The copy gets only the parent; operands are not passed along.
	 */
	@Override
	public AbstractFunction copy() {return new FSqrt( parent );}

	@Override
	public String getId() {
		return null;
	}

	@Override
	protected Object apply(List<Object> p_arg) {
		// Negative input returns null rather than NaN; the argument is cast straight to Float, so
		// it must be one.
		if ((Float)p_arg.get(0) < 0)
			return null;
		// Math.sqrt works in double and the result is narrowed into a Float, for example 2.0 gives
		// 1.4142135.
		return new Float(Math.sqrt((Float)p_arg.get(0))); 
	}

	@Override
	public String getName() {
		return "Sqrt";
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.FSQRT;
	}

	@Override
	public String toExpressionString() {
		String sRet = "sqrt(";
		sRet += operands.get(0).toExpressionString();
		sRet += ")";
		
		return sRet;
	}

	@Override
	public Object[] toTokens(){
		return new Object[] {getFunctionType(),
							 AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT,
							 operands.get(0).toTokens(),
							 AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT};
	}
}
