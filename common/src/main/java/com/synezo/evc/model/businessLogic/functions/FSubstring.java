/*
 * Expression node that returns the characters of a string between two positions, using three
 * operand slots for the text, the start and the end. apply clamps both positions into the string's
 * bounds before calling String.substring, and turns any exception into an empty string.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.StringValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;
import java.util.Vector;

/**
 * The function substring obtains a substring of the input string. Parameters are:
 *     0 - String to get the substring from.
 *     1 - Initial position of the substring.
 *     2 - Ending position of the substring.
 */
public class FSubstring extends StringValue implements IExpressionFunction {
	public FSubstring(AbstractFunction p_Parent, List<AbstractExpressionItem> optionalArguments) {
		setArgumentCount(3);
    	setParameters(new Vector<AbstractExpressionItem>(operandCount));
    	parent = p_Parent;
		for(int i = 0; i < optionalArguments.size(); i++)
			setArgument(i, optionalArguments.get(i));
	}

	public FSubstring(AbstractFunction p_Parent) {
		setArgumentCount(3);
    	setParameters(new Vector<AbstractExpressionItem>(operandCount));
    	parent = p_Parent;
	}

	public FSubstring() {
		this(null);
		
		for(int i = 0; i < operandCount; i++ )
			setArgument(i, new EmptyValue(this));
	}

	/**
	 * The copy gets only the parent; operands are not passed along.
	 */
	@Override
	public AbstractFunction copy() {return new FSubstring( parent );}

	@Override
	public String getId() {
		return null;
	}

	/**
	 * Positions outside the string are clamped to its bounds; returns an empty string on failure.
	 */ 
	@Override
	protected Object apply(List<Object> p_arg) {
		// The text must arrive as a String and both positions as Integer; any other type throws
		// ClassCastException, which the catch turns into "".
		try
        {
		    //Making sure both chars are inside the initial string
		    int initialChar = (Integer)p_arg.get(1);
            // Example with "hello": start -3 clamps to 0 and end 99 clamps to 5, giving "hello";
            // start 1 and end 3 give "el".
            if (initialChar < 0)
                initialChar = 0;
            else if (initialChar > ((String)p_arg.get(0)).length())
                initialChar = ((String)p_arg.get(0)).length();

            int endChar = (Integer)p_arg.get(2);
            if (endChar < 0)
                endChar = 0;
            else if (endChar > ((String)p_arg.get(0)).length())
                endChar = ((String)p_arg.get(0)).length();

			// The end is exclusive, and a start after the end, such as 4 and 2, still makes
			// substring throw, so the result is "".
			return ((String)p_arg.get(0)).substring(initialChar, endChar);
        }
        catch (Exception e) {
            return "";
        }
	}

	@Override
	public String getName() {
		return "Substring";
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.FSUBSTRING;
	}

	/**
	 * Index 0 is the text; every other index is a position, reported as Integer.
	 */
	@Override
	public Class getParameterType(int p_nParamNumber) {
		return (p_nParamNumber == 0 ? String.class : Integer.class);
	}

	@Override
	public String toExpressionString() {
		String sRet = "substring(";
		sRet += operands.get(0).toExpressionString();
		sRet += ", ";
		sRet += operands.get(1).toExpressionString();
		sRet += ", ";			
		sRet += operands.get(2).toExpressionString();				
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
							 AbstractExpressionItem.ExpressionItems.COMMA,
							 operands.get(2).toTokens(),
							 AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT};
	}
}
