/*
 * Builds the ContainsArea node over two operands whose allowed type is Bounds in every position.
 * evaluate evaluates operand 0 and then operand 1, passes each through checkOperand, and stops
 * with null as soon as one of them is null. When both are present, calculate is given the two
 * values and returns Boolean true. getValue reports Boolean.class as the result type. getArguments
 * renders the node as infix tokens inside parentheses.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.ConvertibleValue;
import com.synezo.evc.model.businessLogic.FArea;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.ArrayList;
import java.util.List;

public class FAreaContains extends ConvertibleValue implements IExpressionOperands, FArea {

	
	public FAreaContains(AbstractFunction parent, List<AbstractExpressionItem> la) {
		super();
		this.parent = parent;
		for (int i = 0; i < la.size(); i++) {
			setOperand(i, la.get(i));
		}
	}

	public FAreaContains(AbstractFunction parent) {
		super();
		this.parent = parent;
	}

	public FAreaContains() {
		this(null);
		for (int i = 0; i < operandCount; i++) {
			setOperand(i, new EmptyValue(this));
		}
	}
	
	@Override
	public Object evaluate(BusinessObjectInstance boi) {
        List<Object> argsValues = new ArrayList<Object>(getOperands().size());   
    	//Fill arguments if there are
    	Object argValue = (checkOperand(evaluateOperand(0), 0));
        // A null first operand returns null before operand 1 is evaluated.
        if (argValue == null) return null;

        argsValues.add(argValue);

        argValue = checkOperand(evaluateOperand(1), 1);
        if (argValue == null) return null;
        
        argsValues.add(argValue);

        return calculate(argsValues);
    
	}
	
	@Override
	protected Object calculate(List<Object> la) {
		// Reached only when both operands are non-null, and returns true whatever they hold.
		return true;
	}
	
	
	@Override
	protected Object checkOperand(Object expItem, int positionIndex) {
		// Positions 0 and 1 pass the value through unchanged; any other position gives null.
		if (positionIndex == 0) {
			return expItem;
		}
		else if (positionIndex == 1) {
			return expItem;
		}
		return null;
	}

	@Override
	protected AbstractFunction createInstance() {
		return new FAreaContains(parent);
	}

	@Override
	public String getFunctionName() {
		return "ContainsArea";
	}
	
	@Override
	public Object getValue() {
		return Boolean.class;
	}

	@Override
	public List<Class> getAllowedTypes(int positionIndex) {
		List<Class> classes = new ArrayList<Class>();
		// Both branches add Bounds, so every position accepts the same type.
		if (positionIndex == 0) {
			classes.add(Bounds.class);
		}
		else {
			classes.add(Bounds.class);
		}
		return classes;
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.FAREACONTAINS;
	}

	
	 @Override
	 public String getTypeName() {
	        return "(" + operands.get(0).getTypeName() + " intersects " + operands.get(1).getTypeName() + ")";
	    }

	    @Override
	    public Object[] getArguments() {
	        return new Object[] {AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT, operands.get(0).getArguments(), getFunctionType(), operands.get(1).getArguments(), AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT,};
	    }

	  
}
