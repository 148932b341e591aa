package com.synezo.evc.gef.viewers.expression.parts.models;

import com.synezo.evc.gef.viewers.expression.visuals.PlaceholderVisual;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.ExpressionDescriptor;
import com.synezo.evc.model.businessObjects.ExpressionContext;

/**
 * Stands in for a real expression item. It keeps the wrapped item and the placeholder type, while
 * every expression accessor returns null and every mutator does nothing.
 */
public class PlaceholderItem extends AbstractExpressionItem {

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

	public Object evaluate(ExpressionContext expressionContext) {
		return null;
	}

	public AbstractExpressionItem findItem(boolean byId) {
		return null;
	}

	public void setDescriptor(ExpressionDescriptor descriptor) {

	}

	@Override
	public ExpressionDescriptor getDescriptor() {
		return null;
	}

	public AbstractExpressionItem getPrevious() {
		return null;
	}

	public void reset() {

	}

	public void dispose() {

	}

	@Override
	public Object getContentItem() {
		// Always null here, because getPrevious returns null unless a subclass overrides it.
		return getPrevious();
	}
}
