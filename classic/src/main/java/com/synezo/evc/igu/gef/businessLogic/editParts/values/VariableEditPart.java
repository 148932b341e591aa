/*
 * Shows a variable expression value as a text label captioned "Variable". Its text is the
 * referenced variable's user id. The model is cast to VariableExpressionValue, and the text is set
 * only when the figure is created.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.values;

import com.synezo.evc.igu.gef.businessLogic.editParts.ModelEditPart;
import com.synezo.evc.igu.gef.businessLogic.figures.TextLabelFigure;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;

import org.eclipse.draw2d.IFigure;

public class VariableEditPart extends ModelEditPart {

	@Override
	protected IFigure createFigure() {
		TextLabelFigure label = new TextLabelFigure("Variable");
	    label.attachListeners(this, true);
	    label.setLabel(getVariableValue().getVariable().getUserId());
	    return label;
	}

	private VariableExpressionValue getVariableValue() {
		return (VariableExpressionValue) getModel();
	}
}
