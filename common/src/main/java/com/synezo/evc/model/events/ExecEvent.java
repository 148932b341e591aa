/*
 * Action that runs a calculated expression. When the expression is business-object data, its
 * target business object serves as this action's item and target, and the action registers itself
 * with that object.
 */
package com.synezo.evc.model.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.prototyper.api.ui.event.IFunction;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.action.IPagination;
import com.synezo.prototyper.api.ui.event.action.IRecordAction;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.Utils;

import java.util.ArrayList;
import java.util.List;

public class ExecEvent extends AbstractValuedActionEvent implements IRecordAction, IPagination{
	
	public ExecEvent(AbstractExpressionItem expression){
		// Value is set before setItem, because setItem reads and changes the value; the
		// constructor's setItem call therefore registers the new action with its business object.
		setValue(expression);
		setItem(expression);
		valueType = "calculated";
	}

	@Override
	public AbstractModel getItem(){
		if (value instanceof FBOData)
			return ((FBOData)value).getTargetBusinessObject();
		return null;
	}

	@Override
	public void setItem(AbstractModel model){
		// Only business-object data is handled, and the value must then be business-object data
		// too; the action is unregistered from the old object before the switch and registered
		// with the new one.
		if (model instanceof FBOData){
			if (getItem() != null && getItem() instanceof BusinessObject)
				((BusinessObject)getItem()).removeTargetEventAction(this);
			((FBOData)value).setBusinessObject(((FBOData)model).getTargetBusinessObject());
			if (getItem() instanceof BusinessObject)
				((BusinessObject)getItem()).addTargetEventAction(this);
		}
	}

	
	@Override
	public EventAction getClone(){
		// The clone wraps a resolved copy of the expression, and its constructor does the
		// registration.
		return new ExecEvent(getValue().resolve());
	}

	@Override
	public boolean equals(EventAction eventAction){
		if (!(eventAction instanceof ExecEvent)) return false;

		ExecEvent event = (ExecEvent)eventAction;
		// Past the type check eventAction cannot be null, so the result depends on whether the
		// values are equal.
		if (event.getValue()!= null && eventAction != null)
			return event.getValue().equals(getValue());
		return false;
	}
	
	@Override
	public boolean compatibleType(AbstractModel model){
		return true;
	}

	public EventActionType getType() {
		return EventActionType.EXEC_ACTION;
	}

	@Override
	public ITarget getApiTarget() {
		if (value instanceof FBOData)
			return ((FBOData)value).getTargetBusinessObject();
		// Otherwise the value must be pagination data whose first child is a target.
		return Utils.getApiEnsureValidTarget((ITarget)((FPaginationData)value).getChildren().get(0));
	}

	public IFunction getApiFunction() {
		return (IFunction)value;
	}

	/**
	 * An older record action runs the one function it holds.
	 */
	public List<IFunction> getApiFunctions() {
		List<IFunction> functions = new ArrayList<IFunction>();
		// Always one element: the value seen as a function.
		functions.add(getApiFunction());
		return functions;
	}
}
