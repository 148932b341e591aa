/*
 * Keeps the first record for each distinct value of one attribute and preserves the input order.
 * evaluate validates the record list and turns the second argument into the attribute to compare
 * on; if either check fails it returns null. compute then walks the records once, remembering
 * which field values it has already seen.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.ObjectValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FFilterDistinct extends ObjectValue implements IExpressionFunction {
    public FFilterDistinct(AbstractFunction parent, List<AbstractExpressionItem> operands) {
        this.parent = parent;

        for(int i = 0; i < operands.size(); ++i) {
            this.setArgument(i, operands.get(i));
        }

    }

    public FFilterDistinct(AbstractFunction parent) {
        this.parent = parent;
    }

    /**
     * After this(null) sets the parent, each of argumentCount slots is filled with an EmptyValue
     * placeholder.
     */
    public FFilterDistinct() {
        this(null);

        for(int i = 0; i < this.argumentCount; ++i) {
            this.setArgument(i, new EmptyValue(this));
        }

    }

    /**
     * Unlike the plain filter, both operands must pass checkArgument before compute runs, so
     * compute can cast the second one to an attribute without further checks.
     */
    @Override
    public Object evaluate(BusinessObjectInstance record) {
        List<Object> evaluatedOperands = new ArrayList(((AbstractFunction)this).getItems().size());
        Object firstOperand = ((AbstractFunction)this).getItems().get(0).evaluate(record);
        firstOperand = this.checkArgument(firstOperand, 0);
        if(firstOperand == null) {
            return null;
        } else {
            evaluatedOperands.add(firstOperand);
            Object secondOperand = this.checkArgument(this.getArgument(1), 1);
            if(secondOperand == null) {
                return null;
            } else {
                evaluatedOperands.add(secondOperand);
                return this.compute(evaluatedOperands);
            }
        }
    }

    /**
     * Example: records whose field values are "A", "B", "A" and null give the first two records.
     * The third repeats "A", and the null one is skipped, so a record whose field has no value is
     * never returned. The seen-values lookup is a linear list search, so the cost grows with the
     * square of the number of distinct values.
     */
    @Override
    protected Object compute(List<Object> arguments) {
        List<BusinessObjectInstance> records = (List)arguments.get(0);
        ArrayList filteredRecords = new ArrayList();
        List<String> seenValues = new ArrayList<>();
        Iterator recordIterator = records.iterator();

        while(recordIterator.hasNext()) {
            BusinessObjectInstance r = (BusinessObjectInstance)recordIterator.next();
            String uniqueAttributeOptimusId = r.getField((ObjectAttribute)arguments.get(1)).getValue();
            if(uniqueAttributeOptimusId != null && !seenValues.contains(uniqueAttributeOptimusId)) {
                seenValues.add(uniqueAttributeOptimusId);
                filteredRecords.add(r);
            }
        }

        return filteredRecords;
    }

    /**
     * Index 0 accepts only a list whose every element is a BusinessObjectInstance, including an
     * empty list. Index 1 accepts an ObjectAttributeExpressionValue, which yields its attribute.
     * It also accepts a MutableExpressionValue bound to an AttributedComponent that has an
     * attribute binding, which yields that binding. Anything else gives null, which makes evaluate
     * return null.
     */
    @Override
    protected Object checkArgument(Object argument, int index) {
        Object result = null;

        switch(index) {
            case 0:
                if(argument instanceof List) {
                    Iterator elementIterator = ((List)argument).iterator();

                    while(elementIterator.hasNext()) {
                        Object element = elementIterator.next();
                        if(!(element instanceof BusinessObjectInstance)) {
                            return null;
                        }
                    }

                    result = argument;
                }
                break;
            case 1:
                if(argument instanceof ObjectAttributeExpressionValue) {
                    result = ((ObjectAttributeExpressionValue)argument).getObjectAttribute();
                } else if(!(argument instanceof MutableExpressionValue) || !(((MutableExpressionValue)argument).getExpression().getBinding() instanceof AttributedComponent) || ((AttributedComponent)((MutableExpressionValue)argument).getExpression().getBinding()).getAttributeBinding() == null) {
                    result = null;
                } else {
                    result = ((AttributedComponent)((MutableExpressionValue)argument).getExpression().getBinding()).getAttributeBinding();
                }
        }

        return result;
    }

    @Override
    protected AbstractFunction copy() {
        return new FFilterDistinct(this.parent);
    }

    @Override
    public String getFunctionName() {
        return "FilterDistinct";
    }

    @Override
    public Object getReturnType() {
        return List.class;
    }

    /**
     * Slot 0 takes a list; any other slot is declared as a String.
     */
    @Override
    public List<Class> getArgumentTypes(int index) {
        ArrayList types = new ArrayList();
        if(index == 0) {
            types.add(List.class);
        } else {
            types.add(String.class);
        }

        return types;
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FFILTERDISTINCT;
    }

    /**
     * The call is written as "distinct(...)", while getFunctionName reports "FilterDistinct".
     */
    @Override
    public String toExpressionString() {
        return "distinct(" + this.arguments.get(0).toExpressionString() + ", " + this.arguments.get(1).toExpressionString() + ")";
    }

    @Override
    public Object[] toExpressionTokens() {
        return new Object[]{this.getFunctionType(), AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT, this.arguments.get(0).toExpressionTokens(), AbstractExpressionItem.ExpressionItems.COMMA, this.arguments.get(1).toExpressionTokens(), AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT};
    }
}
