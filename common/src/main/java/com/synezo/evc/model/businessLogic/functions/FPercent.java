/*
 * Numeric node that takes a percentage: its two operand values are multiplied and divided by 100,
 * and it renders as "(a % b)" or as a token array where each operand's own token array sits nested
 * as a single element.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.NumericValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

public class FPercent  extends NumericValue implements IExpressionOperands  {


    public FPercent(AbstractFunction element, List<AbstractExpressionItem> elements) {
        this.parent=element;
        for(int i=0;i<elements.size();i++) {
            setOperand(i, (elements.get(i)));
        }
    }

    public FPercent(AbstractFunction element) {
        this.parent=element;
    }
    /**
     * Fills each of the operandCount slots with an EmptyValue placeholder owned by this node.
     */
    public FPercent( )
    {
        this(null);
        for(int i=0;i<operandCount;i++)
            setOperand(i,new EmptyValue(this));
    }

    /**
     * Operands are not copied.
     */
    @Override
    public AbstractFunction copy() {
        return new FPercent(parent);
    }


    @Override
    public String getId() {
        return null;
    }


    @Override
    protected Object evaluate(List<Object> operands) {

        // Both values must be Floats; the int 100 is promoted, so 50 and 20 give 50 * 20 / 100 =
        // 10.0, and 15 and 3 give 0.45 rather than an integer 0.
        return  ((Float)operands.get(0))
                *((Float) operands.get(1))
                /100;
    }



    @Override
    public String getLabel() {
        return "Percent";
    }


    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FPERCENT;
    }

    @Override
    public String toExpressionString() {
        return "(" + operands.get(0).toExpressionString() +  " % " + operands.get(1).toExpressionString() + ")";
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
