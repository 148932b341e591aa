/*
 * Describes an action that sets a value on a model element, either as constant text (value type
 * "simple") or as an expression (value type "calculated"). The constructors pick the value type,
 * and setItem keeps the target's registration in step with the item held, so a graphical element
 * or model variable is told which actions point at it. Cloning copies the value type, equality
 * looks only at the target, and getExpressions exposes the single value expression.
 */
package com.synezo.evc.model.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.IMutableValueItem;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.prototyper.api.ui.event.action.ISetValue;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.List;
import java.util.Vector;

public class SetValueElementActionEvent extends AbstractValuedActionEvent implements ISetValue {

    public SetValueElementActionEvent(AbstractModel item, String value) {
        super();
        setItem(item);
        // The constant text is wrapped in an expression item, so the rest of the class handles
        // both kinds of value the same way.
        setValue(new ExpressionConstantText(null, value));
        this.valueType = "simple";
    }

    public SetValueElementActionEvent(AbstractModel item, AbstractExpressionItem value) {
        super();
        setItem(item);
        setValue(value);
        this.valueType = "calculated";
    }

    /**
     * Detaches this action from the previous item before storing the new one. A GraphicalLook is
     * joined through its target event actions and a ModelVariable through its event listeners. Any
     * other model type is stored without registration.
     */
    @Override
    public void setItem(AbstractModel item) {
        assert (item instanceof AbstractModel);
        if (this.item != null) {
            if (this.item instanceof GraphicalLook)
                ((GraphicalLook) this.item).removeTargetEventAction(this);
            else if (this.item instanceof ModelVariable)
                ((ModelVariable) this.item).removeEventListener(this);
        }
        this.item = item;
        if (item != null) {
            if (this.item instanceof GraphicalLook)
                ((GraphicalLook) this.item).addTargetEventAction(this);
            else if (this.item instanceof ModelVariable)
                ((ModelVariable) this.item).addEventListener(this);
        }
    }

    @Override
    public EventAction getClone() {
        // The value type is set again after construction, so the clone keeps this action's type
        // whichever constructor the resolved value selects.
        SetValueElementActionEvent perfil = new SetValueElementActionEvent(item, value.resolve());
        perfil.setValueType(getValueType());
        return perfil;
    }

    /**
     * Two set-value actions are equal when they target equal items; their values are not compared.
     */
    @Override
    public boolean equals(EventAction evAction) {
        if (!(evAction instanceof SetValueElementActionEvent)) {
            return false;
        }
        SetValueElementActionEvent setValueEvent = (SetValueElementActionEvent) evAction;
        return setValueEvent.getItem().equals(this.item);
    }

    @Override
    public boolean compatibleType(AbstractModel target) {
        // Targets that hold a mutable value, or model variables, can receive this action.
        if (target instanceof IMutableValueItem || target instanceof ModelVariable)
            return true;
        return false;

    }

    @Override
    public void removeReferences() {
        super.removeReferences();
        if (value != null) {
            value.onAttach();
        }
    }

    @Override
    public void restoreReferences() {
        super.restoreReferences();
        if (value != null) {
            value.onDetach();
        }
        
    }

    /**
     * Returns a new list on each call. It holds the value expression, or is empty when no value is
     * set.
     */
    @Override
    public List<AbstractExpressionItem> getExpressions() {
        List<AbstractExpressionItem> expressions = new Vector<AbstractExpressionItem>();
        if (getValue() != null) {
            expressions.add(getValue());
        }
        return expressions;
    }

    @Override
    public EventActionType getType() {
        return EventActionType.VALUE_ELEMENT;
    }

}
