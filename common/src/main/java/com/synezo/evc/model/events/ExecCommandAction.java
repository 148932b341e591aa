/*
 * Wraps one command expression as an event action and watches the data sources it acts on. The
 * constructor stores the first given expression as the command, in a value holder under a private
 * key, then passes all expressions to setTargets. setTargets swaps listeners: it drops this action
 * from the business objects or pagination components of the old targets and registers it with
 * those of the new ones. onActivate and onDeactivate remove and restore the action as an event
 * handler on data views reached through pagination targets. The API methods report the business
 * object for an FBOData command and the resolved pagination component for other commands.
 */
package com.synezo.evc.model.events;

import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.prototyper.api.ui.event.IFunction;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.action.IPagination;
import com.synezo.prototyper.api.ui.event.action.IRecordAction;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ExecCommandAction extends TargetedEventAction implements IRecordAction, IPagination{
	
	/**
	 * Key of the command's value holder in the inherited valuesByKey map.
	 */
	private static final String execCommandKey = "exec_command_key";
	
	/**
	 * Needs a non-empty list, since element 0 becomes the command expression and get(0) on an
	 * empty list throws.
	 */
	public ExecCommandAction( List<AbstractExpressionItem> targets )
	{	
		super();
		// The holder must be in the map before the next two lines, because getExecCommandValue
		// reads it back from there and would get null otherwise.
		setParameter( execCommandKey, new DefaultActionHolder( this ) );		
		getExecCommandValue().setExpression( targets.get(0) );		
		getExecCommandValue().setValue( DefaultActionValueType.CALCULATED );

		
		// setTargets runs after the command is set because, for an FBOData target, it casts the
		// stored command expression to FBOData.
		List <ModelElement> aux = new ArrayList<ModelElement>();
		aux.addAll(targets);
		setTargets( aux );
	}
	
	public DefaultActionHolder getExecCommandValue(){
		return (DefaultActionHolder) getParameter( execCommandKey );
	}
	
	public AbstractExpressionItem getExecCommand(){
		return getExpression( execCommandKey );
	}
	
	@Override
	public List<ModelElement> getTargets(){
		// With an FBOData command the result is a new one-element list holding its business
		// object; otherwise it is the live stored list, so changes to it change the action.
		List<ModelElement> list = new ArrayList<ModelElement>();
		
		if (getExpression( execCommandKey ) instanceof FBOData) {
			list.add((ModelElement) ((FBOData)getExpression(execCommandKey)).getTargetBusinessObject());
		}
		else {
			return targets;
		}
		
		return list;
	}
	
	/**
	 * Returns the targets stored in this action, which may be expressions.
	 */
	public List<ModelElement> getStoredTargets(){
		return targets;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<AbstractExpressionItem> getExpressionItems()
	{
		// Collects only targets that are expressions, not the inherited holders; since the
		// constructor stores the command as targets.get(0), the command is still included.
		Vector<AbstractExpressionItem> expressionItems = new Vector<AbstractExpressionItem>();
		for( ModelElement item : targets ){
			if( item instanceof AbstractExpressionItem ) {
				expressionItems.add( (AbstractExpressionItem) item );
			}
		}
		return expressionItems;		
	}
	
	@Override
	public void setTargets( List<ModelElement> targets ){
		
		// Unregisters from the old targets first. When called from the constructor, this.targets
		// is still the empty list from the field initializer, so this loop does nothing.
		for (ModelElement target : this.targets) {
			if (target != null) {
				if (target instanceof BusinessObject) {
					((BusinessObject) target).removeListener(this);
				} else if (target instanceof FBOData) {
					Object businessObject = ((FBOData) target).getTargetBusinessObject();
					if (businessObject instanceof BusinessObject) {
						((BusinessObject) businessObject).removeListener(this);
					}
				} else if (target instanceof FPaginationData) {
					FPaginationData paginationDataObject = (FPaginationData) target;
					// For a pagination target, the owner of its first child's property gets this
					// action as an event handler, but only if that owner is a canvas component.
					if (((AbstractFunction)paginationDataObject).getChildren().size() > 0) {
						if (((AbstractFunction)paginationDataObject).getChildren().get(0) instanceof MutableExpressionValue) {
							ModelElement comp = ((MutableExpressionValue) ((AbstractFunction)paginationDataObject).getChildren().get(0)).getProperty().getOwner();
							if (comp instanceof CanvasComponentModel)
								((CanvasComponentModel) comp).removeEventHandler(this);
						}
					}
				}
			}
		}

		for (ModelElement target : targets) {
		
			if (target instanceof FBOData) {
				((FBOData) this.getExpression( execCommandKey )).setBusinessObject(((FBOData) target).getTargetBusinessObject());
				// Because the command is FBOData, getTargets here yields its business object,
				// which receives this action as a listener.
				for (ModelElement targetToModify : getTargets()) {
					if (targetToModify instanceof BusinessObject) {
						((BusinessObject) targetToModify).addListener(this);
					}
				}
				
			} else if (target instanceof FPaginationData) {
				FPaginationData paginationDataObject = (FPaginationData) target;
				if (((AbstractFunction)paginationDataObject).getChildren().size() > 0) {
					if (((AbstractFunction)paginationDataObject).getChildren().get(0) instanceof MutableExpressionValue) {
						ModelElement comp = ((MutableExpressionValue) ((AbstractFunction)paginationDataObject).getChildren().get(0)).getProperty().getOwner();
						if (comp instanceof CanvasComponentModel)
							((CanvasComponentModel) comp).addEventHandler(this);
					}
				}
			}
		}

		// Stores the given elements in the existing list instead of keeping the caller's list.
		this.targets.clear();
		this.targets.addAll(targets);
	}
	
	@Override
	public void onActivate()
	{
		super.onActivate();
		// BlockItem.detach and remove call onActivate, and reinsert calls onDeactivate, so a data
		// view loses this handler while the action is out of its block and gets it back on
		// reinsertion.
		for (ModelElement target : targets) {
			if (target == null) continue;
			if (target instanceof FPaginationData && ((FPaginationData) target).getChildren().size() > 0) {
				AbstractExpressionItem expressionItem = ((FPaginationData) target).getChildren().get(0);
				if ((expressionItem instanceof MutableExpressionValue) && ((MutableExpressionValue) expressionItem).getExpressionProperty().getOwner() instanceof AbstractDataView) {
					AbstractDataView view = (AbstractDataView) ((MutableExpressionValue) expressionItem).getExpressionProperty().getOwner();
					if (view != null) {
						((CanvasComponentModel)view).removeEventHandler(this);
					}
				}
			}
		}
	}
	
	@Override
	public void onDeactivate()
	{
		super.onDeactivate();
		for (ModelElement target : targets) {
			if (target == null) continue;
			if (target instanceof FPaginationData && ((FPaginationData) target).getChildren().size() > 0) {
				AbstractExpressionItem expressionItem = ((FPaginationData) target).getChildren().get(0);
				if ((expressionItem instanceof MutableExpressionValue) && ((MutableExpressionValue) expressionItem).getExpressionProperty().getOwner() instanceof AbstractDataView) {
					AbstractDataView view = (AbstractDataView) ((MutableExpressionValue) expressionItem).getExpressionProperty().getOwner();
					if (view != null) {
						((CanvasComponentModel)view).addEventHandler(this);
					}
				}
			}
		}
	}
	
	@Override
	public EventActionType getActionType(){
		return EventActionType.EXEC_ACTION;
	}
	
	/*** API related methods ***/
	@Override
	public List<ITarget> getApiTargets() {
		List<ITarget> list = new ArrayList<ITarget>();
		
		// A command that is not FBOData is treated as pagination data, and the target reported is
		// its first child resolved through ComponentUtils.
		if (getExpression( execCommandKey ) instanceof FBOData) {
			list.add((ITarget) ((FBOData)getExpression(execCommandKey)).getTargetBusinessObject());
		}
		else {
			list.add(ComponentUtils.resolveTarget((ITarget)((FPaginationData)getExpression(execCommandKey)).getChildren().get(0)));
		}
		
		return list;
	}
	
	@Override
	public IFunction getApiFunction() {
		return (IFunction) getExpression(execCommandKey);
	}

	@Override
	public List<IFunction> getApiFunctions() {
		List<IFunction> list = new ArrayList<IFunction>();
		// Goes through getTargets, so with an FBOData command only its business object is checked,
		// not the stored expressions.
		for (ModelElement ITarget : getTargets()) {
			if (ITarget instanceof AbstractExpressionItem) {
				list.add((IFunction) ITarget);
			}
		}
		return list;
		
	}

	
	@Override
	public EventAction copy()
	{
		// Each stored target is cast to an expression and resolved, then a new action is built
		// through the constructor, so its holder and listeners are set up afresh.
		List<AbstractExpressionItem> targets = new ArrayList<AbstractExpressionItem>();
		for (ModelElement target : this.targets) targets.add(((AbstractExpressionItem)target).resolve());
		return new ExecCommandAction(targets);
	}

	
	@Override
	public boolean isSameAs( EventAction other )
	{
		// Unlike the superclass, only the command expressions are compared, with equals; targets
		// are ignored.
		if (!(other instanceof ExecCommandAction)) 
			return false;
		else {
			ExecCommandAction otherExec = (ExecCommandAction) other;
			if ( otherExec.getExpression(execCommandKey)!=null && other!=null ) {
				return otherExec.getExpression( execCommandKey ).equals( getExpression(execCommandKey) );
			} else {
				return false;
			}
		}
	}

	
	@Override
	public boolean accepts( ModelElement item ){
		// Any element, including null, is accepted.
		return true;
	}

	/** The command this action runs (getExecCommand). */
	public AbstractExpressionItem b() {
		return getExecCommand();
	}
}
