/*
 * Packs one case's context into an ICondition: the block, the expression, the drop target, the key
 * code with its modifier flags, and the variable. The values are fixed at construction, and
 * getters return them; the expression and the drop target pass through utility resolvers first.
 */
package com.synezo.evc.model.events;

import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.data.IVariable;
import com.synezo.prototyper.api.ui.event.IBlock;
import com.synezo.prototyper.api.ui.event.ICondition;
import com.synezo.prototyper.api.ui.event.IExpression;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.datamanage.ModelDataUtils;

public class EventCondition implements ICondition {

    /**
     * Every field is transient, so Java serialization skips them and a deserialized instance holds
     * nulls.
     */
    private transient IBlock block;
    private transient IExpression expression;
    private transient ICanvasComponent dropTarget;
    private transient Integer keyCode;
    private transient Boolean altKey;
    private transient Boolean controlKey;
    private transient Boolean shiftKey;
    private transient IVariable variable;

    public EventCondition(IBlock block, IExpression expression, ICanvasComponent dropTarget, Integer keyCode, Boolean altKey, Boolean controlKey, Boolean shiftKey, IVariable variable) {
        this.block = block;
        this.expression = expression;
        this.dropTarget = dropTarget;
        this.keyCode = keyCode;
        this.altKey = altKey;
        this.controlKey = controlKey;
        this.shiftKey = shiftKey;
        this.variable = variable;
    }

    @Override
    public IBlock getApiBlock() {
        return block;
    }

    @Override
    public IExpression getApiExpression() {
        return ModelDataUtils.unwrapExpression(expression);
    }

    @Override
    public ICanvasComponent getApiDropTarget() {
        // The stored component is cast to ITarget for resolution, and the result is cast back; a
        // non-component result throws ClassCastException.
        return (ICanvasComponent) ComponentUtils.resolveTarget((ITarget) dropTarget);
    }

    @Override
    public Integer getApiKeyCode() {
        return keyCode;
    }

    @Override
    public Boolean hasApiAltKey() {
        // The modifier flags are boxed, so each may be null as well as true or false.
        return altKey;
    }

    @Override
    public Boolean hasApiControlKey() {
        return controlKey;
    }

    @Override
    public Boolean hasApiShiftKey() {
        return shiftKey;
    }

    @Override
    public IVariable getApiVariableTarget() {
        return variable;
    }
}
