/*
 * Abstract base for leaf operands in an expression. Each holds its own parent function and result
 * class, never reports a correctness error and keeps no expression references. Subclasses supply a
 * clone and a ValueType tag naming the kind of value.
 */
package com.synezo.evc.model.businessLogic;

import com.synezo.prototyper.api.ui.event.IOperand;

/**
 * 
 * The base for all the values used in the expressions (classes wich represents text,
 * numbers, dates...).
 * 
 * 
 */

public abstract class AbstractValue extends AbstractExpressionItem implements IOperand
{
    /**
     * The parent link for leaves is kept here, while AbstractFunction keeps its own parent link.
     */
    protected AbstractFunction parent;
    protected Class type;
    public static final String ID_CONSTANTS = "constants";

    /**
     * One tag per kind of value, returned by getValueType.
     */
    public static enum ValueType
        {
        EMPTY_VALUE,
        EXPRESSION_CONSTANT_DATE,
        EXPRESSION_CONSTANT_SYSTEMDATE,
        EXPRESSION_CONSTANT_SYSTEMTIME,
        EXPRESSION_CONSTANT_TEXT,
        EXPRESSION_CONSTANT_IMAGE,
        REGEXP_IS_CREDITCARD,
        REGEXP_IS_MAIL,
        REGEXP_IS_MONEY,
        REGEXP_IS_NUMBER,
        REGEXP_IS_PERCENTAGE,
        REGEXP_IS_PHONE,
        REGEXP_IS_POSTALCODE,
        REGEXP_IS_URL,
        MUTABLE_EXPRESSION_VALUE,
        OBJECTATTRIBUTE_EXPRESSION_VALUE,
        RANDOM_VALUE,
        VARIABLE_EXPRESSION_VALUE;
        };

    @Override
    public Class getType()
    {
        return this.type;
    }

    @Override
    public void setParent(AbstractFunction parent)
    {
        this.parent = parent;
    }

    @Override
    public AbstractFunction getParent()
    {
        return this.parent;
    }

    @Override
    public AbstractExpressionItem parseCorrectness(boolean typeLoseIsError)
    {
        return null;
    }

    @Override
    public void addExpressionReferences()
    {
        // Do Nothing
    }

    @Override
    public void removeExpressionReferences()
    {
        // Do Nothing
    }

    @Override
    public abstract AbstractValue getClone();

    public abstract ValueType getValueType();

    /* start prototyper api methods */
    public String getApiId()
    {
        return "";
    }
}
