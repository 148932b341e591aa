/*
 * Represents a one-argument function that returns the length of a string as a Float. The first two
 * constructors call setArgumentCount(1) before any operand is added. The no-arg constructor goes
 * through this(null), so argCount is already set when its loop creates the EmptyValue
 * placeholders. Rendering uses prefix form: "count(x)" as text, and the function type before the
 * parentheses in the token array.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.StringValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

/**
 * Represents the "count" functions
 *
 */
public class FCount extends StringValue implements IExpressionFunction
{
    public FCount(AbstractFunction parent, List<AbstractExpressionItem> elements)
    {
        setArgumentCount(1);
        this.parent = parent;

        for (int i = 0; i < elements.size(); i++)
        {
            addOperand(i, elements.get(i));
        }
    }

    public FCount(AbstractFunction parent)
    {
        setArgumentCount(1);
        this.parent = parent;
    }

    public FCount()
    {
        this(null);

        for (int i = 0; i < argCount; i++)
        {
            addOperand(i, new EmptyValue(this));
        }
    }

    public FCount(AbstractExpressionItem atom1, AbstractExpressionItem atom2)
    {
        // Only atom1 is used: it is reparented to this node and stored as operand 0. atom2 is
        // never read.
        atom1.setParent(this);
        addOperand(0, atom1);
    }

    @Override
    protected Object evaluate(List<Object> list)
    {
        // The length goes through its decimal string into Float, so "hello" gives "5" and then
        // 5.0f. An empty string gives 0.0f, and a non-string value throws ClassCastException.
        return Float.valueOf(Integer.toString(((String) list.get(0)).length()));
    }

    @Override
    public com.synezo.evc.model.businessLogic.AbstractFunction copy()
    {
        return new FCount(parent);
    }

    @Override
    public String getLabel()
    {
        return "Count";
    }

    @Override
    public String getId()
    {
        return null;
    }

    @Override
    public FunctionType getType()
    {
        return FunctionType.FCOUNT;
    }

    @Override
    public String toExpressionString()
    {
        return "count(" + operands.get(0).toExpressionString() + ')';
    }

    @Override
    public Object[] toExpressionItems()
    {
        // Four entries: the function type comes first, then the parentheses around the operand's
        // token array. This differs from the infix five-entry layout.
        Object[] result = new Object[4];

        result[0] = getType();
        result[1] = ExpressionItems.PARENTHESI_LEFT;
        result[2] = operands.get(0).toExpressionItems();
        result[3] = ExpressionItems.PARENTHESI_RIGHT;

        return result;
    }
}
