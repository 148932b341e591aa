/*
 * Builds the Avg node, which returns the mean of two numeric operands. The constructors either
 * copy the given operands or fill each position with an EmptyValue placeholder. calculate adds the
 * two evaluated Floats and halves the sum. getArguments gives the call form: function type, left
 * parenthesis, first operand, comma, second operand, right parenthesis.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.NumericValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

public class FAvg extends NumericValue implements IExpressionFunction {

    public FAvg(AbstractFunction parent, List<AbstractExpressionItem> la) {
        super();
        this.parent = parent;
        for(int i = 0; i < la.size(); i++) {
            setOperand(i, la.get(i));
        }
    }

    public FAvg(AbstractFunction parent) {
        super();
        this.parent = parent;
    }

    public FAvg() {
        this(null);
        for(int i = 0; i < operandCount; i++) {
            setOperand(i, new EmptyValue(this));
        }
    }

    @Override
    public AbstractFunction createInstance() {
        // The new node shares the parent, and its operands are not copied.
        return new FAvg(this.parent);
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    protected Object calculate(List<Object> la) {
        // Both values must be Floats, or the cast throws; the sum is divided by the int 2. For
        // example, 3f and 4f give 3.5.
        return (((Float)la.get(0)) + ((Float)la.get(1))) / 2;
    }

    @Override
    public String getFunctionName() {
        return "Avg";
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FAVG;
    }

    @Override
    public String getTypeName() {
        return "avg(" + operands.get(0).getTypeName() + ", " + operands.get(1).getTypeName() + ")";
    }

    @Override
    public Object[] getArguments() {
        return new Object[] {getFunctionType(), AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT, operands.get(0).getArguments(), AbstractExpressionItem.ExpressionItems.COMMA, operands.get(1).getArguments(), AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT,};
    }

}
