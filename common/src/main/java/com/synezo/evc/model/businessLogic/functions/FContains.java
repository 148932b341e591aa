/*
 * Represents a two-operand, case-insensitive substring test. Because evaluate returns a boolean,
 * getValueClass reports Boolean even though the class extends StringValue. The rendering methods
 * produce infix text such as "(a contains b)" or a token array of parenthesis, first operand,
 * function type, second operand and parenthesis. The constructors follow the same pattern as the
 * other two-operand functions: adopt a list, set only the parent, or fill argCount slots with
 * EmptyValue.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.StringValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

/**
 * Represents the "contains" functions
 *
 */
public class FContains extends StringValue implements IExpressionOperands
{
    public FContains(AbstractFunction parent, List<AbstractExpressionItem> elements)
    {
        this.parent = parent;

        for (int i = 0; i < elements.size(); i++)
        {
            addOperand(i, elements.get(i));
        }
    }

    public FContains(AbstractFunction parent)
    {
        this.parent = parent;
    }

    public FContains()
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
        String str1 = (String) list.get(0);
        String str2 = (String) list.get(1);

        // Both sides are lower-cased before the test, so "Hello World" and "WORLD" give true. An
        // empty second string always gives true, and a non-string value throws ClassCastException.
        return str1.toLowerCase().contains(str2.toLowerCase());
    }

    @Override
    public com.synezo.evc.model.businessLogic.AbstractFunction copy()
    {
        return new FContains(parent);
    }

    @Override
    public String getLabel()
    {
        return "Contains";
    }

    @Override
    public Object getValueClass()
    {
        // Tells callers that the result is a Boolean rather than a string.
        return Boolean.class;
    }

    @Override
    public String getId()
    {
        return null;
    }

    @Override
    public FunctionType getType()
    {
        return FunctionType.FCONTAINS;
    }

    @Override
    public String toExpressionString()
    {
        return '(' + operands.get(0).toExpressionString() + " contains " + operands.get(1).toExpressionString() + ')';
    }

    @Override
    public Object[] toExpressionItems()
    {
        // Array positions 1 and 3 hold the nested token arrays of the operands, not flattened
        // entries.
        Object[] result = new Object[5];

        result[0] = ExpressionItems.PARENTHESI_LEFT;
        result[1] = operands.get(0).toExpressionItems();
        result[2] = getType();
        result[3] = operands.get(1).toExpressionItems();
        result[4] = ExpressionItems.PARENTHESI_RIGHT;

        return result;
    }
}
