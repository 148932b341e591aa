/*
 * Greater-than test between two numbers or two dates. checkArgument normalises each operand:
 * strings go through toComparable and, failing that, date parsing; Floats pass unchanged; a
 * one-element list is validated and converted; anything else becomes null. compute compares only
 * when both sides are Floats or both are Dates, and returns null for mixed or missing types.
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

public class FGreater extends RectangleValue implements IExpressionOperands {
    public FGreater(AbstractFunction parent, List<AbstractExpressionItem> operands) {
        this.parent = parent;

        for(int i = 0; i < operands.size(); ++i) {
            this.setArgument(i, operands.get(i));
        }

    }

    public FGreater(AbstractFunction parent) {
        this.parent = parent;
    }

    public FGreater() {
        this(null);

        for(int i = 0; i < this.argumentCount; ++i) {
            this.setArgument(i, new EmptyValue(this));
        }

    }

    /**
     * Example: 3.0 against 2.5 gives TRUE, two equal dates give FALSE, and a Float against a Date
     * gives null. A NaN on either side makes the numeric comparison false.
     */
    @Override
    public Object compute(List<Object> arguments) {
        Object result;
        if(!(arguments.get(0) instanceof Float) || !(arguments.get(1) instanceof Float)) {
            if(arguments.get(0) instanceof Date && arguments.get(1) instanceof Date) {
                result = Boolean.valueOf(((Date)arguments.get(0)).after((Date)arguments.get(1)));
            } else {
                result = null;
            }
        } else if(((Float)arguments.get(0)).floatValue() > ((Float)arguments.get(1)).floatValue()) {
            result = Boolean.valueOf(true);
        } else {
            result = Boolean.valueOf(false);
        }

        return result;
    }

    /**
     * The position is ignored, so both operands follow the same rules.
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
            // The format with a time is tried first because SimpleDateFormat.parse(String) stops
            // once its pattern is satisfied and ignores trailing text. If the date-only form came
            // first, a value that also carries a time would lose that time and become midnight. A
            // value with only a date fails the timed form and is parsed by the date-only one, with
            // the default lenient parsing and default time zone.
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

            // A list counts only when it holds exactly one element. A validation failure or any
            // exception from toComparable gives null instead of propagating.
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
        return new FGreater(this.parent);
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getFunctionName() {
        return "Greater";
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FGREATER;
    }

    @Override
    public String toExpressionString() {
        return "(" + this.arguments.get(0).toExpressionString() + " > " + this.arguments.get(1).toExpressionString() + ")";
    }

    /**
     * The tokens are infix: the function type sits between the two operand token groups, unlike
     * prefix functions such as filter.
     */
    @Override
    public Object[] toExpressionTokens() {
        return new Object[]{AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT, this.arguments.get(0).toExpressionTokens(), this.getFunctionType(), this.arguments.get(1).toExpressionTokens(), AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT};
    }
}
