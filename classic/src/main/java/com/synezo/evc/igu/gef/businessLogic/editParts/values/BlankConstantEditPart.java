/*
 * An operator-type node that draws itself as a ParenthesisFigure and has no icon. It installs its
 * own edit policy in place of the inherited ones.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.values;

import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractOperatorEditPart;
import com.synezo.evc.igu.gef.businessLogic.editPolicies.ExpressionEditPolicy;
import com.synezo.evc.igu.gef.businessLogic.figures.ParenthesisFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;
import org.eclipse.swt.graphics.Image;

public class BlankConstantEditPart extends AbstractOperatorEditPart{

    public BlankConstantEditPart(){
    }
	
	@Override
	protected IFigure createFigure() {
		return new ParenthesisFigure();
	}

	@Override
	protected void createEditPolicies() {
		// super.createEditPolicies is not called, so this graphical-node policy is the only one
		// the class installs itself.
		installEditPolicy(
                EditPolicy.GRAPHICAL_NODE_ROLE,
                new ExpressionEditPolicy());		
	}

	@Override
	protected Image getOperatorIcon() {
		// No icon is provided, because the node's look comes from the ParenthesisFigure.
		return null;
	}
    



}
