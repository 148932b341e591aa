/*
 * Represents a two-operand Float division. evaluate checks only the divisor and returns null when
 * it is zero instead of producing an infinite or NaN quotient. Rendering is infix, "(a / b)", or a
 * five-entry token array with the FDIV type between the operand arrays. The constructors adopt an
 * operand list, set only the parent, or fill argCount slots with EmptyValue placeholders.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.NumericValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

/**
 * Represents the "div" functions
 *
 */
public class FDiv extends NumericValue implements IExpressionOperands
{
    public FDiv(AbstractFunction parent, List<AbstractExpressionItem> elements)
    {
        this.parent = parent;

        for (int i = 0; i < elements.size(); i++)
        {
            addOperand(i, elements.get(i));
        }
    }

    public FDiv(AbstractFunction parent)
    {
        this.parent = parent;
    }

    public FDiv()
    {
        this(null);

        for (int i = 0; i < argCount; i++)
        {
            addOperand(i, new EmptyValue(this));
        }
    }

    @Override
    public com.synezo.evc.model.businessLogic.AbstractFunction copy()
    {
        return new FDiv(parent);
    }

    @Override
    public String getId()
    {
        return null;
    }

    @Override
    protected Object evaluate(List<Object> list)
    {
        Float countd = (Float) list.get(1);

        // The comparison is true for both 0.0f and -0.0f, so 6 / 0 gives null, while 6 / 3 gives
        // 2.0f.
        if (countd.floatValue() == 0)
        {
            return null;
        }
        else
        {
            // Both values are unboxed from Float: a null dividend throws NullPointerException, and
            // a non-Float value throws ClassCastException.
            return (Float) list.get(0) / (Float) list.get(1);
        }

    }

    @Override
    public String getLabel()
    {
        return "Division";
    }

    @Override
    public FunctionType getType()
    {
        return FunctionType.FDIV;
    }

    @Override
    public String toExpressionString()
    {
        return '(' + operands.get(0).toExpressionString() + " / " + operands.get(1).toExpressionString() + ')';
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
