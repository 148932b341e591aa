package com.synezo.evc.model.businessLogic;

import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.HashMap;

/**
 * 
 *An FunctionBaseObject data represents an action of Add, Modify or Delete Business Object.
 *<p>
 *Extends ObjectValue
 */
public abstract class FBOData extends ObjectValue {
	/**
	 * Set through setBusinessObject, which takes any ModelElement and casts it.
	 */
	protected BusinessObject businessObject; //The business object this function is acting on
	/**
	 * The map is exposed and replaced by reference; no copy is made in either direction.
	 */
	protected HashMap<ObjectAttribute, AbstractExpressionItem> expressionItems = new HashMap<ObjectAttribute, AbstractExpressionItem>(); //An hashmap with the object attribute + the corresponding expressionItem
	
	/**
	 * Types of FBOData
	 *<p>
	 *
	 * <ul>
	 * <li>NEW
	 * <li>DELETE
	 * <li>MODIFY
	 * </ul>	 
	 *
	 */
	public enum FBODataTypes {NEW, MODIFY, DELETE};

	/**
	 *	Get the business object
	 */
	public BusinessObject getTargetBusinessObject() {
		return businessObject;
	}

	/** The business object a data function works on is the one it acts on, not one read from an operand. */
	@Override
	public BusinessObject getBusinessObject() {
		return businessObject;
	}
	
	/** The data master the command works on (getTargetBusinessObject). */
	public BusinessObject b() {
		return getTargetBusinessObject();
	}

	/**
	 *  Sets the business object.
	 */	
	public void setBusinessObject(ModelElement bo) {
		// The argument must be a BusinessObject (or null), otherwise a ClassCastException is
		// thrown.
		this.businessObject = (BusinessObject)bo;
	}

	/**
	 *  Returns the hash map of <OA,expressionItems>
	 *
	 */	
	public HashMap<ObjectAttribute, AbstractExpressionItem> getExpressionItems() {
		// Returns the live map; changes made by the caller show up in this object.
		return expressionItems;
	}

	/**
	 *  Sets the hash map of <OA,expressionItems>
	 */	
	public void setExpressionItems(
			HashMap<ObjectAttribute, AbstractExpressionItem> expressionItems) {
		this.expressionItems = expressionItems;
	}

	/**
	 * Unbinds the expression given for the attribute and returns it (null when there was none), so
	 * that restore can bind it again.
	 */
	public AbstractExpressionItem remove(ObjectAttribute objectAttribute) {
		return expressionItems.remove(objectAttribute);
	}

	/** Binds again the expression that remove returned for the attribute. */
	public void restore(ObjectAttribute objectAttribute, AbstractExpressionItem expressionItem) {
		if (expressionItem != null) {
			putExpressionItem(objectAttribute, expressionItem);
		}
	}

	/**
	 * Puts an object attribute and its expression item in a hash map
	 @param oA represents the object attribute to store
	 @param expressionItem represents the expression item to store	 
	 */
	public abstract void putExpressionItem(ObjectAttribute oA, AbstractExpressionItem expressionItem );

 /**
  * Retrives the expressionItem specified by the object attribute
  @param oA the object attibute to query for getting expressionItem
 */
 public abstract AbstractExpressionItem getExpressionItem(ObjectAttribute oA);

 /**
  * Retrives the item specified by the object attribute (occurence)
  @param oA the object attibute to query for getting expressionItem
  @param occurence of the seeked expressionItem
 */
 public abstract AbstractExpressionItem getExpressionItemAt(ObjectAttribute oA, int occurence, int state);
	

	/**
	 * The older positional form, for a field moved from oldIndex to newIndex: here the expressions
	 * are keyed by field, so they stay as they are; returns the field's expression.
	 */
	public AbstractExpressionItem orderParam(ObjectAttribute oA, int oldIndex, int newIndex) {
		return getExpressionItem(oA);
	}

	/** The name of the business object (data master) this function acts on, or null when none is set. */
	@Override
	public String d() {
		return businessObject != null ? businessObject.getName() : null;
	}
}
