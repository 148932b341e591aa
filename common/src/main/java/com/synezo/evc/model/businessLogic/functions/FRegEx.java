/*
 * Regular-expression test: the first operand is the text and the second the pattern, and
 * evaluation answers whether the whole text matches. It renders as "regExp(text, pattern)" or as
 * the matching token array.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.StringValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FRegEx extends StringValue implements IExpressionFunction{

    public FRegEx(AbstractFunction element, List<AbstractExpressionItem> elements) {
        this.parent=element;
        for(int i=0;i<elements.size();i++) {
            setOperand(i, elements.get(i));
        }
    }

    public FRegEx(AbstractFunction element) {
        this.parent=element;
    }
    /**
     * Each operandCount slot gets an EmptyValue placeholder owned by this node.
     */
    public FRegEx( )
    {
        this(null);
        for(int i=0;i<operandCount;i++)
            setOperand(i,new EmptyValue(this));
    }

    @Override
    public AbstractFunction copy() {
        return new FRegEx(parent);
    }


    @Override
    public String getId() {
        return null;
    }


    @Override
    protected Object evaluate(List<Object> operands) {

        // Pattern.matches takes the pattern first, so the operands are passed in reverse order;
        // the whole text must match, so "abc123" with "[a-z]+[0-9]+" gives true but "abc" with "b"
        // gives false. An invalid pattern throws PatternSyntaxException.
        return Pattern.matches(
                (String)operands.get(1)  ,(String) operands.get(0)  );

    }



    @Override
    public String getLabel() {
        return "RegExp";
    }


    /**
     * Reports Boolean, the type Pattern.matches gives back.
     */
    @Override
    public Object getResultType() {
        return Boolean.class;
    }

    /**
     * The same two accepted classes are returned for either operand position; a fresh list is
     * built on each call.
     */
    @Override
    public List<Class> getParameterTypes(int operandPosition) {
        List<Class> classes= new ArrayList<>();
        classes.add(String.class);
        classes.add(Float.class);
        return classes;
    }



    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FREGEX;
    }

    @Override
    public String toExpressionString() {
        return "regExp(" + operands.get(0).toExpressionString() +  ", " + operands.get(1).toExpressionString() + ")";
    }


    @Override
    public Object[] toTokens() {
        return new Object[]{
                getFunctionType(),
                ExpressionItems.PARENTHESI_LEFT,
                operands.get(0).toTokens(),
                ExpressionItems.COMMA,
                operands.get(1).toTokens(),
                ExpressionItems.PARENTHESI_RIGHT,
        };
    }





}
