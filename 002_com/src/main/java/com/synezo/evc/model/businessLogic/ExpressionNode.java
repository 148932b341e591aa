package com.synezo.evc.model.businessLogic;

import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.prototyper.api.ui.event.FunctionType;
import com.synezo.prototyper.api.ui.event.IExpression;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A node of an expression with operand items below it: the functions of the business logic.
 * Evaluating a node evaluates its operands against the record, turns each value into the type
 * the node takes at that position, and hands the list to evaluate(List).
 *
 * The function classes name the same things in several ways: the operand list is items, operands
 * or arguments (one list under three names), the operation is evaluate or compute, the label is
 * getLabel or getFunctionName, the type getType or getFunctionType, the tokens toExpressionItems,
 * toExpressionTokens or toTokens. A function implements one of each; the others answer through it.
 */
public abstract class ExpressionNode extends AbstractExpressionItem {

    protected ExpressionNode parent;

    protected Vector<AbstractExpressionItem> items = new Vector<AbstractExpressionItem>();
    protected Vector<AbstractExpressionItem> operands = items;
    protected Vector<AbstractExpressionItem> arguments = items;

    /**
     * The number of operands the function takes, under the four names the functions use: each
     * function sets one of them; setArgumentCount sets all.
     */
    protected int capacity;
    protected int argCount;
    protected int operandCount;
    protected int argumentCount;

    protected boolean negated = false;

    @Override
    public void setParent(ExpressionNode parent) {
        this.parent = parent;
    }

    @Override
    public ExpressionNode getParent() {
        return parent;
    }

    /** The operand items, in order. */
    public List<AbstractExpressionItem> getChildren() {
        return items;
    }

    public Vector<AbstractExpressionItem> getItems() {
        return items;
    }

    public Vector<AbstractExpressionItem> getOperands() {
        return items;
    }

    @Override
    public Object[] getArguments() {
        return items.toArray();
    }

    public int getArgumentCount() {
        return Math.max(Math.max(capacity, argCount), Math.max(operandCount, argumentCount));
    }

    public void setArgumentCount(int count) {
        this.capacity = count;
        this.argCount = count;
        this.operandCount = count;
        this.argumentCount = count;
    }

    /** Inserts the item at the index and makes this node its parent. */
    public void addOperand(int index, AbstractExpressionItem item) {
        items.add(index, item);
        item.setParent(this);
    }

    /** Puts the item in the place of the operand at the index and makes this node its parent. */
    public void setOperand(int index, AbstractExpressionItem item) {
        items.set(index, item);
        item.setParent(this);
    }

    public AbstractExpressionItem getOperand(int index) {
        return items.get(index);
    }

    public void setArgument(int index, AbstractExpressionItem item) {
        setOperand(index, item);
    }

    public void removeItem(AbstractExpressionItem item) {
        items.remove(item);
    }

    /**
     * The value of the expression for the record: the operation over the operands' values, each
     * turned into the type taken at its position; a negated boolean result is inverted.
     */
    @Override
    public Object evaluate(BusinessObjectInstance record) {
        List<Object> values = new ArrayList<Object>();
        for (int i = 0; i < items.size(); i++) {
            values.add(convert(items.get(i).evaluate(record), getReturnType(i)));
        }
        Object result = evaluate(values);
        if (negated && result instanceof Boolean) {
            return !((Boolean) result);
        }
        return result;
    }

    /**
     * A number or text becomes a Float when a Float is taken (empty or unreadable text gives
     * null), anything becomes its text when a String is taken; other values are kept.
     */
    protected Object convert(Object value, Class type) {
        if (value == null || type == null || type.isInstance(value)) {
            return value;
        }
        if (type == Float.class) {
            if (value instanceof Number) {
                return ((Number) value).floatValue();
            }
            try {
                String text = value.toString().trim();
                return text.isEmpty() ? null : Float.valueOf(text);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (type == String.class) {
            return value.toString();
        }
        if (type == Boolean.class) {
            return Boolean.valueOf(value.toString());
        }
        return value;
    }

    /** The operation over the operands' values; implemented as evaluate or as compute. */
    protected Object evaluate(List<Object> values) {
        return compute(values);
    }

    protected Object compute(List<Object> values) {
        return evaluate(values);
    }

    /** The value of one item of a list operand; the value itself unless the function says else. */
    protected Object evaluateItem(Object value, int length) {
        return value;
    }

    /** The item the path of items leads to from this node, or null when it leads nowhere. */
    protected AbstractExpressionItem findItem(Vector<AbstractExpressionItem> currentElementPath) {
        AbstractExpressionItem current = this;
        for (AbstractExpressionItem step : currentElementPath) {
            if (!(current instanceof ExpressionNode) || !((ExpressionNode) current).items.contains(step)) {
                return null;
            }
            current = step;
        }
        return current;
    }

    protected abstract ExpressionNode copy();

    public String getLabel() {
        return getFunctionName();
    }

    public String getFunctionName() {
        return getLabel();
    }

    public FunctionType getType() {
        return getFunctionType();
    }

    public FunctionType getFunctionType() {
        return getType();
    }

    public Object[] toExpressionItems() {
        return toExpressionTokens();
    }

    public Object[] toExpressionTokens() {
        return toTokens();
    }

    public Object[] toTokens() {
        return toExpressionItems();
    }

    /** The type the operand at the index is turned into before the operation. */
    public Class getReturnType(int paramIndex) {
        Object type = getReturnType();
        return type instanceof Class ? (Class) type : null;
    }

    public Object getReturnType() {
        return getReturnType(0);
    }

    /** The types the operand at the index may have. */
    public List<Class> getAcceptedTypes(int paramIndex) {
        List<Class> types = new ArrayList<Class>();
        Class type = getArgumentType(paramIndex);
        if (type != null) {
            types.add(type);
        }
        return types;
    }

    public Class getArgumentType(int index) {
        List<Class> types = getAcceptedTypes(index);
        return types.isEmpty() ? null : types.get(0);
    }

    /** The expression as the user reads it, for example "Division(a, b)". */
    public String toExpressionString() {
        StringBuilder sb = new StringBuilder(String.valueOf(getLabel())).append('(');
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(items.get(i) instanceof ExpressionNode
                    ? ((ExpressionNode) items.get(i)).toExpressionString() : String.valueOf(items.get(i)));
        }
        return sb.append(')').toString();
    }

    public List<IExpression> getApiParameters() {
        return new ArrayList<IExpression>(items);
    }

    @Override
    public AbstractExpressionItem setNegated(boolean negated) {
        this.negated = negated;
        return this;
    }

    @Override
    public AbstractExpressionItem resolve() {
        return this;
    }

    @Override
    public String getTypeName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onAttach() {
        for (AbstractExpressionItem item : items) {
            item.onAttach();
        }
    }

    @Override
    public void onDetach() {
        for (AbstractExpressionItem item : items) {
            item.onDetach();
        }
    }
}
