package com.synezo.evc.model.businessLogic;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * 
 *	Holds an expression item and notifies a refresh change whenever the held item is replaced.
 */
public class ExpressionItemHolder extends ModelElement {
	
	private AbstractExpressionItem expressionItem;
	/**
	 * False until setEnabled is called; the constructors do not set it.
	 */
	private boolean enabled;

	public ExpressionItemHolder(AbstractExpressionItem expressionItem) {
		this.expressionItem = expressionItem;
	}
	
	public ExpressionItemHolder() {
		this.expressionItem = null;
	}

	@Override
	public String getId() {
		return null;
	}

	/**
	 * Returns the expression item being held by this holder.
	 * 
	 * @return the expression item being held by this holder.
	 */
	public AbstractExpressionItem getExpressionItem() {
		return expressionItem;
	}

	/**
	 * The refresh event fires on every call, even when the same item or null is set.
	 */
	public void setExpressionItem(AbstractExpressionItem expressionItem) {
		this.expressionItem = expressionItem;
		
		notifyChange(AbstractExpressionItem.REFRESH_EVENT,null,null);
	}

	public boolean isHolderEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	

	/** Set when the holder is edited as a condition (the expressions dialog in condition mode). */
	private boolean condition;

	public void setCondition(boolean condition) {
		this.condition = condition;
	}

	/**
	 * Whether the held expression is a condition: marked so by its editor, or a block's condition
	 * carrying the condition event name.
	 */
	public boolean isCondition() {
		return condition || expressionItem != null && AbstractExpressionItem.CONDITION_EVENT.equals(expressionItem.getEventName());
	}
}
