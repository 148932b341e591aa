/*
 * Boolean OR node in an expression tree: it holds two operand items, combines their values as
 * Booleans on evaluation, and renders itself as infix text "(a or b)" or as a token array for the
 * editor.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.BooleanValue;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

public class FOr extends BooleanValue implements IExpressionOperands  {


    public FOr(AbstractFunction element, List<AbstractExpressionItem> elements) {
        this.parent=element;
        for(int i=0;i<elements.size();i++) {
            setOperand(i, (elements.get(i)));
        }
    }

    public FOr(AbstractFunction element) {
        this.parent=element;
    }
    /**
     * Fills each of the operandCount slots with an EmptyValue placeholder owned by this node, so
     * both rendering methods find an item at positions 0 and 1.
     */
    public FOr( )
    {
        this(null);
        for(int i=0;i<operandCount;i++)
            setOperand(i,new EmptyValue(this));
    }

    /**
     * Keeps only the parent; operands are not copied.
     */
    @Override
    public AbstractFunction copy() {
        return new FOr(parent);
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getLabel() {
        return "Or";
    }

    /**
     * Both values must already be Booleans or the casts throw; false and true give true.
     */
    @Override
    protected Object evaluate(List<Object> operands) {
        return (Boolean) operands.get(0) | (Boolean) operands.get(1);
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FOR;
    }

    @Override
    public String toExpressionString() {
        return "(" + operands.get(0).toExpressionString() + " or " + operands.get(1).toExpressionString() + ")";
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
