/*
 * Random system value part: its label text is set to the localized random label on every refresh,
 * not at creation.
 */
package com.synezo.evc.gef.viewers.expression.parts.values;

import com.synezo.evc.gef.messages.Messages;
import com.synezo.evc.gef.viewers.expression.visuals.StyledLabelVisual;

public class RandomPart extends SystemValuePart {

	@Override
	protected void doRefreshVisual(StyledLabelVisual visual) {
		visual.setText(Messages.getMessage("ExpressionConstants.random"));
	}
}
