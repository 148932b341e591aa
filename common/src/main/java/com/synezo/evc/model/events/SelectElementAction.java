package com.synezo.evc.model.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.prototyper.api.ui.event.IExpression;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.prototyper.api.ui.event.action.ISetSelection;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ModelDataUtils;

import java.util.List;

/**
 * Event action that sets the selected value of a target.
 */
public class SelectElementAction extends TargetedEventAction implements ISetSelection {

	/**
	 * This is the same key string as in SetValueAction, but each action keeps it in its own
	 * parameters.
	 */
	private static final String VALUE_KEY = "value_key";

	/**
	 * Creates a new SelectElementAction with specified values for its fields and
	 * the SIMPLE value type.
	 *
	 * @param targets
	 * 			the targets of the action
	 * @param value
	 * 			the value of the action
	 */
	public SelectElementAction(List<ModelElement> targets, String value) {
		// A plain string is wrapped as constant text with the SIMPLE type. A value given as an
		// expression gets CALCULATED instead.
		this(targets, new ExpressionConstantText(null, value), DefaultActionValueType.SIMPLE);
	}

	/**
	 * Creates a new SelectElementAction with specified values for its fields and
	 * the CALCULATED value type.
	 *
	 * @param targets
	 * 			the targets of the action
	 * @param expression
	 * 			the value of the action
	 */
	public SelectElementAction(List<ModelElement> targets, AbstractExpressionItem expression) {
		this(targets, expression, DefaultActionValueType.CALCULATED);
	}

	/**
	 * Creates a new SelectElementAction with specified values for its fields.
	 *
	 * @param targets
	 * 			The targets of the action.
	 * @param expression
	 * 			The value of the action.
	 * @param valueType
	 * 			The type of the value (simple or calculated).
	 */
	public SelectElementAction(List<ModelElement> targets, AbstractExpressionItem expression, DefaultActionValueType valueType) {
		// Targets are set before the value holder is registered. The holder must exist before
		// getValueItem casts it.
		this.setTargets(targets);
		this.setParameter(SelectElementAction.VALUE_KEY, new DefaultActionHolder(this));
		this.getValueItem().setExpression(expression);
		this.getValueItem().setValue(valueType);
	}

	/**
	 * @return the single input parameter holder of this action.
	 */
	public DefaultActionHolder getValueItem() {
		return (DefaultActionHolder) this.getParameter(SelectElementAction.VALUE_KEY);
	}

	/**
	 * @return the value expression of this action.
	 */
	public AbstractExpressionItem getValue() {
		return this.getExpression(SelectElementAction.VALUE_KEY);
	}

	@Override
	public void setTargets(List<ModelElement> newTargets) {
		// remove old targets (if needed)
		for (ModelElement targetItem : targets) {
			// Canvas components get an event handler and model variables get an event listener.
			// Other targets are stored but not wired.
			if (targetItem instanceof CanvasComponentModel) {
				((CanvasComponentModel) targetItem).removeEventHandler(this);
			} else if (targetItem instanceof ModelVariable){
				((ModelVariable) targetItem).removeEventListener(this);
			}
		}
		// set the new targets
		this.targets.clear();
		this.targets.addAll(newTargets);
		// add listeners to the new targets
		for (ModelElement targetItem : newTargets) {
			if (targetItem instanceof CanvasComponentModel) {
				((CanvasComponentModel) targetItem).addEventHandler(this);
			} else if (targetItem instanceof ModelVariable) {
				((ModelVariable) targetItem).addEventListener(this);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public EventAction copy() {
		// The value expression must be non-null for resolve(). This action has no effect to copy.
		return new SelectElementAction(this.targets, this.getValue().resolve(),
				this.getValueItem().getValue());
	}

	/**
	 * Checks if the action described by this action matches the action described by the given select action.
	 *
	 * @param setValue The action to match.
	 * @return true if both actions have the same targets.
	 */
	public boolean matchesSelect(SelectElementAction setValue) {
		// Only the target sets are compared. The selected value and its type are ignored.
		if (setValue.getTargets().size() != targets.size()) {
			return false;
		}

		for (ModelElement me : targets){
			if (!setValue.getTargets().contains(me)){
				return false;
			}
		}

		return true;
	}

	@Override
	public boolean isSameAs( EventAction other) {
		if (!(other instanceof SelectElementAction)) {
			return false;
		}
		SelectElementAction setValue = (SelectElementAction) other;
		return matchesSelect(setValue);
	}

	/**
	 * Checks if the given element can be target of an event action of the corresponding type.
	 *
	 * @param element the element to be checked
	 * @return true if the element can be target of this event action
	 */
	@Override
	public boolean accepts(ModelElement element) {
		// Only property holders that expose SELECTED_VALUE are accepted. A null or
		// non-PropertyHolder element returns false.
		if ((element instanceof PropertyHolder) && (((PropertyHolder) element).hasProperty(MutablePropertyType.SELECTED_VALUE))) {
			return true;
		} else {
			return false;
		}
	}

	/** {@inheritDoc} */
	@Override
	public EventActionType getActionType() {
		return EventActionType.SELECT_ELEMENT;
	}

	/*  (non-Javadoc)
	 * @see com.synezo.prototyper.api.ui.event.action.ISetSelection#getApiValue()
	 */
	@Override
	public IExpression getApiValue() {
		return ModelDataUtils.unwrapExpression(getExpression(SelectElementAction.VALUE_KEY));
	}

	/** The value settings (getValueItem). */
	public DefaultActionHolder a() {
		return getValueItem();
	}

	/** The value expression, or null (getValue). */
	public AbstractExpressionItem b() {
		return getValue();
	}
}
