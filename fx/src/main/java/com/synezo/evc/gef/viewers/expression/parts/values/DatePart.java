/*
 * Date constant part: it shows the constant in a hexagon tile with a localized date unit label. On
 * each refresh the tile's value text becomes the constant's value, or the hint mm/dd/yyyy when no
 * value is set.
 */
package com.synezo.evc.gef.viewers.expression.parts.values;

import com.synezo.evc.gef.messages.Messages;
import com.synezo.evc.gef.viewers.expression.visuals.HexagonTileVisual;
import com.synezo.evc.gef.viewers.expression.visuals.LabeledTileVisual;
import com.synezo.evc.gef.viewers.expression.visuals.PlaceholderSlotVisual;

public class DatePart extends ExpressionConstantPart {

	@Override
	protected PlaceholderSlotVisual doCreateVisual() {
		LabeledTileVisual tile;
		tile = new HexagonTileVisual();
		tile.setUnitText(Messages.getMessage("ExpressionConstants.date"));

		return tile;
	}

	@Override
	protected void doRefreshVisual(PlaceholderSlotVisual visual) {
		// Null is tested first, so equals is never called on null; an empty string also falls
		// through to the hint.
		if (this.getExpressionConstant().getValue() != null && !this.getExpressionConstant().getValue().equals("")) {
			((LabeledTileVisual) visual).setValueText(this.getExpressionConstant().getValue());
		} else {
			((LabeledTileVisual) visual).setValueText("mm/dd/yyyy");
		}
	}
}
