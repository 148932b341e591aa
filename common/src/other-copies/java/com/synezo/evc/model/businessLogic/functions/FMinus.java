/*
 * Subtracts the second of two Float operands from the first and renders the expression in infix
 * form. FMaths provides parameter storage and evaluation, and this class supplies only the
 * operation, its name, type tag and description.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.FMaths;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

/**
 * @see FMaths
 */
public class FMinus extends FMaths
{

    /**
     * Items are added at indexes 0, 1, ... in list order, so item 0 becomes the minuend and item 1
     * the subtrahend.
     */
    public FMinus(AbstractFunction parent, List<AbstractExpressionItem> params)
    {
        this.parent = parent;
        int i = 0;
        for (AbstractExpressionItem item : params) {
            addParameter(i, item);
            i++;
        }
    }

    public FMinus(AbstractFunction parent)
    {
        this.parent = parent;
    }

    @Override
    protected Object execOperation(List<Object> params)
    {
        // Both operands are cast to Float, so any other runtime type throws ClassCastException;
        // for example, 7.5 and 2 give 5.5, boxed as a Float.
        return (Float) params.get(0) - (Float) params.get(1);
    }

    @Override
    public AbstractFunction getFunctionClone()
    {
        // The copy keeps the same parent but starts with no parameters.
        return new FMinus(parent);
    }

    // Metodo de la Interfaz
    public String getId()
    {
        return null;
    }

    @Override
    public String getFunctionName()
    {
        return "Minus";
    }

    @Override
    public FunctionType getFunctionType()
    {
        return FunctionType.FMINUS;
    }

    @Override
    public String getDescription()
    {
        // Produces "(a - b)" from each operand's own description, so both parameter slots must be
        // filled or get(1) throws.
        return new StringBuilder().append("(").append(vParameters.get(0).getDescription()).append(" ").append("-").append(" ")
                .append(vParameters.get(1).getDescription()).append(")").toString();
    }
}
