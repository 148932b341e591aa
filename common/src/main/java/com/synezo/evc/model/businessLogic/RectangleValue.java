/*
 * Base for two-operand functions that accept Float, String, List or java.awt.Rectangle operands in
 * every slot; getValueClass answers Boolean and getReturnType answers Float for every slot index.
 */
package com.synezo.evc.model.businessLogic;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Represents a boolean expression value whose operands may be numbers, strings, lists or rectangles.
 **/
public abstract class RectangleValue extends AbstractFunction {
	public RectangleValue() {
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
		acceptedTypes.add(Float.class);
		acceptedTypes.add(String.class);
		acceptedTypes.add(List.class);
		acceptedTypes.add(Rectangle.class);
		return acceptedTypes;
	}

	@Override
	public Class getReturnType(int paramIndex) {
		return Float.class;
	}

}
