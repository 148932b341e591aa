/*
 * Base for two-operand functions that produce a Float; each slot accepts Float, String or List
 * operands, and getReturnType answers Float for every slot index.
 */
package com.synezo.evc.model.businessLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 
 * Represents an expression numeric value, this can accept numbers, strings or lists.<p>
 * Extends AbstractFunction
 */
public abstract class NumericValue extends AbstractFunction {

	public NumericValue() {
		setArgumentCount(2);
		setParameters(new Vector<AbstractExpressionItem>(capacity));
	}

	@Override
	public Object getValueClass() {
		return Float.class;
	}

	@Override
	public List<Class> getAcceptedTypes(int paramIndex) {
		List<Class> acceptedTypes = new ArrayList<Class>();
		// The list is built anew on each call, so a caller changing it leaves later calls
		// unaffected.
		acceptedTypes.add(Float.class);
		acceptedTypes.add(String.class);
		acceptedTypes.add(List.class);
		return acceptedTypes;
	}

	@Override
	public Class getReturnType(int paramIndex) {
		return Float.class;
	}

}
