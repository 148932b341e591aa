/*
 * System time value part: it takes the styled label built by SystemValuePart, which has the
 * "value" style class, and sets its localized text once, at creation.
 */
package com.synezo.evc.gef.viewers.expression.parts.values;

import com.synezo.evc.gef.messages.Messages;
import com.synezo.evc.gef.viewers.expression.visuals.StyledLabelVisual;

public class SystemTimePart extends SystemValuePart {

	@Override
	protected StyledLabelVisual doCreateVisual() {
		// Getting the superclass element and adding some text
		StyledLabelVisual visual = super.doCreateVisual();
		visual.setText(Messages.getMessage("ExpressionConstants.systemTime"));
		return visual;
	}
}
