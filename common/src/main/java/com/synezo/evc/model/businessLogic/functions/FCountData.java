/*
 * Represents a one-argument function that counts the elements of a list operand and returns the
 * size as a Float. The first two constructors set the argument count to 1 before creating the
 * parameter Vector, whose initial capacity is argCount. For every index, getParameterTypes and
 * getReturnType both answer List. The text rendering is the same "count(...)" as FCount, so only
 * the FCOUNTDATA type in the token array tells the two functions apart.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.ObjectValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Represents the "countData" functions
 *
 */
public class FCountData extends ObjectValue implements IExpressionFunction
{
    public FCountData(AbstractFunction parent, List<AbstractExpressionItem> elements)
    {
        setArgumentCount(1);
        // This line must follow setArgumentCount, because the Vector's initial capacity is read
        // from argCount.
        setParameters(new Vector<AbstractExpressionItem>(argCount));
        this.parent = parent;

        for (int i = 0; i < elements.size(); i++)
        {
            addOperand(i, elements.get(i));
        }
    }

    public FCountData(AbstractFunction parent)
    {
        setArgumentCount(1);
        setParameters(new Vector<AbstractExpressionItem>(argCount));
        this.parent = parent;
    }

    public FCountData()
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
        // The cast is unchecked: a list of three elements gives 3.0f, an empty list gives 0.0f,
        // and a value that is not a List throws ClassCastException.
        return (float) ((List<Object>) list.get(0)).size();
    }

    @Override
    protected com.synezo.evc.model.businessLogic.AbstractFunction copy()
    {
        return new FCountData(parent);
    }

    @Override
    public String getLabel()
    {
        return "CountData";
    }

    @Override
    public List<Class> getParameterTypes(int index)
    {
        // A fresh single-entry list is built for every index, so the only accepted parameter type
        // is List.
        List<Class> list = new ArrayList<Class>();

        list.add(List.class);

        return list;
    }

    @Override
    public Object getValueClass()
    {
        return Float.class;
    }

    @Override
    public FunctionType getType()
    {
        return FunctionType.FCOUNTDATA;
    }

    @Override
    public String toExpressionString()
    {
        // The text matches FCount's form, so a parser that reads this text cannot tell the two
        // functions apart.
        return "count(" + operands.get(0).toExpressionString() + ')';
    }

    @Override
    public Object[] toExpressionItems()
    {
        Object[] result = new Object[4];

        result[0] = getType();
        result[1] = ExpressionItems.PARENTHESI_LEFT;
        result[2] = operands.get(0).toExpressionItems();
        result[3] = ExpressionItems.PARENTHESI_RIGHT;

        return result;
    }

    @Override
    public Class getReturnType(int index)
    {
        // Answers List for any index.
        return List.class;
    }
}
