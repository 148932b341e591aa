/*
 * Maps a list of business object instances through a per-item expression: the first operand must
 * yield the list, the second is kept as an unevaluated expression and evaluated once for each
 * instance, and the results come back as a list in the same order. Boolean-typed expressions give
 * Booleans and all others are turned into strings. It renders as "select(list, expr)" or as the
 * matching token array.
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

public class FSelect extends ObjectValue implements IExpressionFunction {

    public FSelect(AbstractFunction element, List<AbstractExpressionItem> elements) {
        this.parent=element;
        for(int i=0;i<elements.size();i++) {
            setOperand(i, (elements.get(i)));
        }
    }

    public FSelect(AbstractFunction element) {
        this.parent=element;
    }

    /**
     * Each operandCount slot gets an EmptyValue placeholder owned by this node.
     */
    public FSelect( )
    {
        this(null);
        for(int i=0;i<operandCount;i++)
            setOperand(i,new EmptyValue(this));
    }

    /**
     * Unlike operand 0, operand 1 is not evaluated here: the expression item itself is passed on,
     * because its value depends on each list element and evaluate supplies those. A null from
     * either prepareOperand call ends evaluation with null.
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
        List<Object> expEval= new ArrayList<Object>();
        Object result;

        // An empty list skips the loop and gives an empty result, even when operand 1 is not an
        // expression item.
        for(BusinessObjectInstance bObjInst:lb1) {

            if(!(operands.get(1) instanceof AbstractExpressionItem))
                return null;
            else {
                Object tokenValue;
                if(operands.get(1)!=null) {
                    tokenValue = ((AbstractExpressionItem) operands.get(1)).evaluateFor(bObjInst);
                }
                else
                    continue;

                // The choice follows the expression's declared result type, not the value: an
                // expression declared Boolean yields toBoolean results, while any other declared
                // type, Float included, yields toStringValue results.
                if( ((AbstractExpressionItem) operands.get(1)).getResultType().equals(Boolean.class))
                    result=toBoolean(tokenValue);
                else
                    result=toStringValue(tokenValue);
                // One entry per instance, duplicates kept, so three instances give a three-entry
                // list.
                expEval.add(result);
            }
        }
        return expEval;
    }

    @Override
    protected Object prepareOperand(Object operand, int operandPosition) {

        if(operandPosition==0) {
            // A list passes only if every element is a BusinessObjectInstance; an empty list
            // passes, and a single other element rejects the whole list.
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
        else if(operandPosition==1)
            return operand;
        else
            return  null;

    }
    @Override
    protected AbstractFunction copy() {
        return new FSelect(this.parent);
    }


    @Override
    public String getLabel() {
        return "Select";
    }

    @Override
    public Object getResultType() {
        return List.class;
    }


    @Override
    public List<Class> getParameterTypes(int operandPosition) {
        List<Class> classes= new ArrayList<>();
        if(operandPosition==0) {
            classes.add(List.class);
        } else {
            classes.add(String.class);
            classes.add(Boolean.class);
            classes.add(Float.class);
        }
        return classes;
    }


    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FSELECT;
    }

    @Override
    public String toExpressionString() {
        return "select(" + operands.get(0).toExpressionString() +  ", " + operands.get(1).toExpressionString() + ")";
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
