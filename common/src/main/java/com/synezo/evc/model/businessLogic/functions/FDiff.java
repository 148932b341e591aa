/*
 * Represents a two-operand inequality test. evaluate compares strings without regard to case and
 * compares other values with equals, returning a Boolean. getParameterTypes narrows the types one
 * operand may take from the value class of the other operand, and getReturnType answers Boolean
 * when either operand is Boolean and String otherwise. Rendering is infix, "(a <> b)", or a
 * five-entry token array with the FDIFF type in the middle.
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
 * Represents the "diff" functions
 *
 */
public class FDiff extends RectangleValue implements IExpressionOperands
{
    public FDiff(AbstractFunction parent, List<AbstractExpressionItem> elements)
    {
        this.parent = parent;

        for (int i = 0; i < elements.size(); i++)
        {
            addOperand(i, elements.get(i));
        }
    }

    public FDiff(AbstractFunction parent)
    {
        this.parent = parent;
    }

    public FDiff()
    {
        this(null);

        for (int i = 0; i < argCount; i++)
        {
            addOperand(i, new EmptyValue(this));
        }
    }

    /**
     * This is a case-insensitive inequality of two Strings, e.g. "Abc" and "aBC" give false. Other
     * values are compared with equals.
     */
    @Override
    public Object evaluate(List<Object> list)
    {
        Object val1 = list.get(0);
        Object val2 = list.get(1);

        if (val1 instanceof String && val2 instanceof String)
        {
            return !((String) val1).equalsIgnoreCase((String) val2);
        }

        // Values that are not both strings use the first value's equals, so Float 1.0 and String
        // "1" give true. A null first value throws NullPointerException.
        return !val1.equals(val2);
    }

    @Override
    public List<Class> getParameterTypes(int index)
    {
        List<Class> list = new ArrayList<Class>();

        // Each index looks at the opposite operand. If operand 1 is Boolean, operand 0 may be
        // Boolean or String; if it is Rectangle, only Rectangle is allowed. Any other or null
        // class falls through to the full five-type list.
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

        // Default when the other operand's type is unknown or imposes no narrowing.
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
        return new FDiff(parent);
    }

    @Override
    public String getId()
    {
        return null;
    }

    @Override
    public String getLabel()
    {
        return "Difference";
    }

    @Override
    public FunctionType getType()
    {
        return FunctionType.FDIFF;
    }

    @Override
    public Class getReturnType(int index)
    {
        // A Boolean on either side gives Boolean. Any other combination, including two Rectangles
        // or two Floats, gives String.
        if ((getOperand(0) != null && getOperand(0).getValueClass() != null && getOperand(0).getValueClass().equals(Boolean.class))
                || (getOperand(1) != null && getOperand(1).getValueClass() != null && getOperand(1).getValueClass().equals(Boolean.class)))
            return Boolean.class;
        return String.class;
    }

    @Override
    public String toExpressionString()
    {
        return '(' + operands.get(0).toExpressionString() + " <> " + operands.get(1).toExpressionString() + ')';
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
