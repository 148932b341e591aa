/*
 * Draws a graphical value as a parenthesis figure wired to this edit part, and returns no icon. It
 * puts an expression drop policy in the graphical node role. createEditPolicies does not call the
 * superclass version, so that drop policy is the only one it installs.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.values;

import com.synezo.evc.igu.gef.businessLogic.editParts.AggregateFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editPolicies.ExpressionDropEditPolicy;
import com.synezo.evc.igu.gef.businessLogic.figures.ParenthesisFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.swt.graphics.Image;

public class GraphicalValueEditPart extends AggregateFunctionEditPart {	
	
	@Override
	protected IFigure createFigure() {
		ParenthesisFigure parentesis = new ParenthesisFigure();
		parentesis.attachListeners(this, true);
		return parentesis;
	}
		
	@Override
	protected void createEditPolicies() {
		installEditPolicy(GraphicalNodeEditPolicy.GRAPHICAL_NODE_ROLE, new ExpressionDropEditPolicy());		
	}

	@Override
	protected Image getIcon() {
		return null;
	}
}
