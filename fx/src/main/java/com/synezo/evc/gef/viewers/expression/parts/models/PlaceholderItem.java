/*
 * An expression item that carries another expression item and a PlaceholderVisual.PlaceholderType,
 * both fixed at construction and read back through getters. Its model operations are inert: they
 * return null, do nothing, or return this, so evaluating or resolving it produces nothing of its
 * own.
 */
package com.synezo.evc.gef.viewers.expression.parts.models;

import com.synezo.evc.gef.viewers.expression.visuals.PlaceholderVisual;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.ExpressionPart;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;

public class PlaceholderItem extends AbstractExpressionItem implements ExpressionPart {

	/**
	 * The carried item is only exposed by getItem and passed on by getClone; nothing else here
	 * reads it.
	 */
	private AbstractExpressionItem				item;
	private PlaceholderVisual.PlaceholderType	placeholderType;

	public PlaceholderItem(AbstractExpressionItem item, PlaceholderVisual.PlaceholderType placeholderType) {
		this.item = item;
		this.placeholderType = placeholderType;
	}

	public PlaceholderVisual.PlaceholderType getPlaceholderType() {
		return placeholderType;
	}

	public AbstractExpressionItem getItem() {
		return item;
	}

	public Object getValueObject() {
		return null;
	}

	public String getLabel() {
		return null;
	}

	public Object[] getParameters() {
		return null;
	}

	public String getId() {
		return null;
	}

	public Object evaluate(BusinessObjectInstance expressionContext) {
		return null;
	}

	public AbstractExpressionItem findItem(boolean byId) {
		return null;
	}

	public void setDescriptor(AbstractFunction descriptor) {

	}

	public AbstractFunction getDescriptor() {
		return null;
	}

	public AbstractExpressionItem getPrevious() {
		return null;
	}

	public void reset() {

	}

	public void dispose() {

	}

	/**
	 * Delegates to getPrevious, which returns null here, so the content item is null unless a
	 * subclass overrides getPrevious.
	 */
	public Object getContentItem() {
		return getPrevious();
	}

	/**
	 * The flag is ignored and the same instance is returned, so a caller that keeps the return
	 * value still holds this placeholder.
	 */
	public AbstractExpressionItem setNegated(boolean negated) {
		return this;
	}

	public Object getValueClass() {
		return null;
	}

	public void setParent(AbstractFunction parent) {

	}

	public AbstractFunction getParent() {
		return null;
	}

	public AbstractExpressionItem resolve() {
		return this;
	}

	public String getTypeName() {
		return null;
	}

	public Object[] getArguments() {
		return null;
	}

	public void onDetach() {

	}

	public void onAttach() {

	}

	/**
	 * The copy shares the same item reference and placeholder type; the carried item itself is not
	 * cloned.
	 */
	public AbstractExpressionItem getClone() {
		return new PlaceholderItem(item, placeholderType);
	}
}
