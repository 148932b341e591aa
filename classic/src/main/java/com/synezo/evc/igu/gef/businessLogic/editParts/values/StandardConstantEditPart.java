package com.synezo.evc.igu.gef.businessLogic.editParts.values;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.businessLogic.figures.LabelFigure;

public class StandardConstantEditPart extends ExpressionConstantEditPart {
	
	@Override
	protected void refreshVisuals() {
		// Runs after super, so the fixed message replaces any model value.
		super.refreshVisuals();
		((LabelFigure) figure).setLabel(Messages2.getMessage("ExpressionConstants.1"));
	}

}
