/*
 * Base for constants drawn as a SingleLabelFigure. Each refresh copies the model's value into the
 * top text, and subclasses add the bottom text and their own policies.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.values;

import com.synezo.evc.igu.gef.businessLogic.editParts.ModelEditPart;
import com.synezo.evc.igu.gef.businessLogic.figures.SingleLabelFigure;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;

import org.eclipse.draw2d.IFigure;

public abstract class ExpressionConstantEditPart extends ModelEditPart {

    @Override
	protected IFigure createFigure() {
		return new SingleLabelFigure();
	}
    
    @Override
    protected void refreshVisuals() {
		super.refreshVisuals();
		// The text is copied only when the value is non-null and differs. For example, value "abc"
		// over the label "abd" is copied, while a null value leaves the old text in place.
		if(getAbstractModel().getValue() != null && !getAbstractModel().getValue().equals(((SingleLabelFigure) figure).getTopText())){
			((SingleLabelFigure) figure).setTopText(getAbstractModel().getValue());
		} 
    }
    
    /**
     * Throws ClassCastException if the model is not an ExpressionConstant.
     */
    public ExpressionConstant getAbstractModel(){
    	return (ExpressionConstant) getModel();
    }
}
