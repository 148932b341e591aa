/*
 * Base for system value parts: it builds a StyledLabelVisual from getStyleClasses, and subclasses
 * set the label text on it.
 */
package com.synezo.evc.gef.viewers.expression.parts.values;

import com.synezo.evc.gef.viewers.expression.parts.ExpressionContentPart;
import com.synezo.evc.gef.viewers.expression.visuals.StyledLabelVisual;

import java.util.List;

public abstract class SystemValuePart extends ExpressionContentPart<StyledLabelVisual> {

	@Override
	protected StyledLabelVisual doCreateVisual() {
		return new StyledLabelVisual(getStyleClasses());
	}

	@Override
	protected List<String> getStyleClasses() {
		// The superclass list is changed in place, so it must be mutable; "value" ends up after
		// the inherited classes.
		List<String> classes = super.getStyleClasses();

		classes.add("value");

		return classes;
	}

}
