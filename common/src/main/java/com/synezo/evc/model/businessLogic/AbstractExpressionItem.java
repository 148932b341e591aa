package com.synezo.evc.model.businessLogic;

import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.events.interfaces.EventContainer;
import com.synezo.evc.model.events.AbstractValuedActionEvent;
import com.synezo.evc.model.events.ActionValueHolder;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.prototyper.api.ui.event.IExpression;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that is the parent of All the business logic items 
 *
 */

public abstract class AbstractExpressionItem extends ModelElement implements IExpression {
	
	/**
	 * Event name that marks an item as a refresh handler; ExpressionItemHolder fires it whenever
	 * its held item is replaced.
	 */
	public static final String REFRESH_EVENT = "_refresh";
	public static final String ERROR_EVENT = "_error";
	/**
	 * Event name for conditions; attach and detach only move the item between sources when the
	 * root's own event name equals this.
	 */
	public static final String CONDITION_EVENT = "_condition";
	public static final String VALUE_EVENT = "_value";
	
	private String eventName = null;
	private EventBlock source = null;
	private ActionValueHolder<?> binding = null;
	private EventBlock conditionSource = null;
	
	/**
	 * Non-operand tokens of an expression: the two parentheses and the argument separator.
	 */
	public enum ExpressionItems {PARENTHESI_LEFT, PARENTHESI_RIGHT, COMMA}
	
	public AbstractExpressionItem(){
	}
	
	abstract public Object evaluate(BusinessObjectInstance vo);
	
	abstract public AbstractExpressionItem setNegated(boolean negated);
	
	abstract public Object getValueClass();
	
	abstract public void setParent(AbstractFunction parent);
	
	abstract public AbstractFunction getParent();
	
	abstract public AbstractExpressionItem resolve();
	
	/**
	 * Only the root keeps an event name; any other item reads its root's, so setting it on a child
	 * has no visible effect.
	 */
	public String getEventName(){
		if(isRoot()){
			return eventName;
		}
		
		return getParent().getEventName();
	}
	
	/**
	 * The source's case wins over the binding's; null when neither leads to a case.
	 */
	public EventContainer getEvent(){
		
		if(getSource() != null && getSource().getEventCase().getCase() != null){
			return getSource().getEventCase().getCase().getContainer();
		}
		
		if(getBinding() != null && getBinding().getOwner().getCase() != null){
			return getBinding().getOwner().getCase().getContainer();
		}
		
		return null;
	}
	
	public void setEventName(String eventName){
		this.eventName = eventName;
	}
	
	/**
	 * Delegates to the root, like the event name and the binding.
	 */
	public EventBlock getSource(){
		if(isRoot() ){
			return source;
		}
		
		return getParent().getSource();
	}
	
	public void setSource(EventBlock source){
		this.source = source;
	}
	
	public void setBinding(ActionValueHolder<?> binding){
		this.binding = binding;
	}
	
	/**
	 * Parents are assumed to be AbstractExpressionItem instances, since the result of getParent is
	 * cast without a check.
	 */
	public ActionValueHolder<?> getBinding(){
		if(isRoot() ){
			return binding;
		}
		
		return ((AbstractExpressionItem)getParent()).getBinding();
	}
	
	public boolean isRoot(){
		if(getParent() == null){
			return true;
		}
		
		return false;
	}

	/** The topmost item of the expression this item belongs to (the item itself when it is the root). */
	public AbstractExpressionItem getRootExpression(){
		return isRoot() ? this : getParent().getRootExpression();
	}
	
	public abstract String getTypeName();
	
	public abstract Object[] getArguments();
	
	public abstract void onDetach();
	
	public abstract void onAttach();
	
	/**
	 * The item as the user reads it in an expression; a value reads as its text.
	 * The functions build theirs from their operands'.
	 */
	public String toExpressionString(){
		return String.valueOf(this);
	}
	
