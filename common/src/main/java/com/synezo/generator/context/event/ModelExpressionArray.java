/*
 * Ordered list expression whose elements pass through processValue, so every element stored by add
 * is a ModelExpression.
 */
package com.synezo.generator.context.event;

import java.util.ArrayList;
import java.util.List;

/** A model expression of array type. */
public final class ModelExpressionArray extends ModelExpression {
    private static final String typeName = "ExpressionArray";

    private final transient List<Object> attributes;

    protected ModelExpressionArray() {
        this(typeName);
    }

    protected ModelExpressionArray(final String typeName) {
        super(typeName);
        attributes = new ArrayList<>(1);
    }

    /**
     * Null values are dropped and never stored.
     */
    protected void add(final Object value) {
        if (value != null) {
            attributes.add(processValue(value));
        }
    }

    /**
     * Appends the other array's elements, which are already normalised, directly without calling
     * processValue. A null array adds nothing.
     */
    protected void addAll(final ModelExpressionArray array) {
        if (array != null) {
            attributes.addAll(array.attributes);
        }
    }

    public List<Object> getAttributes() {
        return attributes;
    }
}
