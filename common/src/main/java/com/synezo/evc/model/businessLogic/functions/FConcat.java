/*
 * Represents a two-operand string concatenation node in an expression tree. evaluate receives the
 * operand values already computed and appends the second string to the first. toExpressionString
 * and toExpressionItems render the same node as readable text or as a five-entry token array. The
 * three constructors either adopt a given operand list, set only the parent, or fill argCount
 * slots with EmptyValue placeholders through this(null).
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.StringValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

/**
 * Represents the "concat" functions
 *
 */
public class FConcat extends StringValue implements IExpressionOperands
{
    public FConcat(AbstractFunction parent, List<AbstractExpressionItem> elements)
    {
        this.parent = parent;

        for (int i = 0; i < elements.size(); i++)
        {
            addOperand(i, elements.get(i));
        }
    }

    public FConcat(AbstractFunction parent)
    {
        this.parent = parent;
    }

    public FConcat()
    {
        this(null);

        for (int i = 0; i < argCount; i++)
        {
            addOperand(i, new EmptyValue(this));
        }
    }

    @Override
    protected Object evaluate(List<Object> list)
    {
        // Both values are cast to String, so an operand of another type throws ClassCastException;
        // for example "ab" and "cd" give "abcd".
        return ((String) list.get(0)).concat((String) list.get(1));
    }

    @Override
    public com.synezo.evc.model.businessLogic.AbstractFunction copy()
    {
        // The copy is built from the parent alone, and this constructor adds no operands.
        return new FConcat(parent);
    }

    @Override
    public String getLabel()
    {
        return "Concat";
    }

    @Override
    public String getId()
    {
        return null;
    }

    @Override
    public FunctionType getType()
    {
        return FunctionType.FCONCAT;
    }

    @Override
    public String toExpressionString()
    {
        // Produces infix text, for example "(a concat b)" for operands rendered as a and b.
        return '(' + operands.get(0).toExpressionString() + " concat " + operands.get(1).toExpressionString() + ')';
    }

    @Override
    public Object[] toExpressionItems()
    {
        Object[] result = new Object[5];

        result[0] = ExpressionItems.PARENTHESI_LEFT;
        result[1] = operands.get(0).toExpressionItems();
        result[2] = getType();
        result[3] = operands.get(1).toExpressionItems();
        result[4] = ExpressionItems.PARENTHESI_RIGHT;

        return result;
    }
}
