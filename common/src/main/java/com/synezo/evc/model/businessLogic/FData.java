/*
 * Abstract base for data functions that take two parameters and use their evaluated values
 * unconverted. It offers helpers that turn a raw value into a Float, Boolean, String or Date,
 * returning null when the value cannot be read. It also finds the business object that the first
 * parameter refers to. getNeededType returns null, so AbstractFunction.processParameter passes
 * every parameter on unchanged and each subclass applies these helpers itself.
 */
package com.synezo.evc.model.businessLogic;

import com.synezo.evc.model.businessLogic.functions.FEmpty;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Data functions
 * 
 * 
 */
public abstract class FData extends AbstractFunction
{
    public FData()
    {
        // Sets the count before the vector is built, so numParams is already 2 when it is used as
        // the vector's initial capacity. The vector still starts empty, and setParameters shares
        // it as vParameters, items, operands and arguments.
        setArgumentCount(2);
        setParameters(new Vector<AbstractExpressionItem>(this.numParams));
    }

    @Override
    public String getId()
    {
        return null;
    }

    /**
     * Accepts a Float as is, or a String that Float.valueOf can read: "3.5" gives 3.5, while "abc"
     * throws NumberFormatException, which is caught and turned into null. Any other type,
     * including Integer, gives null.
     */
    public Float convertToNumber(Object value)
    {
        if (value instanceof Float)
        {
            return (Float) value;
        }
        else if (value instanceof String)
        {
            try
            {
                return Float.valueOf((String) value);
            }
            catch (final Exception e)
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    public Boolean convertToBoolean(Object value)
    {
        if (value instanceof Boolean)
        {
            return (Boolean) value;
        }
        else if (value instanceof String)
        {
            // Only the exact lowercase words are accepted. Boolean.valueOf alone would turn "TRUE"
            // into true and "yes" into false, but here both give null.
            if (value.equals("true") || value.equals("false"))
            {
                try
                {
                    return Boolean.valueOf((String) value);
                }
                catch (final Exception e)
                {
                    return null;
                }
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    public String convertToString(Object value)
    {
        if (value instanceof Float)
        {
            try
            {
                // String.valueOf keeps the fraction, so 2.0f becomes "2.0"; unlike
                // processToString, no ".0" is removed.
                return String.valueOf((Float) value);
            }
            catch (final Exception e)
            {
                return null;
            }
        }
        else if (value instanceof String)
        {
            return (String) value;
        }
        else
        {
            return null;
        }
    }

    public Date convertToDate(Object value)
    {
        if (value instanceof String)
        {
            final String dateText = new String(((String) value));
            final SimpleDateFormat formatoDelTexto1 = new SimpleDateFormat("MM/dd/yyyy");
            // The longer pattern is tried first because SimpleDateFormat.parse reads only a
            // leading part of the text. Tried first, the date-only pattern would accept
            // "03/15/2020 10:30" and drop the time. With this order, "03/15/2020" fails the first
            // pattern and falls back to the second.
            final SimpleDateFormat formatoDelTexto2 = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            Date fetxa = null;

            try
            {
                fetxa = formatoDelTexto2.parse(dateText);
            }
            catch (final ParseException ex)
            {
                try
                {
                    fetxa = formatoDelTexto1.parse(dateText);
                }
                catch (final ParseException ex1)
                {
                    // Text that matches neither pattern gives null rather than an exception.
                    return null;
                }
            }
            return fetxa;
        }
        else if (value instanceof Date)
        {
            return (Date) value;
        }
        else
        {
            return null;
        }
    }

    /**
     * Requires at least one parameter, since get(0) on an empty vector throws. Empty markers give
     * null. An attribute value gives the attribute's parent. A mutable value or variable gives its
     * holder or value when that is a BusinessObject. For a variable holding a non-empty ArrayList
     * whose first item is an instance, it gives that instance's business object. All other cases
     * give null.
     */
    protected BusinessObject getSources()
    {
        if (this.vParameters.get(0) instanceof EmptyValue || this.vParameters.get(0) instanceof FEmpty)
        {
            return null;
        }
        else if (this.vParameters.get(0) instanceof FData)
        {
            if (this.vParameters.get(0) instanceof ObjectAttributeExpressionValue)
            {
                return ((ObjectAttributeExpressionValue) this.vParameters.get(0)).getObjectAttribute()
                .getParent();                
            }
            else if (this.vParameters.get(0) instanceof MutableExpressionValue)
            {
                if (((MutableExpressionValue) this.vParameters.get(0)).getMutableValue().getHolder() instanceof BusinessObject)
                {
                    return (BusinessObject) ((MutableExpressionValue) this.vParameters.get(0))
                    .getMutableValue().getHolder();
                }
            }
            else if (this.vParameters.get(0) instanceof VariableExpressionValue)
            {
                if (((VariableExpressionValue) this.vParameters.get(0)).getVariable().getValue() instanceof BusinessObject)
                {
                    return (BusinessObject) ((VariableExpressionValue) this.vParameters.get(0))
                    .getVariable().getValue();
                }
                else if (((VariableExpressionValue) this.vParameters.get(0)).getVariable().getValue() instanceof ArrayList
                    && ((List) ((VariableExpressionValue) this.vParameters.get(0)).getVariable().getValue())
                    .size() > 0)
                    if (((List) ((VariableExpressionValue) this.vParameters.get(0)).getVariable().getValue()).get(0) instanceof BusinessObjectInstance)
                    {
                        return ((BusinessObjectInstance) ((List) ((VariableExpressionValue) this.vParameters.get(0))
                        .getVariable().getValue()).get(0)).getBusinessObject();
                    }
            }
            return null;
        }
        return null;
    }

    @Override
    public Class getNeededType(int pos)
    {
        return null;
    }
}
