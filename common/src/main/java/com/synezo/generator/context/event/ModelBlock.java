/*
 * Immutable holder that pairs a template name with one condition and an ordered list of action
 * expressions. All three are set once in the constructor and are only read back through the
 * getters.
 */
package com.synezo.generator.context.event;

import com.synezo.generator.context.ContextModel;

import java.util.List;

/** A model Block. */
public final class ModelBlock extends ContextModel {
    private final transient String template;
    private final transient ModelCondition condition;
    private final transient List<ModelExpression> actions;

    /**
     * The actions list is kept by reference, not copied, so later changes the caller makes to it
     * show through getActions.
     */
    protected ModelBlock(final String template, final ModelCondition condition, final List<ModelExpression> actions) {
        this.template = template;
        this.condition = condition;
        this.actions = actions;
    }

    public String getTemplate() {
        return template;
    }
    public ModelCondition getCondition() {
        return condition;
    }
    public List<ModelExpression> getActions() {
        return actions;
    }
}