	/** The text shown for the item; the expression string unless the item says else. */
	public String toDisplayString(){
		return toExpressionString();
	}
	
	/** The tokens of the item: a value is one token, itself. The functions list theirs. */
	public Object[] toExpressionItems(){
		return new Object[] {this};
	}
	
	public Object[] toExpressionTokens(){
		return toExpressionItems();
	}
	
	public Object[] toTokens(){
		return toExpressionItems();
	}
	
	/**
	 * A variable value is returned as a leaf and not descended into; children are walked
	 * depth-first, in order.
	 */
	public List<VariableExpressionValue> collectVariables(){		
		List<VariableExpressionValue> variables = new ArrayList<VariableExpressionValue>();
		
		if(this instanceof VariableExpressionValue){
			variables.add((VariableExpressionValue)this);
			return variables;
		}
		else if(this instanceof AbstractFunction){
			for(AbstractExpressionItem item: ((AbstractFunction)this).getChildren()){
				variables.addAll(item.collectVariables());
			}
		}
		
		return variables;
	}
	
	/**
	 * Same walk as collectVariables, stopping at the first mutable value on each branch.
	 */
	public List<MutableExpressionValue> collectMutableValues(){		
		List<MutableExpressionValue> values = new ArrayList<MutableExpressionValue>();
		
		if(this instanceof MutableExpressionValue){
			values.add((MutableExpressionValue)this);
			return values;
		}
		else if(this instanceof AbstractFunction){
			for(AbstractExpressionItem item: ((AbstractFunction)this).getChildren()){
				values.addAll(item.collectMutableValues());
			}
		}
		
		return values;
	}
	
	public List<ObjectAttributeExpressionValue> collectObjectAttributes(){		
		List<ObjectAttributeExpressionValue> attributes = new ArrayList<ObjectAttributeExpressionValue>();
		
		if(this instanceof ObjectAttributeExpressionValue){
			attributes.add((ObjectAttributeExpressionValue)this);
			return attributes;
		}
		else if(this instanceof AbstractFunction){
			for(AbstractExpressionItem item: ((AbstractFunction)this).getChildren()){
				attributes.addAll(item.collectObjectAttributes());
			}
		}
		
		return attributes;
	}
	
	/**
	 * This reads this item's own event name field, so only an item that was given the condition
	 * event name takes this branch. The source is remembered so detach can hand the condition back
	 * to it.
	 */
	public void attach(){
		if(eventName != null && eventName.equals(CONDITION_EVENT) && getSource() != null){
			conditionSource = getSource();
			conditionSource.onConditionRemoved(this);
		}
		onAttach();
	}
	
	/**
	 * Re-registers the condition with the remembered source, then forgets it, so a second detach
	 * does not register it again.
	 */
	public void detach(){
		if(eventName != null && eventName.equals(CONDITION_EVENT) && conditionSource != null){
			conditionSource.attachCondition(this);
			conditionSource = null;
		}
		onDetach();
	}
	
	/** The name of the event the expression belongs to (getEventName). */
	@Override
	public String f() {
		return getEventName();
	}

	/** The variable values in the expression (collectVariables). */
	public List<VariableExpressionValue> l() {
		return collectVariables();
	}

	/** The mutable values in the expression (collectMutableValues). */
	public List<MutableExpressionValue> m() {
		return collectMutableValues();
	}

	/** The attribute values in the expression (collectObjectAttributes). */
	public List<ObjectAttributeExpressionValue> n() {
		return collectObjectAttributes();
	}

