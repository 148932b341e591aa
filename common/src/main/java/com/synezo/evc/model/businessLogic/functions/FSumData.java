/*
 * Sums a numeric expression over a list of business object instances. evaluate evaluates only the
 * list operand and passes the second operand unevaluated, so apply can evaluate it once per
 * element with that element as context. apply converts each value with toFloat and adds it to a
 * running total. A value that does not convert makes the whole sum null, and an empty list sums to
 * 0.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.ObjectValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.ArrayList;
import java.util.List;

public class FSumData extends ObjectValue implements IExpressionFunction {
    public FSumData(AbstractFunction p_Parent, List<AbstractExpressionItem> optionalArguments) {
        parent = p_Parent;
        for (int i = 0; i < optionalArguments.size(); i++) {
            setArgument(i, optionalArguments.get(i));
        }
    }

    public FSumData(AbstractFunction p_Parent) {
        parent = p_Parent;
    }

    public FSumData() {
        this(null);

        for (int i = 0; i < operandCount; i++)
            setArgument(i, new EmptyValue(this));
    }

    /**
     * Evaluates only the list argument; the summed expression is passed on unevaluated.
     */
    @Override
    public Object evaluate(BusinessObjectInstance dataObj) {
        ArrayList<Object> arguments = new ArrayList<>(getOperands().size());
        Object aux;

        // A null list makes the whole result null.
        aux = getOperands().get(0).evaluate(dataObj);
        if (aux != null)
            arguments.add(aux);
        else
            return null;

        // The expression node is stored, not its value; a null node makes apply skip every element
        // and return 0.
        arguments.add(getArgument(1));

        return apply(arguments);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object apply(List<Object> parameters) {
        List<BusinessObjectInstance> objList = (List<BusinessObjectInstance>) parameters.get(0);
        // Starting at 0 means an empty list gives 0.0.
        Float resultValue = 0f;
        Float intermediaryValue;

        for (BusinessObjectInstance dataObj : objList) {
            if ((AbstractExpressionItem) parameters.get(1) != null) {
                // Example: values converting to 1.5 and 2.0 give 3.5; if any one converts to null,
                // the loop stops and null is returned, discarding the partial sum.
                intermediaryValue = toFloat(((AbstractExpressionItem) parameters.get(1)).evaluate(dataObj));

                if (intermediaryValue != null) {
                    if (intermediaryValue instanceof Float)
                        resultValue += intermediaryValue;
                }
                else {
                    return null;
                }
            }
        }

        return resultValue;
    }

    @Override
    protected AbstractFunction copy() {
        return new FSumData(parent);
    }

    @Override
    public String getName() {
        return "SumData";
    }

    @Override
    public Object getReturnType() {
        return Float.class;
    }

    /**
     * The same three types come back for every index: the list, and String or Float for the summed
     * expression.
     */
    @Override
    public List<Class> getParameterTypes(int nParamNumber) {
        List<Class> ret = new ArrayList<>();
            ret.add(List.class);
            ret.add(String.class);
            ret.add(Float.class);
        return ret;
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FSUMDATA;
    }

    /**
     * The text form uses the keyword sum, while getName returns SumData.
     */
    @Override
    public String toExpressionString() {
        String sRet = "sum(";
        sRet += operands.get(0).toExpressionString();
        sRet += ", " + operands.get(1).toExpressionString();
        sRet += ")";

        return sRet;
    }

    @Override
    public Object[] toTokens(){
        return new Object[] {getFunctionType(),
                             AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT,
                             operands.get(0).toTokens(),
                             AbstractExpressionItem.ExpressionItems.COMMA,
                             operands.get(1).toTokens(),
                             AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT
        };
    }
}
