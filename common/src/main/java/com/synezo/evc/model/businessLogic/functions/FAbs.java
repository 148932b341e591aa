/*
 * Builds the absolute-value function node for one numeric operand. The constructors fix the
 * argument count at one, size the parameter list, and then either copy the given operands or fill
 * the single slot with an EmptyValue placeholder. calculate takes the evaluated operand as a Float
 * and returns its absolute value. getArguments gives the token form: function type, left
 * parenthesis, operand tokens, right parenthesis.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.NumericValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;
import java.util.Vector;

public class FAbs extends NumericValue implements IExpressionFunction {

    public FAbs(AbstractFunction parent, List<AbstractExpressionItem> la) {
        super();
        // This call comes before setParameters, whose vector is sized from operandCount.
        setArgumentCount(1);
        setParameters(new Vector<AbstractExpressionItem>(operandCount));
        this.parent = parent;
        for(int i = 0; i < la.size(); i++) {
            setOperand(i, la.get(i));
        }
    }

    public FAbs(AbstractFunction parent) {
        super();
        setArgumentCount(1);
        setParameters(new Vector<AbstractExpressionItem>(operandCount));
        this.parent = parent;
    }

    public FAbs() {
        this(null);
        for(int i = 0; i < operandCount; i++) {
            // Each slot gets an EmptyValue owned by this node, so every operand position is
            // filled.
            setOperand(i, new EmptyValue(this));
        }
    }

    @Override
    public AbstractFunction createInstance() {
        // Returns a new node with the same parent, and no operands are copied.
        return new FAbs(this.parent);
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    protected Object calculate(List<Object> la) {
        // The operand must be a Float, or the cast throws. For example, -2.5f gives 2.5.
        return Math.abs(((Float)la.get(0)).floatValue());
    }

    @Override
    public String getFunctionName() {
        return "Abs";
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FABS;
    }

    @Override
    public String getTypeName() {
        return "abs(" + operands.get(0).getTypeName() + ")";
    }

    @Override
    public Object[] getArguments() {
        return new Object[] {getFunctionType(),
                AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT,
                operands.get(0).getArguments(),
                AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT};
    }

}
