/*
 * Base of the expression tree. Each node carries a template name, which the subclasses set to
 * their own type name.
 */
package com.synezo.generator.context.event;

import com.synezo.generator.context.ContextModel;

/** A model expression. */
public class ModelExpression extends ContextModel {
    protected transient String template;

    protected ModelExpression(final String template) {
        this.template = template;
    }

    /**
     * Turns any value into a node. An existing expression is reused as it is, and anything else,
     * such as a String or an Integer, is wrapped in a ModelExpressionValue.
     */
    protected ModelExpression processValue(final Object value) {
        return (value instanceof ModelExpression) ? (ModelExpression) value : new ModelExpressionValue(value);
    }

    public String getTemplate() {
        return template;
    }
}
