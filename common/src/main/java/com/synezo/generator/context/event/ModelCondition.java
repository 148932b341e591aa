/*
 * Describes a condition as a template name plus optional details: a drop or variable target, an
 * expression, a key code and modifier flags. Only the template is set by the constructor. Every
 * other field starts null and gets a value, if ever, through its protected access within the
 * package.
 */
package com.synezo.generator.context.event;

import com.synezo.generator.context.ContextModel;

/** A model Condition. */
public final class ModelCondition extends ContextModel {
    protected transient String template;
    protected transient String dropTarget;
    protected transient ModelExpression expression;
    protected transient Integer whichKey;
    protected transient Boolean ctrlPressed;
    protected transient Boolean shiftPressed;
    protected transient Boolean altPressed;
    protected transient String variableTarget;

    protected ModelCondition(final String template) {
        this.template = template;
    }

    public String getTemplate() {
        return template;
    }
    public String getDropTarget() {
        return dropTarget;
    }
    public String getVariableTarget() {
        return variableTarget;
    }
    public ModelExpression getExpression() {
        return expression;
    }
    public Integer getWhichKey() {
        return whichKey;
    }
    /**
     * Returns the boxed flag, which is null when it was never set, so unboxing it in a boolean
     * test would throw NullPointerException.
     */
    public Boolean hasCtrl() {
        return ctrlPressed;
    }
    public Boolean hasShift() {
        return shiftPressed;
    }
    public Boolean hasAlt() {
        return altPressed;
    }
}
