/*
 * Shows a date constant in a SingleLabelFigure, using the inherited top-text sync. It adds a
 * component policy and a date placeholder for an empty value.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.values;

import com.synezo.evc.igu.gef.businessLogic.editPolicies.ExpressionValueEditPolicy;
import com.synezo.evc.igu.gef.businessLogic.figures.SingleLabelFigure;

import org.eclipse.gef.EditPolicy;

public class DateValueEditPart extends ExpressionConstantEditPart{
	
	@Override
    protected void createEditPolicies() {
		super.createEditPolicies();
		// Added after the inherited policies, so ExpressionValueEditPolicy takes the component
		// role.
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new ExpressionValueEditPolicy());
	}

	@Override
    protected void refreshVisuals() {
		super.refreshVisuals();
		// For a value of "", the base refresh first sets the top text to "", then this line
		// replaces it with "mm/dd/yyyy". A null value gets the same placeholder.
		if(getAbstractModel().getValue() == null  || getAbstractModel().getValue().equals("")){
			((SingleLabelFigure) figure).setTopText("mm/dd/yyyy");
		}
		((SingleLabelFigure) getFigure()).setBottomText("Date");
	}

}
