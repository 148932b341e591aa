/*
 * List-difference node: it returns the elements of the first list that are not in the second, with
 * a rule that only removes between lists of business object instances when both share a
 * definition. It renders as "(a - b)" or as a token array with the function type between the
 * nested operand tokens.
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

public class FRemoveFrom extends ObjectValue implements IExpressionFunction {


    public FRemoveFrom(AbstractFunction element, List<AbstractExpressionItem> elements) {
        this.parent=element;
        for(int i=0;i<elements.size();i++) {
            setOperand(i, (elements.get(i)));
        }
    }

    public FRemoveFrom(AbstractFunction element) {
        this.parent=element;
    }
    public FRemoveFrom( )
    {
        this(null);
        for(int i=0;i<operandCount;i++)
            setOperand(i,new EmptyValue(this));
    }

    /**
     * Every operand position accepts a List.
     */
    @Override
    public Class getParameterType(int operandPosition) {
        return List.class;
    }

    /**
     * The list casts are unchecked, so element types are tested at run time below.
     */
    @Override
    protected Object evaluate(List<Object> operands) {
        // make copy
        List<BusinessObjectInstance> lb1= (List<BusinessObjectInstance>) operands.get(0);
        List<BusinessObjectInstance> lb2= ( List<BusinessObjectInstance>)  operands.get(1);
        List<BusinessObjectInstance> result= new ArrayList<>();
        result.addAll(lb1);
        // Only the first element of each list decides the case: both instances removes only on
        // equal definitions, neither an instance removes always, and a mix removes nothing, so the
        // result is then a plain copy of the first list.
        if(lb1.size()>0 && lb2.size()>0) {
            if(lb1.get(0) instanceof BusinessObjectInstance
                    && lb2.get(0) instanceof BusinessObjectInstance
                    ){
                // check if have same type, then removeAll
                BusinessObjectInstance boi1= lb1.get(0);
                BusinessObjectInstance boi2= lb2.get(0);
                // With definitions unequal, the result is the unchanged copy of the first list.
                if(boi1.getDefinition().equals(boi2.getDefinition()))
                    result.removeAll(lb2);
            }
            else if(!(lb1.get(0) instanceof BusinessObjectInstance)
                    && !(lb2.get(0) instanceof BusinessObjectInstance)
                    )
            {
                // removeAll drops every equal occurrence: [a, b, a, c] minus [a] gives [b, c].
                result.removeAll(lb2);
            }
        }
        else {
            // With either list empty there is nothing to compare, so removeAll runs directly: an
            // empty first list gives an empty result, an empty second list gives a copy.
            result.removeAll(lb2);
        }
        return result;
    }



    @Override
    protected AbstractFunction copy() {
        return new FRemoveFrom(this.parent);
    }


    @Override
    public String getLabel() {
        return "RemoveData";
    }

    @Override
    public Object getResultType() {
        return List.class;
    }


    @Override
    public List<Class> getParameterTypes(int operandPosition) {
        List<Class> classes= new ArrayList<>();
        classes.add(List.class);
        return classes;
    }


    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FREMOVEFROM;
    }

    @Override
    protected BusinessObject getBusinessObject() {
        return null;
    }


    @Override
    public String toExpressionString() {
        return "(" + operands.get(0).toExpressionString() +  " - " + operands.get(1).toExpressionString() + ")";
    }


    @Override
    public Object[] toTokens() {
        return new Object[]{
               ExpressionItems.PARENTHESI_LEFT,
                operands.get(0).toTokens(),
                getFunctionType(),
                operands.get(1).toTokens(),
                ExpressionItems.PARENTHESI_RIGHT,
        };
    }




}
