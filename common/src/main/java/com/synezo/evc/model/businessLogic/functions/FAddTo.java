/*
 * Builds the AddData function, which joins two lists into a new list. The first list is always
 * kept. The second list is appended unless the first elements of the two lists show that the kinds
 * of data differ. Both operand positions accept only List, and getValue reports List.class as the
 * result type instead of a computed value. getArguments renders the node as infix tokens inside
 * parentheses.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.ObjectValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.ArrayList;
import java.util.List;

public class FAddTo extends ObjectValue implements IExpressionFunction {

    
    public FAddTo(AbstractFunction parent, List<AbstractExpressionItem> la) {
        super();
        this.parent = parent;
        for(int i = 0; i < la.size(); i++) {
            setOperand(i, la.get(i));
        }
    }

    public FAddTo(AbstractFunction parent) {
        super();
        this.parent = parent;
    }

    public FAddTo() {
        this(null);
        for(int i = 0; i < operandCount; i++) {
            setOperand(i, new EmptyValue(this));
        }
    }


    @Override
    protected Object calculate(List<Object> la) {
        List<Object> list1 = (List<Object>)la.get(0);
        List<Object> list2 = (List<Object>)la.get(1);
        List<Object> result = new ArrayList<Object>();
        // The result is a new list, so neither input list is changed.
        result.addAll(list1);
        if(list1.size() > 0 && list2.size() > 0) {
            // Only the first element of each list is checked. A Person list and an Order list give
            // just the Person items, while two Person lists are joined.
            if(list1.get(0) instanceof BusinessObjectInstance && list2.get(0) instanceof BusinessObjectInstance) {
                if(((BusinessObjectInstance)list1.get(0)).getDefinition().equals(((BusinessObjectInstance)list2.get(0)).getDefinition())) {
                    result.addAll(list2);
                }
            }
            else if(list1.get(0) instanceof BusinessObjectInstance || list2.get(0) instanceof BusinessObjectInstance) {
                //do nothing, not the same data type
            }
            else {
                result.addAll(list2);
            }
        }
        else {
            // If either list is empty, the second list is appended without any check. An empty
            // first list therefore returns a copy of the second.
            result.addAll(list2);
        }
        return result;
    }

    @Override
    protected AbstractFunction createInstance() {
        return new FAddTo(this.parent);
    }

    @Override
    public String getFunctionName() {
        return "AddData";
    }
    
    @Override
    public Object getValue() {
        return List.class;
    }

    @Override
    public List<Class> getAllowedTypes(int positionIndex) {
        List<Class> classes = new ArrayList<Class>();
        classes.add(List.class);
        return classes;
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FADDTO;
    }

    @Override
    protected BusinessObject getBusinessObject() {
        // This function reports no business object.
        return null;
    }
    

    @Override
    public String getTypeName() {
        return "(" + operands.get(0).getTypeName() + " + " + operands.get(1).getTypeName() + ")";
    }

    @Override
    public Object[] getArguments() {
        return new Object[] {
                AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT, operands.get(0).getArguments(),    
                getFunctionType(), operands.get(1).getArguments(),
                AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT,};
    }

    @Override
    public Class getOperandType(int i) {
        return List.class;
    }

}
