/*
 * Leaf expression that wraps a single raw value of any type. processValue creates one for anything
 * that is not already an expression.
 */
package com.synezo.generator.context.event;

/** An model expression of value type. */
public final class ModelExpressionValue extends ModelExpression {
    private static final String typeName = "ExpressionValue";

    private transient Object value;

    protected ModelExpressionValue(final Object value) {
        this(typeName, value);
    }

    protected ModelExpressionValue(final String typeName, final Object value) {
        super(typeName);

        this.value = value;
    }

    /**
     * Named like the other expression getters, but it returns the wrapped value itself rather than
     * a collection.
     */
    public Object getAttributes() {
        return value;
    }
}
