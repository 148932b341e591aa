/*
 * Holds an action parameter's typed value for its owning TargetedEventAction, plus an optional
 * expression bound back to this holder. setExpression, connect, disconnect and update forward to
 * the expression's onDetach, onAttach and reset hooks. Several getters return the same stored
 * value under other names.
 */
package com.synezo.evc.model.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;

public abstract class ActionValueHolder<T extends ActionValue> {

    private T value;
    private AbstractExpressionItem expression;
    private TargetedEventAction owner;

    public ActionValueHolder(TargetedEventAction owner) {
        this.owner = owner;
    }

    public TargetedEventAction getOwner() {
        return this.owner;
    }

    public AbstractExpressionItem getExpression() {
        return this.expression;
    }

    public void setExpression(AbstractExpressionItem expression) {
        if(this.expression != null){
            this.expression.onAttach();
        }
        this.expression = expression;
        // instanceof is false for null, so setting a null expression skips naming and binding;
        // only the previous expression's onAttach call runs.
        if (expression instanceof AbstractExpressionItem) {
            this.expression.setEventName("_value");
            this.expression.setBinding(this);
            this.expression.onDetach();
        }
    }

    public T getValue() {
        return this.value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /** Sets the holder's expression (setExpression). */
    public void a(AbstractExpressionItem expression) {
        setExpression(expression);
    }

    public void disconnect() {
        if (expression != null) {
            expression.onAttach();
        }
    }

    public void update() {
        if (expression != null) {
            expression.reset();
        }
    }

    public void connect() {
        if (expression != null) {
            expression.onDetach();
        }
    }

    /*
     * The names the translators read the value under.
     */
    public T getValueType() {
        // getValueType, getType, resolve and c all return the same stored value and convert
        // nothing.
        return getValue();
    }

    public T getType() {
        return getValue();
    }

    public T resolve() {
        return getValue();
    }

    public void setValueType(T value) {
        setValue(value);
    }

    /** The kind of value held (getValueType). */
    public T c() {
        return getValueType();
    }

    /** The expression that gives the value (getExpression). */
    public AbstractExpressionItem b() {
        return getExpression();
    }
}
