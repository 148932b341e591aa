/*
 * Builds the ceiling function node for one numeric operand. The constructors set the argument
 * count to one and size the parameter vector before adding operands, or fill the slot with an
 * EmptyValue placeholder. calculate rounds the evaluated Float up. getArguments gives the token
 * form: function type, left parenthesis, operand tokens, right parenthesis.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.NumericValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;
import java.util.Vector;

public class FCeil extends NumericValue implements IExpressionFunction {

    public FCeil(AbstractFunction parent, List<AbstractExpressionItem> la) {
        super();
        // Must run before setParameters, because the vector's capacity is read from operandCount.
        setArgumentCount(1);
        setParameters(new Vector<AbstractExpressionItem>(operandCount));
        this.parent = parent;
        for(int i = 0; i < la.size(); i++) {
            setOperand(i, la.get(i));
        }
    }

    public FCeil(AbstractFunction parent) {
        super();
        setArgumentCount(1);
        setParameters(new Vector<AbstractExpressionItem>(operandCount));
        this.parent = parent;
    }

    public FCeil() {
        this(null);
        for(int i = 0; i < operandCount; i++) {
            // The slot gets a placeholder owned by this node, so getTypeName and getArguments
            // always find operand 0.
            setOperand(i, new EmptyValue(this));
        }
    }

    @Override
    protected AbstractFunction createInstance() {
        // The new node has the same parent but no operands.
        return new FCeil(this.parent);
    }

    @Override
    protected Object calculate(List<Object> la) {
        // The operand is unboxed as a Float. Math.ceil works on double, so the result is narrowed
        // back to a Float, for example 2.1f gives 3.0.
        return (float) Math.ceil((float)la.get(0));
    }

    @Override
    public String getId() {
        return null;
    }
    @Override
    public String getFunctionName() {
        return "Ceil";
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FCEIL;
    }

    @Override
    public String getTypeName() {
        return "ceil(" + operands.get(0).getTypeName() + ")";
    }

    @Override
    public Object[] getArguments() {
        // Call form: the function type first, then the parenthesised operand tokens.
        return new Object[] {getFunctionType(),
                AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT, operands.get(0).getArguments(),
                AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT,};
    }

}
