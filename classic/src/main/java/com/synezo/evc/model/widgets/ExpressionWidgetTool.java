/*
 * Palette tool for an expression item. It adds a settable name returned by getName, an attached
 * AbstractExpressionItem and an active flag to AbstractWidgetTool.
 */
package com.synezo.evc.model.widgets;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;

public class ExpressionWidgetTool extends AbstractWidgetTool{

	AbstractExpressionItem expressionItem; 
	boolean active;
	
	public ExpressionWidgetTool(String id, WidgetToolGroup group){
		super(id,group);
	}
	
	
	@Override
	public String getName() {
		// Returns whatever setName stored; null until setName is called.
		return getStoredName();
	}
	
	public void setName(String value){
		this.name = value;
	}
	
	public String getDisplayName(){
		return displayName;
	}
	
	public AbstractExpressionItem getExpressionItem(){
		return expressionItem;
	}
	public void setExpressionItem(AbstractExpressionItem object){
		this.expressionItem=object;
	}


	public boolean isActive() {
		return active;
	}


	public void setActive(boolean active) {
		this.active = active;
	}
}
