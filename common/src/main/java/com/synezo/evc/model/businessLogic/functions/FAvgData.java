/*
 * Builds the AvgData function, which averages an expression over a list of business object
 * instances. evaluate evaluates operand 0 against the given instance, and checkOperand requires a
 * list whose items are all business object instances. Operand 1 is passed through checkOperand
 * unchanged and must be an expression item. calculate evaluates that expression against each
 * instance in the list and divides the sum by the number of instances. getValue reports
 * Float.class as the result type.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.ObjectValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.ArrayList;
import java.util.List;

public class FAvgData extends ObjectValue implements IExpressionFunction {

    public FAvgData(AbstractFunction parent, List<AbstractExpressionItem> la) {
        super();
        this.parent = parent;
        for(int i = 0; i < la.size(); i++) {
            setOperand(i, la.get(i));
        }
    }

    public FAvgData(AbstractFunction parent) {
        super();
        this.parent = parent;
    }

    public FAvgData() {
        this(null);
        for(int i = 0; i < operandCount; i++) {
            setOperand(i, new EmptyValue(this));
        }
    }

    @Override
    public Object evaluate(BusinessObjectInstance boi) {
        List<Object> argsValues = new ArrayList<Object>(getOperands().size());   
        //Fill arguments if there are
        Object argValue = getOperands().get(0).evaluate(boi);
        argValue = (checkOperand(argValue, 0));
        // A value that is not a list of instances stops evaluation with null.
        if (argValue == null) return null;

        argsValues.add(argValue);

        argValue = checkOperand(evaluateOperand(1), 1);
        if (argValue == null) return null;
        
        argsValues.add(argValue);

        return calculate(argsValues);
    }

    @Override
    protected Object calculate(List<Object> la) {
        // Operand 1 is evaluated once per instance. For example, values 2, 4 and 6 give a total of
        // 12, divided by 3, which is 4.
        List<BusinessObjectInstance> items = (List<BusinessObjectInstance>)la.get(0);
        
        Float total = 0f;
        for (BusinessObjectInstance boi : items) {
            if (la.get(1) != null) {
                Float expValue = toFloat(((AbstractExpressionItem)la.get(1)).evaluate(boi));
                if (expValue != null) {
                    total += expValue;
                }
                else {
                    // If any instance yields a value that toFloat cannot convert, the whole result
                    // is null, not a partial average.
                    return null;
                }
            }
        }
        // An empty list divides 0f by 0, which gives NaN, not an exception.
        return total / items.size(); 
    }

    @Override
    protected AbstractFunction createInstance() {
        return new FAvgData(this.parent);
    }

    @Override
    public String getFunctionName() {
        return "AvgData";
    }
    
    @Override
    public Object getValue() {
        return Float.class;
    }

    @Override
    public List<Class> getAllowedTypes(int positionIndex) {
        List<Class> classes = new ArrayList<Class>();
        classes.add(List.class);
        // The allowed types are the same for every position: List and String.
        classes.add(String.class);
        return classes;
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FAVGDATA;
    }

    @Override
    public String getTypeName() {
        return "avg(" + operands.get(0).getTypeName() + ", " + operands.get(1).getTypeName() + ")";
    }

    @Override
    public Object[] getArguments() {
        return new Object[] {
                getFunctionType(), 
                AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT, 
                operands.get(0).getArguments(), 
                AbstractExpressionItem.ExpressionItems.COMMA, 
                operands.get(1).getArguments(), 
                AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT,};
    }

    @Override
    protected Object checkOperand(Object expItem, int positionIndex) {
        Object abstractExpItem = null;
        if (positionIndex == 0) {
            // An empty list passes this check, since there is no item that could fail it.
            if (expItem instanceof List) {
                for (Object item : (List<Object>) expItem) {
                    if (!(item instanceof BusinessObjectInstance)) {
                        return null;
                    }
                }
            }
            else {
                return null;
            }
            abstractExpItem = expItem;
        }
        else if (positionIndex == 1) {
            // Position 1 is not checked. calculate later casts this value to
            // AbstractExpressionItem.
            abstractExpItem = expItem;
        }
        return abstractExpItem;
    }

}
