/*
 * Shows a fallback constant as a plain label figure tied to this edit part. The label's text is a
 * fixed message that is applied again on every visual refresh.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.values;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.businessLogic.editParts.ModelEditPart;
import com.synezo.evc.igu.gef.businessLogic.figures.LabelFigure;

import org.eclipse.draw2d.IFigure;

public class FallbackConstantEditPart extends ModelEditPart{

	@Override
	protected IFigure createFigure() {
		LabelFigure label = new LabelFigure();
		label.attachListeners(this, true);
		return label;
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		((LabelFigure) figure).setLabel(Messages2
				.getMessage("ExpressionConstants.5"));
	}

}
