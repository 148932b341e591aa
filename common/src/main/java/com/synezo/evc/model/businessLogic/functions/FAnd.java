/*
 * Builds the logical-and node over two Boolean operands. The constructors either copy the given
 * operands into their positions or fill each position with an EmptyValue placeholder. calculate
 * returns the conjunction of the two evaluated operands. getTypeName and getArguments render the
 * node as an infix expression inside parentheses.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.BooleanValue;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

public class FAnd extends BooleanValue implements IExpressionOperands {

    public FAnd(AbstractFunction parent, List<AbstractExpressionItem> la) {
        super();
        this.parent = parent;
        for(int i = 0; i < la.size(); i++) {
            setOperand(i, la.get(i));
        }
    }

    public FAnd(AbstractFunction parent) {
        super();
        this.parent = parent;
    }

    public FAnd() {
        this(null);
        // Fills every operand position with a placeholder owned by this node.
        for(int i = 0; i < operandCount; i++) {
            setOperand(i, new EmptyValue(this));
        }
    }

    @Override
    public AbstractFunction createInstance() {
        return new FAnd(this.parent);
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getFunctionName() {
        return "And";
    }

    @Override
    protected Object calculate(List<Object> la) {
        // The non-short-circuit & unboxes both values, so a null or non-Boolean operand throws.
        // For example, true and false gives false.
        return (((Boolean)la.get(0)) & ((Boolean)la.get(1)));
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FAND;
    }

    @Override
    public String getTypeName() {
        return "(" + operands.get(0).getTypeName() + " and " + operands.get(1).getTypeName() + ")";
    }

    @Override
    public Object[] getArguments() {
        // Infix order: left parenthesis, left operand tokens, the function type, right operand
        // tokens, right parenthesis.
        return new Object[] {AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT, operands.get(0).getArguments(), getFunctionType(), operands.get(1).getArguments(), AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT,};
    }

}
