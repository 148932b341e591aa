/*
 * Expression node that upper-cases only the first character of its single string argument and
 * keeps the rest unchanged; the constructors set up one operand slot, filled from a list, left
 * unset, or filled with an EmptyValue placeholder.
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
 * Used to get the input parameter upper case on the first character
 */
public class FUpperFirstCase extends StringValue implements IExpressionFunction {
    public FUpperFirstCase(AbstractFunction p_Parent, List<AbstractExpressionItem> optionalArguments) {
        setArgumentCount(1);
        setParameters(new Vector<AbstractExpressionItem>(this.operandCount));
        this.parent = p_Parent;
        for (int i = 0; i < optionalArguments.size(); i++)
            setArgument(i, optionalArguments.get(i));
    }

    public FUpperFirstCase(AbstractFunction p_Parent) {
        setArgumentCount(1);
        setParameters(new Vector<AbstractExpressionItem>(this.operandCount));
        this.parent = p_Parent;
    }

    public FUpperFirstCase() {
        this(null);

        for (int i = 0; i < this.operandCount; i++)
            setArgument(i, new EmptyValue(this));
    }

    @Override
    protected Object apply(List<Object> p_arg) {
        // Empty input returns "" so charAt(0) is never called on it; one character returns that
        // character upper-cased; longer input joins the upper-cased first char with the rest as
        // is, for example "hello world" gives "Hello world" and "aBC" gives "ABC".
        // Character.toUpperCase works on one UTF-16 unit, and a non-String argument throws
        // ClassCastException.
        if (((String) p_arg.get(0)).length() == 0)
            return "";
        else if (((String) p_arg.get(0)).length() == 1)
            return String.valueOf(Character.toUpperCase(((String) p_arg.get(0)).charAt(0)));
        else
            return Character.toUpperCase(((String) p_arg.get(0)).charAt(0)) + ((String) p_arg.get(0)).substring(1);
    }

    @Override
    public AbstractFunction copy() {
        // The copy gets only the parent; operands are not passed along.
        return new FUpperFirstCase(this.parent);
    }

    @Override
    public String getName() {
        return "FirstUpper";
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FUPPERFIRSTCASE;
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

    @Override
    public String toExpressionString() {
        // The text form uses firstUpper, while getName returns FirstUpper.
        String sRet = "firstUpper(";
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
