/*
 * Rounding node that formats its first operand value to a fixed number of fraction digits given by
 * the second, returning the text rather than a number. It renders as "round(x, n)" or as the
 * matching token array.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.NumericValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.text.DecimalFormat;
import java.util.List;

public class FRound extends NumericValue implements IExpressionFunction {

    public FRound(AbstractFunction element, List<AbstractExpressionItem> elements) {
        this.parent=element;
        for(int i=0;i<elements.size();i++) {
            setOperand(i, elements.get(i));
        }
    }

    public FRound(AbstractFunction element) {
        this.parent=element;
    }
    public FRound( )
    {
        this(null);
        for(int i=0;i<operandCount;i++)
            setOperand(i,new EmptyValue(this));
    }
    @Override
    public AbstractFunction copy() {
        return new FRound(parent);
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    protected Object evaluate(List<Object> operands) {

        // The default locale's symbols apply, so the decimal separator may be a comma.
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMinimumIntegerDigits(1);
        // The digit count is truncated by intValue, so 2.7 means 2; setting min and max the same
        // pads and rounds to exactly that many digits: 3.14159 with 2 gives "3.14" and 2 with 2
        // gives "2.00".
        decimalFormat.setMaximumFractionDigits(((Float)operands.get(1)).intValue());
        decimalFormat.setMinimumFractionDigits(((Float)operands.get(1)).intValue());
        // Grouping is off, so 12345.6 with 1 gives "12345.6" rather than "12,345.6".
        decimalFormat.setGroupingUsed(false);

        return decimalFormat.format(((Float) operands.get(0)).floatValue());

    }

    @Override
    public String getLabel() {
        return "Round";
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FROUND;
    }

    @Override
    public String toExpressionString() {
        return "round(" + operands.get(0).toExpressionString() +  ", " + operands.get(1).toExpressionString() + ")";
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
