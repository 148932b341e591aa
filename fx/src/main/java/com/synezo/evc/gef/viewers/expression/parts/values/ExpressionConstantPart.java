/*
 * Base for parts whose content is an ExpressionConstant shown in a PlaceholderSlotVisual;
 * getExpressionConstant casts the content, so content of any other type throws ClassCastException
 * there.
 */
package com.synezo.evc.gef.viewers.expression.parts.values;

import com.synezo.evc.gef.viewers.expression.parts.ExpressionContentPart;
import com.synezo.evc.gef.viewers.expression.visuals.PlaceholderSlotVisual;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;

import org.eclipse.gef.common.adapt.IAdaptable;

public abstract class ExpressionConstantPart extends ExpressionContentPart<PlaceholderSlotVisual> implements IAdaptable {

	public ExpressionConstant getExpressionConstant() {
		return (ExpressionConstant) getContent();
	}

}
