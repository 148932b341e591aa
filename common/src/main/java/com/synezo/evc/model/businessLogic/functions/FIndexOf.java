/*
 * Finds where one string first occurs inside another and returns that position as a Float.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.StringValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

public class FIndexOf extends StringValue implements IExpressionFunction {
    public FIndexOf(AbstractFunction parent, List<AbstractExpressionItem> operands) {
        this.parent = parent;

        for(int i = 0; i < operands.size(); ++i) {
            this.setArgument(i, operands.get(i));
        }

    }

    public FIndexOf(AbstractFunction parent) {
        this.parent = parent;
    }

    public FIndexOf() {
        this(null);

        for(int i = 0; i < this.argumentCount; ++i) {
            this.setArgument(i, new EmptyValue(this));
        }

    }

    /**
     * Example: "hello" and "l" give 2.0, a missing substring gives -1.0, and an empty search
     * string gives 0.0. Both arguments are cast to String, so any other type throws
     * ClassCastException.
     */
    @Override
    protected Object compute(List<Object> arguments) {
        return Float.valueOf((float)((String)arguments.get(0)).indexOf((String)arguments.get(1)));
    }

    @Override
    public AbstractFunction copy() {
        return new FIndexOf(this.parent);
    }

    @Override
    public String getFunctionName() {
        return "IndexOf";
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
        return FunctionType.FINDEXOF;
    }

    /**
     * Rendered as indexOf(text, search), with the text being searched first.
     */
    @Override
    public String toExpressionString() {
        return "indexOf(" + this.arguments.get(0).toExpressionString() + ", " + this.arguments.get(1).toExpressionString() + ")";
    }

    @Override
    public Object[] toExpressionTokens() {
        return new Object[]{this.getFunctionType(), AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT, this.arguments.get(0).toExpressionTokens(), AbstractExpressionItem.ExpressionItems.COMMA, this.arguments.get(1).toExpressionTokens(), AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT};
    }
}
