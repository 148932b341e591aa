/*
 * Displays an expression constant as its superclass does, then on every visual refresh puts a
 * fixed message in the single-label figure's top text.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.values;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.businessLogic.figures.SingleLabelFigure;

public class AlternateConstantEditPart extends ExpressionConstantEditPart {
	
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		((SingleLabelFigure) figure).setTopText(Messages2.getMessage("ExpressionConstants.2"));
	}

}
