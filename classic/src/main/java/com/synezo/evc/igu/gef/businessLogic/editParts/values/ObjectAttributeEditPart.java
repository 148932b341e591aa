/*
 * Shows an object-attribute expression value as a text label captioned "Attribute". Its text is
 * the referenced attribute's user id. That text is set only when the figure is created.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.values;

import com.synezo.evc.igu.gef.businessLogic.editParts.ModelEditPart;
import com.synezo.evc.igu.gef.businessLogic.figures.TextLabelFigure;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;

import org.eclipse.draw2d.IFigure;

public class ObjectAttributeEditPart extends ModelEditPart {

	@Override
	protected IFigure createFigure() {
		TextLabelFigure label = new TextLabelFigure("Attribute");
	    label.attachListeners(this, true);
	    label.setLabel(getObjectAttributeValue().getObjectAttribute().getUserId());
	    return label;
	}

	private ObjectAttributeExpressionValue getObjectAttributeValue() {
		return (ObjectAttributeExpressionValue) getModel();
	}
}
