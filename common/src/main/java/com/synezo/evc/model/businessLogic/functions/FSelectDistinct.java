/*
 * Collects the distinct values of one attribute across a list of business object instances: the
 * first operand must yield the list, the second is resolved to an ObjectAttribute, and each
 * instance's field for that attribute is read. Values come back as strings in first-seen order,
 * nulls dropped. It renders as "distinct(list, attr)" or as the matching token array.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.ObjectValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.ArrayList;
import java.util.List;

public class FSelectDistinct extends ObjectValue implements IExpressionFunction {

    public FSelectDistinct(AbstractFunction element, List<AbstractExpressionItem> elements) {
        this.parent=element;
        for(int i=0;i<elements.size();i++) {
            setOperand(i, (elements.get(i)));
        }
    }

    public FSelectDistinct(AbstractFunction element) {
        this.parent=element;
    }

    /**
     * Each operandCount slot gets an EmptyValue placeholder owned by this node.
     */
    public FSelectDistinct( )
    {
        this(null);
        for(int i=0;i<operandCount;i++)
            setOperand(i,new EmptyValue(this));
    }

    /**
     * Operand 1 is not evaluated for the instance; prepareOperand turns the item itself into the
     * attribute to read. Any null from prepareOperand makes the whole result null.
     */
    @Override
    public Object evaluateFor(BusinessObjectInstance instance) {
        List<Object> transformedOperands= new ArrayList<Object>(getOperands().size());
        Object operand= getOperands().get(0).evaluateFor(instance);
        operand =prepareOperand(operand,0);
        if(operand==null) return null;
        transformedOperands.add(operand);
        operand=prepareOperand(getOperand(1),1);
        if(operand==null) return operand;
        transformedOperands.add(operand);
        return this.evaluate(transformedOperands);
    }


    @Override
    protected Object evaluate(List<Object> operands) {

        List<BusinessObjectInstance> lb1= (List<BusinessObjectInstance>) operands.get(0);

        List<String> expEval= new ArrayList<>();

        for(BusinessObjectInstance bObjInst:lb1) {

            // The cast relies on prepareOperand having resolved operand 1 to an attribute.
            String value= bObjInst.getField((ObjectAttribute)operands.get(1)).getValue();

                // Values "red", "blue", null, "red" give ["red", "blue"]: nulls are skipped and a
                // repeat is dropped by the contains check, so the first occurrence fixes the
                // order.
                if(value!=null && !expEval.contains(value))
                    expEval.add(value);
        }

        return expEval;
    }

    @Override
    protected Object prepareOperand(Object operand, int operandPosition) {

        if(operandPosition==0) {
            // Every element must be a BusinessObjectInstance; an empty list passes and later gives
            // an empty result.
            if(operand instanceof List) {
                for(Object object:((List) operand))
                    if(!(object instanceof BusinessObjectInstance)) {
                        return null;
                    }
                return operand;
            }
            else
                return null;
        }
        else if(operandPosition==1) {
            // The attribute comes either straight from an attribute expression value or from the
            // attribute binding of the component a mutable value refers to; any other item, or a
            // component without a binding, yields null.
            if (operand instanceof ObjectAttributeExpressionValue)
                return ((ObjectAttributeExpressionValue) operand).getAttribute();
            else if (operand instanceof MutableExpressionValue &&
                    ((MutableExpressionValue) operand).getReference().getComponent()  instanceof AttributedComponent
                    &&  ((AttributedComponent) ((MutableExpressionValue) operand).getReference().getComponent()).getAttributeBinding()!=null)
                return ((AttributedComponent) ((MutableExpressionValue) operand).getReference().getComponent()).getAttributeBinding();
            else
                return null;
        }
        else
            return  null;
    }

    @Override
    protected AbstractFunction copy() {
        return new FSelectDistinct(parent);
    }




    @Override
    public String getLabel() {
        return "SelectDistinct";
    }

    @Override
    public Object getResultType() {
        return List.class;
    }


    /**
     * Position 0 accepts a List and every other position a String.
     */
    @Override
    public List<Class> getParameterTypes(int operandPosition) {
        List<Class> classes= new ArrayList<>();
        if(operandPosition==0) {
            classes.add(List.class);
        } else {

            classes.add(String.class);
        }
        return classes;
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FSELECTDISTINCT;
    }


    @Override
    public String toExpressionString() {
        return "distinct(" + operands.get(0).toExpressionString() +  ", " + operands.get(1).toExpressionString() + ")";
    }



    @Override
    public Object[] toTokens() {
        return new Object[]{
                getFunctionType(),
                ExpressionItems.PARENTHESI_LEFT,
                operands.get(0).toTokens(),
                ExpressionItems.COMMA,
                operands.get(1).toTokens(),
                ExpressionItems.PARENTHESI_RIGHT,
        };
    }
}
