/*
 * Floor function of one numeric argument. Each constructor fixes the argument count at 1 and sizes
 * the parameter vector from it before storing any argument. The expression forms render the call
 * as floor(x).
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.NumericValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;
import java.util.Vector;

public class FFloor extends NumericValue implements IExpressionFunction {
    /**
     * The count and the vector are set before the loop because setArgument writes into that
     * vector's slots.
     */
    public FFloor(AbstractFunction parent, List<AbstractExpressionItem> operands) {
        setArgumentCount(1);
        setParameters(new Vector<AbstractExpressionItem>(this.argumentCount));
        this.parent = parent;

        for(int i = 0; i < operands.size(); ++i) {
            this.setArgument(i, operands.get(i));
        }

    }

    public FFloor(AbstractFunction parent) {
        setArgumentCount(1);
        setParameters(new Vector<AbstractExpressionItem>(this.argumentCount));
        this.parent = parent;
    }

    /**
     * this(null) has already fixed argumentCount at 1, so exactly one EmptyValue placeholder is
     * stored.
     */
    public FFloor() {
        this(null);

        for(int i = 0; i < this.argumentCount; ++i) {
            this.setArgument(i, new EmptyValue(this));
        }

    }

    @Override
    protected AbstractFunction copy() {
        return new FFloor(this.parent);
    }

    /**
     * The Float is widened to double for Math.floor and narrowed back to float. A non-Float
     * argument throws ClassCastException rather than giving null.
     */
    @Override
    protected Object compute(List<Object> arguments) {
        // The argument must be a Float. The result is a Float as well. Examples: 2.7 becomes
        // 2.0, and -2.3 becomes -3.0.
        return Float.valueOf((float)Math.floor(((Float)arguments.get(0)).floatValue()));
    }

    @Override
    public String getFunctionName() {
        return "Floor";
    }

    /**
     * No id is reported for this function.
     */
    @Override
    public String getId() {
        return null;
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FFLOOR;
    }

    @Override
    public String toExpressionString() {
        return "floor(" + this.arguments.get(0).toExpressionString() + ")";
    }

    @Override
    public Object[] toExpressionTokens() {
        return new Object[]{this.getFunctionType(), AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT, this.arguments.get(0).toExpressionTokens(), AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT};
    }
}
