/*
 * Numeric addition node: it adds two Float operand values, and renders as "(a + b)" or as a token
 * array with each operand's tokens nested as one element between parenthesis tokens.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.NumericValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

public class FPlus extends NumericValue implements IExpressionOperands  {


    public FPlus(AbstractFunction element, List<AbstractExpressionItem> elements) {
        this.parent=element;
        for(int i=0;i<elements.size();i++) {
            setOperand(i, (elements.get(i)));
        }
    }

    public FPlus(AbstractFunction element) {
        this.parent=element;
    }
    /**
     * Each operandCount slot gets an EmptyValue placeholder owned by this node, so the rendering
     * methods work before real operands are set.
     */
    public FPlus( )
    {
        this(null);
        for(int i=0;i<operandCount;i++)
            setOperand(i,new EmptyValue(this));
    }

    /**
     * The new node shares the parent but starts without this node's operands.
     */
    @Override
    public AbstractFunction copy() {
        return new FPlus(parent);
    }


    @Override
    public String getId() {
        return null;
    }


    @Override
    protected Object evaluate(List<Object> operands) {

        // Casts throw unless both values are Floats; 1.5 and 2.25 give 3.75.
        return  ((Float)operands.get(0)) + ((Float) operands.get(1));
    }



    @Override
    public String getLabel() {
        return "Plus";
    }


    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FPLUS;
    }

    @Override
    public String toExpressionString() {
        return "(" + operands.get(0).toExpressionString() +  " + " + operands.get(1).toExpressionString() + ")";
    }


    /**
     * The resulting array has five entries whatever the operands' size, since their token arrays
     * are not flattened.
     */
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
