/*
 * Base for event actions that act on a list of targets and keep named parameters as value holders
 * in a map. Subclasses register holders with setParameter and read them with getParameter or
 * getExpression. The lifecycle hooks pass each holder the matching call: onActivate disconnects,
 * onDeactivate connects and remove updates, each after the superclass runs.
 */
package com.synezo.evc.model.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.prototyper.api.ui.event.IExpression;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.action.ITargetedAction;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.datamanage.ModelDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class TargetedEventAction extends EventAction implements ITargetedAction {

	/**
	 * Read and replaced directly by subclasses such as ExecCommandAction.
	 */
	protected List<ModelElement> targets = new ArrayList<ModelElement>();	
	protected Map<String,ActionValueHolder<?>> valuesByKey = new HashMap<String, ActionValueHolder<?>>();
	
	@SuppressWarnings("unchecked")
	@Override
	public List<ModelElement> getTargets(){
		return targets;
	}
	
	/**
	 * Returns null for a key that was never set.
	 */
	protected ActionValueHolder<?> getParameter( String key ){
		return valuesByKey.get(key);
	}
	
	protected void setParameter( String key, ActionValueHolder<?> value ){
		valuesByKey.put( key, value );
	}
	
	public AbstractExpressionItem getExpression( String key ){
		if( valuesByKey.containsKey( key ) ){
			return valuesByKey.get(key).getExpression();
		}
		else return null;
	}
	
	@Override public boolean isSameAs( EventAction other ){
		
		if( !(other instanceof TargetedEventAction) ){
			return false;
		}
		else {
			//The order of the targets does not matter
			TargetedEventAction otherAction = (TargetedEventAction) other;
			// Order is ignored, but only this action's targets are looked up in the other, so [a,
			// a] matches [a, b].
			if( otherAction.getTargets().size() != targets.size() ){
				return false;
			}
			else {
				for( ModelElement target : targets ){
					if( !otherAction.getTargets().contains( target ) ){
						return false;
					}
				}
				return true;
			}
		}
	}
	
	@Override public void onActivate()
	{
		super.onActivate();
		// Runs when the item is detached or removed from its block, per BlockItem.
		for(ActionValueHolder<?> holder : valuesByKey.values()){
			holder.disconnect();
		}
	}
	
	@Override public void remove()
	{
		super.remove();
		// Holders update only after the item has left its block.
		for(ActionValueHolder<?> holder : valuesByKey.values()){
			holder.update();
		}
	}
	
	@Override public void onDeactivate()
	{
		super.onDeactivate();
		for(ActionValueHolder<?> holder : valuesByKey.values()){
			holder.connect();
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<AbstractExpressionItem> getExpressionItems()
	{
		Vector<AbstractExpressionItem> expressionItems = new Vector<AbstractExpressionItem>();
		// Holders without an expression are skipped; HashMap gives no fixed order for the result.
		for( ActionValueHolder<?> holder : valuesByKey.values() ){
			if( holder.getExpression() != null ) expressionItems.add( holder.getExpression() );
		}
		return expressionItems;		
	}
	
	
	public List<IExpression> getApiExpressions() {
		List<IExpression> exps = new Vector<IExpression>();
		// Unlike getExpressionItems, holders whose expression is null are not skipped.
		for( ActionValueHolder<?> holder : valuesByKey.values() ){
			exps.add(ModelDataUtils.unwrapExpression((IExpression) holder.getExpression()));
		}
		return exps;
	}
	
	@Override
	public List<ITarget> getApiTargets() {
		return ComponentUtils.resolveTargets((List) targets);
	}

}
