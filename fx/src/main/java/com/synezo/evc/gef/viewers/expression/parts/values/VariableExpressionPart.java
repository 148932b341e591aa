/*
 * Variable part: it builds a round tile with the variable's name as value text and a localized
 * variable unit label. getContent is narrowed to VariableExpressionValue so the variable can be
 * reached without casting.
 */
package com.synezo.evc.gef.viewers.expression.parts.values;

import com.synezo.evc.gef.messages.Messages;
import com.synezo.evc.gef.viewers.expression.parts.ExpressionContentPart;
import com.synezo.evc.gef.viewers.expression.visuals.LabeledTileVisual;
import com.synezo.evc.gef.viewers.expression.visuals.RoundTileVisual;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;

public class VariableExpressionPart extends ExpressionContentPart<LabeledTileVisual> {

	@Override
	protected LabeledTileVisual doCreateVisual() {
		RoundTileVisual tile = new RoundTileVisual();
		// The name is read only when the tile is created.
		tile.setValueText(this.getContent().getVariable().getName());
		tile.setUnitText(Messages.getMessage("ExpressionConstants.variable"));
		return tile;
	}

	@Override
	public VariableExpressionValue getContent() {
		return (VariableExpressionValue) super.getContent();
	}
}
