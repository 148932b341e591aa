/*
 * Represents a two-operand equality test whose value types are negotiated between the operands.
 * evaluate returns null when the two values have different runtime classes; otherwise it uses
 * equals, so string comparison here is case-sensitive. getParameterTypes narrows one operand's
 * accepted types from the other operand's value class. getReturnType gives Boolean precedence over
 * Rectangle, with String as the fallback. Rendering is "(a = b)" or a five-entry token array.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.RectangleValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents the "equals" functions
 *
 */
public class FEquals extends RectangleValue implements IExpressionOperands
{
    public FEquals(AbstractFunction parent, List<AbstractExpressionItem> elements)
    {
        this.parent = parent;

        for (int i = 0; i < elements.size(); i++)
        {
            addOperand(i, elements.get(i));
        }
    }

    public FEquals(AbstractFunction parent)
    {
        this.parent = parent;
    }

    public FEquals()
    {
        this(null);

        for (int i = 0; i < argCount; i++)
        {
            addOperand(i, new EmptyValue(this));
        }
    }

    @Override
    public Object evaluate(List<Object> list)
    {
        // Values of different classes give null rather than false: Float 1.0 and String "1" give
        // null, and two equal Floats give true. A null value throws NullPointerException on
        // getClass.
        if (list.get(0).getClass() != list.get(1).getClass())
            return null;

        return list.get(0).equals(list.get(1));
    }

    @Override
    public List<Class> getParameterTypes(int index)
    {
        List<Class> list = new ArrayList<Class>();

        // Each index checks the opposite operand. A Boolean partner allows Boolean or String, and
        // a Rectangle partner allows only Rectangle.
        if (index == 0 && getOperand(1).getValueClass() != null)
        {
            if (getOperand(1).getValueClass().equals(Boolean.class))
            {
                list.add(Boolean.class);
                list.add(String.class);

                return list;
            }
            if (getOperand(1).getValueClass().equals(Rectangle.class))
            {
                list.add(Rectangle.class);

                return list;
            }
        }
        else if (index == 1 && getOperand(0).getValueClass() != null)
        {
            if (getOperand(0).getValueClass().equals(Boolean.class))
            {
                list.add(Boolean.class);
                list.add(String.class);

                return list;
            }
            if (getOperand(0).getValueClass().equals(Rectangle.class))
            {
                list.add(Rectangle.class);

                return list;
            }
        }

        // Used when the other operand's class is null or is neither Boolean nor Rectangle.
        list.add(Float.class);
        list.add(String.class);
        list.add(Boolean.class);
        list.add(List.class);
        list.add(Rectangle.class);

        return list;
    }

    @Override
    public com.synezo.evc.model.businessLogic.AbstractFunction copy()
    {
        return new FEquals(parent);
    }

    @Override
    public String getId()
    {
        return null;
    }

    @Override
    public String getLabel()
    {
        return "Equals";
    }

    @Override
    public FunctionType getType()
    {
        return FunctionType.FEQUALS;
    }

    @Override
    public Class getReturnType(int index)
    {
        // The Boolean test runs first, so operand 0 as Rectangle and operand 1 as Boolean gives
        // Boolean. Two Rectangles give Rectangle, and any other pair gives String.
        if ((getOperand(0) != null && getOperand(0).getValueClass() != null && getOperand(0).getValueClass().equals(Boolean.class))
                || (getOperand(1) != null && getOperand(1).getValueClass() != null && getOperand(1).getValueClass().equals(Boolean.class)))
            return Boolean.class;
        else if ((getOperand(0) != null && getOperand(0).getValueClass() != null && getOperand(0).getValueClass().equals(Rectangle.class))
                || (getOperand(1) != null && getOperand(1).getValueClass() != null && getOperand(1).getValueClass().equals(Rectangle.class)))
            return Rectangle.class;
        else
            return String.class;
    }

    @Override
    public String toExpressionString()
    {
        // Produces infix text, for example "(a = b)".
        return '(' + operands.get(0).toExpressionString() + " = " + operands.get(1).toExpressionString() + ')';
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
