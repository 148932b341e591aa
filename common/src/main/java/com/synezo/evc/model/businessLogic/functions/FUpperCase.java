/*
 * Expression node that upper-cases its single string argument; the three constructors set up one
 * operand slot, filled from a list, left unset, or filled with an EmptyValue placeholder.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.StringValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Used to get the input parameter upper case
 */
public class FUpperCase extends StringValue implements IExpressionFunction {
    public FUpperCase(AbstractFunction p_Parent, List<AbstractExpressionItem> optionalArguments) {
        setArgumentCount(1);
        setParameters(new Vector<AbstractExpressionItem>(this.operandCount));
        this.parent = p_Parent;
        for (int i = 0; i < optionalArguments.size(); i++)
            setArgument(i, optionalArguments.get(i));
    }

    public FUpperCase(AbstractFunction p_Parent) {
        setArgumentCount(1);
        setParameters(new Vector<AbstractExpressionItem>(this.operandCount));
        this.parent = p_Parent;
    }

    public FUpperCase() {
        this(null);

        for (int i = 0; i < this.operandCount; i++)
            setArgument(i, new EmptyValue(this));
    }

    @Override
    protected Object apply(List<Object> p_arg) {
        // String.toUpperCase() without a locale uses the JVM default locale, so some letters can
        // map differently by locale; a non-String argument throws ClassCastException. Example:
        // "abc" gives "ABC".
        return ((String) p_arg.get(0)).toUpperCase();
    }

    @Override
    public AbstractFunction copy() {
        // The copy gets only the parent; operands are not passed along.
        return new FUpperCase(this.parent);
    }

    @Override
    public String getName() {
        return "Upper";
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FUPPERCASE;
    }

    /**
     * String and List are returned for every index.
     */
    @Override
    public List<Class> getParameterTypes(int nParamNumber) {
        List<Class> ret = new ArrayList<>();

        ret.add(String.class);
        ret.add(List.class);

        return ret;
    }

    /**
     * The text form uses upper, while getName returns Upper.
     */
    @Override
    public String toExpressionString() {
        String sRet = "upper(";
        sRet += this.operands.get(0).toExpressionString();
        sRet += ")";

        return sRet;
    }

    @Override
    public Object[] toTokens() {
        return new Object[]{getFunctionType(),
                AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT,
                this.operands.get(0).toTokens(),
                AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT};
    }
}
