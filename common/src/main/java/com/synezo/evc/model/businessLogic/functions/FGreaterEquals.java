/*
 * Greater-or-equal test between two numbers or two dates. checkArgument normalises each operand
 * the same way as the strict comparison: strings go through toComparable and then date parsing,
 * Floats pass unchanged, a one-element list is validated and converted, and anything else becomes
 * null. compute compares only matching Float or Date pairs and returns null otherwise.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.RectangleValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;
import com.synezo.util.datamanage.CollectionUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FGreaterEquals extends RectangleValue implements IExpressionOperands {
    public FGreaterEquals(AbstractFunction parent, List<AbstractExpressionItem> operands) {
        this.parent = parent;

        for(int i = 0; i < operands.size(); ++i) {
            this.setArgument(i, operands.get(i));
        }

    }

    public FGreaterEquals(AbstractFunction parent) {
        this.parent = parent;
    }

    public FGreaterEquals() {
        this(null);

        for(int i = 0; i < this.argumentCount; ++i) {
            this.setArgument(i, new EmptyValue(this));
        }

    }

    /**
     * Dates count as greater-or-equal when the first is later or when Date.equals holds, that is,
     * when both have the same millisecond time. Example: 2.0 against 2.0 gives TRUE, while a
     * String that converts neither way arrives as null and the result is null.
     */
    @Override
    public Object compute(List<Object> arguments) {
        Object result;
        if(!(arguments.get(0) instanceof Float) || !(arguments.get(1) instanceof Float)) {
            if(arguments.get(0) instanceof Date && arguments.get(1) instanceof Date) {
                result = Boolean.valueOf(((Date)arguments.get(0)).after((Date)arguments.get(1)) || ((Date)arguments.get(0)).equals((Date)arguments.get(1)));
            } else {
                result = null;
            }
        } else if(((Float)arguments.get(0)).floatValue() >= ((Float)arguments.get(1)).floatValue()) {
            result = Boolean.valueOf(true);
        } else {
            result = Boolean.valueOf(false);
        }

        return result;
    }

    /**
     * Both positions use the same rules because the position is never read.
     */
    @Override
    protected Object checkArgument(Object operand, int position) {
        Object result = null;
        String operandString;
        Date operandDate1;
        SimpleDateFormat dateFormat1;
        SimpleDateFormat dateFormat2;
        Date operandDate2;
        if(operand instanceof String) {
            result = this.toComparable(operand);
            // The timed format is tried before the date-only one because parse ignores trailing
            // text, so the reverse order would drop the time part. A string that fits neither
            // format becomes null, which later makes compute return null.
            if(result == null) {
                operandString = new String((String)operand);
                dateFormat1 = new SimpleDateFormat("MM/dd/yyyy");
                dateFormat2 = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                operandDate1 = null;

                try {
                    operandDate2 = dateFormat2.parse(operandString);
                    operandDate1 = operandDate2;
                } catch (ParseException e) {
                    try {
                        operandDate2 = dateFormat1.parse(operandString);
                        operandDate1 = operandDate2;
                    } catch (ParseException e1) {
                        operandDate1 = null;
                    }
                }

                result = operandDate1;
            }
        } else if(operand instanceof Float) {
            result = (Float)operand;
        } else {
            if(!(operand instanceof List)) {
                return null;
            }

            // Only a list of exactly one element is converted. An exception from validation or
            // conversion is swallowed and yields null.
            try {
                if(((List)operand).size() == 1) {
                    CollectionUtils.validateList((List)operand);
                    result = this.toComparable(operand);
                } else {
                    result = null;
                }
            } catch (Exception e) {
                result = null;
            }
        }

        return result;
    }

    @Override
    public AbstractFunction copy() {
        return new FGreaterEquals(this.parent);
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getFunctionName() {
        return "GreaterOrEquals";
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FGREATEREQUALS;
    }

    /**
     * Rendered as "(a >= b)" using each operand's own expression string.
     */
    @Override
    public String toExpressionString() {
        return "(" + this.arguments.get(0).toExpressionString() + " >= " + this.arguments.get(1).toExpressionString() + ")";
    }

    @Override
    public Object[] toExpressionTokens() {
        return new Object[]{AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT, this.arguments.get(0).toExpressionTokens(), this.getFunctionType(), this.arguments.get(1).toExpressionTokens(), AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT};
    }
}
