/*
 * Base for two-operand functions whose result is a Boolean; each operand slot accepts Boolean or
 * String values, and the return type is Boolean for every slot index.
 */
package com.synezo.evc.model.businessLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Represents a boolean expression value.
 *
 */
public abstract class BooleanValue extends AbstractFunction {
	
	public BooleanValue() {
		// Two operands, kept in a new vector of the inherited capacity.
		setArgumentCount(2);
		setParameters(new Vector<AbstractExpressionItem>(capacity));
	}

	@Override
	public Object getValueClass() {
		return Boolean.class;
	}

	@Override
	public List<Class> getAcceptedTypes(int paramIndex) {
		List<Class> acceptedTypes = new ArrayList<Class>();
		acceptedTypes.add(Boolean.class);
		acceptedTypes.add(String.class);
		return acceptedTypes;
	}

	@Override
	public Class getReturnType(int paramIndex) {
		return Boolean.class;
	}

}
