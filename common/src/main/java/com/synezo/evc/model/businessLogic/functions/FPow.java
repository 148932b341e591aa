/*
 * Power node: it raises the first operand value to the second and renders in function-call form,
 * "pow(a, b)" as text or, as tokens, the function type followed by parentheses enclosing the two
 * nested operand token arrays with a comma between them.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.NumericValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

public class FPow extends NumericValue implements IExpressionOperands  {


    public FPow(AbstractFunction element, List<AbstractExpressionItem> elements) {
        this.parent=element;
        for(int i=0;i<elements.size();i++) {
            setOperand(i, (elements.get(i)));
        }
    }

    public FPow(AbstractFunction element) {
        this.parent=element;
    }
    /**
     * Each operandCount slot gets an EmptyValue placeholder owned by this node.
     */
    public FPow( )
    {
        this(null);
        for(int i=0;i<operandCount;i++)
            setOperand(i,new EmptyValue(this));
    }

    /**
     * Protected here, so only the class hierarchy and package can call it; the copy keeps the
     * parent but not the operands.
     */
    @Override
    protected AbstractFunction copy() {
        return new FPow(parent);
    }


    @Override
    public String getId() {
        return null;
    }


    /**
     * Both values must be Floats, or the casts throw.
     */
    @Override
    protected Object evaluate(List<Object> operands) {

        // Math.pow works on doubles, so the Floats widen and the result is narrowed back to a
        // Float: 2 and 10 give 1024.0. A negative base with a fractional exponent gives NaN.
        return (float) Math.pow((Float)operands.get(0),(Float)operands.get(1));
    }



    @Override
    public String getLabel() {
        return "Power";
    }


    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FPOW;
    }

    @Override
    public String toExpressionString() {
        return "pow(" + operands.get(0).toExpressionString() +  ", " + operands.get(1).toExpressionString() + ")";
    }


    /**
     * The function type comes first here, not between the operands as in the infix nodes, matching
     * the pow(a, b) text form.
     */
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
