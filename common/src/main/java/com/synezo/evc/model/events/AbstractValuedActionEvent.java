/*
 * Base for actions that work on one model item and carry a value expression. setValue tags the
 * expression with the event name "_value" and links it back to this action. The expression then
 * gets onAttach from removeReferences and onDetach from restoreReferences, the same calls setValue
 * makes when a value is swapped. destroy resets the expression. Subclasses decide which items fit,
 * how the item is set and how the action is cloned.
 */
package com.synezo.evc.model.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.prototyper.api.ui.event.IExpression;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.action.ITargetedAction;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.Utils;

import java.util.List;
import java.util.Vector;

public abstract class AbstractValuedActionEvent extends EventAction implements ITargetedAction{
	protected AbstractModel item;
	protected String valueType;
	protected AbstractExpressionItem value;
	/**
	 * Starts false; because it is a Boolean, setIsRemoveValue can also make it null.
	 */
	protected Boolean isRemoveValue=false;

	public static final String SIMPLE_VALUE = "simple";
	public static final String CALCULATED_VALUE = "calculated";

	@Override
	public abstract boolean compatibleType(AbstractModel item);
	@Override
	public AbstractModel getItem() {
		return this.item;
	}
	@Override
	public abstract void setItem(AbstractModel item);

	@Override
	public abstract EventAction getClone();


	public AbstractExpressionItem getValue() {
		return value;
	}

	/**
	 * Sets a new value to the action
	 * and sets the original type of the value
	 * to "_value" in order to identify it within
	 * the expressions
	 *
	 * @param value (AbstractExpressionItem)
	 */
	public void setValue(AbstractExpressionItem value) {
		// The outgoing value gets the same onAttach call that removeReferences makes.
		if(this.value!=null){
			this.value.onAttach();
		}
		this.value = value;
		// The instanceof test also fails on null, so a null value is stored with no tagging and no
		// onDetach.
		if(value instanceof AbstractExpressionItem){
			this.value.setEventName("_value");
			this.value.setAction(this);
			this.value.onDetach();
		}
	}

	public String getValueType(){
		return valueType;
	}

	public void setValueType(String type){
		this.valueType = type;
	}

	public Boolean getIsRemoveValue(){
		return isRemoveValue;
	}

	public void setIsRemoveValue(Boolean isRemoveValue){
		this.isRemoveValue = isRemoveValue;
	}

	@Override
	public boolean equals(EventAction act){
		// Only a SetValueElementActionEvent whose item equals this item matches; value, valueType
		// and isRemoveValue are not compared.
		if(!(act instanceof SetValueElementActionEvent))
			return false;

		SetValueElementActionEvent action = (SetValueElementActionEvent)act;

		return action.getItem().equals(this.item);
	}

	@Override
	public void removeReferences() {
		super.removeReferences();
		if(value!=null)
			value.onAttach();
	}
	@Override
	public void destroy() {
		super.destroy();
		if(value!=null)
			value.reset();
	}
	@Override
	public void restoreReferences() {
		super.restoreReferences();
		if(value!=null)
			value.onDetach();
	}

	@Override
	public List<AbstractExpressionItem> getExpressions() {
		// Builds a fresh list on each call, holding the value when one is set and empty otherwise.
		List<AbstractExpressionItem> exps = new Vector<AbstractExpressionItem>();
		if(this.getValue()!=null){
			exps.add(this.getValue());
		}
		return exps;
	}

	public IExpression getApiValue() {
		return EventsUtils.ensureAPIValue(value);
	}
	@Override
	public ITarget getApiTarget() {
		return Utils.getApiEnsureValidTarget((ITarget)item);
	}

}
