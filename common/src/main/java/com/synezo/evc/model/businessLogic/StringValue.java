/*
 * Base for two-operand functions that produce a String; each slot accepts Float, String or List
 * operands, and getReturnType answers String for every slot index.
 */
package com.synezo.evc.model.businessLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 
 * Represents an expression string value, this can accept numbers, strings or lists.<P>
 * Extends AbstractFunction
 */
public abstract class StringValue extends AbstractFunction {
	public StringValue() {
		setArgumentCount(2);
		setParameters(new Vector<AbstractExpressionItem>(capacity));
	}
	
	@Override
	public Object getValueClass() {
		return String.class;
	}

	@Override
	public List<Class> getAcceptedTypes(int paramIndex) {
		// The list is built anew on each call, so a caller changing it leaves later calls
		// unaffected.
		List<Class> acceptedTypes = new ArrayList<Class>();
		acceptedTypes.add(Float.class);
		acceptedTypes.add(String.class);
		acceptedTypes.add(List.class);
		return acceptedTypes;
	}

	@Override
	public Class getReturnType(int paramIndex) {
		return String.class;
	}

}
