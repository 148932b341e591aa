/*
 * Holds one operand reference and exposes it through getApiParameters. Computing, copying, naming
 * and expression rendering return null or an empty token array, so the operand list is the only
 * state the class carries.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.prototyper.api.ui.event.FunctionType;
import com.synezo.prototyper.api.ui.event.IExpression;
import com.synezo.prototyper.api.ui.event.IOperand;
import com.synezo.util.datamanage.ModelDataUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FGetValue extends AbstractFunction {
    /**
     * Holds only the reference given to the constructor; the raw List cast there lets an IOperand
     * be stored in this list of IExpression.
     */
    private List<IExpression> operands = new ArrayList(1);

    public FGetValue(IOperand attributeRef) {
        ((List) this.operands).add(attributeRef);
    }

    @Override
    protected AbstractFunction copy() {
        return null;
    }

    @Override
    protected Object compute(List<Object> arguments) {
        return null;
    }

    @Override
    public Class getArgumentType(int index) {
        return null;
    }

    @Override
    public String getFunctionName() {
        return null;
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FGETVALUE;
    }

    @Override
    public Object getReturnType() {
        return null;
    }

    @Override
    public String toExpressionString() {
        return null;
    }

    @Override
    public Object[] toExpressionTokens() {
        return new Object[0];
    }

    @Override
    public String getId() {
        return null;
    }

    /**
     * Builds a new list on each call and passes each stored operand through
     * ModelDataUtils.unwrapExpression, so changes to the returned list leave the stored operands
     * untouched.
     */
    @Override
    public List<IExpression> getApiParameters() {
        ArrayList operands = new ArrayList();
        Iterator iterator = this.operands.iterator();

        while(iterator.hasNext()) {
            IExpression operand = (IExpression)iterator.next();
            operands.add(ModelDataUtils.unwrapExpression(operand));
        }

        return operands;
    }
}