	/**
	 * Children are reset before the list is cleared, so the whole subtree is released. Any item
	 * that is not an AbstractFunction must be an AbstractValue or the cast fails.
	 */
	public void reset(){
		eventName = null;
		source = null;
		binding = null;
		conditionSource = null;
		
		if(this instanceof AbstractFunction){
			for(AbstractExpressionItem item: ((AbstractFunction)this).getChildren()){
				item.reset();
			}
			((AbstractFunction)this).getChildren().clear();
		}else{
			((AbstractValue)this).onAttach();
			
			// Unregisters the value from its property before dropping the reference, so the
			// property keeps no link to it.
			if(this instanceof MutableExpressionValue){
				((MutableExpressionValue)this).getExpressionProperty().removeDependent((MutableExpressionValue)this);
				((MutableExpressionValue)this).setExpressionProperty(null);
			}
			
			((AbstractValue)this).setParent(null);
		}	
	}

	/**
	 * References go through resolve, so callers get the resolved item rather than this one.
	 */
	@Override
	public Object getReferenced() {
		return resolve();
	}	
	
	
	
	
	/* the older names of the members above, which the classic editor and translators call */
	
	public Object exec(BusinessObjectInstance boi){
		return evaluate(boi);
	}
	
	public Object evaluateFor(BusinessObjectInstance boi){
		return evaluate(boi);
	}
	
	/** The first item of the expression whose type does not fit; null when all fit, as for a value. */
	public AbstractExpressionItem parseCorrectness(boolean restrictive){
		return null;
	}
	
	public void addExpressionReferences(){
		onAttach();
	}
	
	public void removeExpressionReferences(){
		onDetach();
	}
	
	public void remove(){
		detach();
	}
	
	public void restore(){
		attach();
	}
	
	/** The class of the item's value (getValueClass). */
	public Object getResultType(){
		return getValueClass();
	}
	
	public String getDescription(){
		return toDisplayString();
	}
	
	/** A copy of the item, with no parent; a function copies its operands with it. */
	public abstract AbstractExpressionItem getClone();

	/** The older action whose value this expression is (the newer form binds it to an ActionValueHolder). */
	private AbstractValuedActionEvent originAction = null;

	public void setAction(AbstractValuedActionEvent action) {
		this.originAction = action;
	}

	/** Same root lookup as the binding. */
	public AbstractValuedActionEvent getAction() {
		if (isRoot()) {
			return originAction;
		}
		return getParent().getAction();
	}


	/** The collected values under the names the teamwork references and the data master utilities use. */
	public List<VariableExpressionValue> getVariableValues() {
		return collectVariables();
	}


	public List<ObjectAttributeExpressionValue> getAttributeValues() {
		return collectObjectAttributes();
	}


	public List<MutableExpressionValue> getMutableValues() {
		return collectMutableValues();
	}

	/** The operands under this item: a function answers its parameters, a value has none. */
	@Override
	public List<AbstractExpressionItem> getChildren() {
		return new ArrayList<AbstractExpressionItem>();
	}

	/** The number of operands under this item. */
	public int getChildCount() {
		return getChildren().size();
	}

	/** The case block the expression belongs to (the other copy's name for it): its source, when that is a case block. */
	public com.synezo.evc.model.events.EventCaseBlock getCaseBlock() {
		EventBlock source = getSource();
		return source instanceof com.synezo.evc.model.events.EventCaseBlock ? (com.synezo.evc.model.events.EventCaseBlock) source : null;
	}

	/**
	 * The first slot of the expression not filled in yet (an EmptyValue), depth first in operand
	 * order; null when every slot is filled. The item itself counts only when self is true: a
	 * search from the root reports an operand, whose slot types the caller reads from its parent.
	 */
	public AbstractExpressionItem findIncompleteItem(boolean self) {
		if (self && this instanceof com.synezo.evc.model.businessLogic.values.EmptyValue) {
			return this;
		}
		for (AbstractExpressionItem child : getChildren()) {
			AbstractExpressionItem incomplete = child.findIncompleteItem(true);
			if (incomplete != null) {
				return incomplete;
			}
		}
		return null;
	}

	/** The text that shows this expression in descriptions (getDescription). */
	@Override
	public String d() {
		return getDescription();
	}

	/** The expression's tokens, as the expression skins draw them (toTokens). */
	public Object[] e() {
		return toTokens();
	}
}
