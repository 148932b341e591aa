/*
 * Draws a function model as a parenthesis figure holding an icon that each subclass supplies. The
 * first parameter's figure goes on the left and the remaining parameters' figures go on the right.
 * GEF builds the child parts from getModelChildren and places each one through addChildVisual, so
 * parameter order decides the side. During an OperationSelectRequest, feedback marks either the
 * content or the whole figure, depending on where the request's target figure sits, and erasing
 * feedback clears both marks.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts;

import com.synezo.evc.igu.gef.businessLogic.editPolicies.ExpressionDropEditPolicy;
import com.synezo.evc.igu.gef.businessLogic.figures.HighlightableFigure;
import com.synezo.evc.igu.gef.businessLogic.figures.ParenthesisFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.OperationSelectRequest;
import com.synezo.evc.model.businessLogic.AbstractFunction;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.swt.graphics.Image;

public abstract class AggregateFunctionEditPart extends ModelEditPart
{

	@Override
	protected IFigure createFigure()
	{
		ParenthesisFigure pf = new ParenthesisFigure(getIcon());
		pf.attachListeners(this, true);
		return pf;
	}
	
	/**
	 * createFigure calls this each time it makes a figure, and each subclass returns its own
	 * image.
	 */
	protected abstract Image getIcon();
	
	@Override
	protected void createEditPolicies() {
		installEditPolicy("GraphicalNodeEditPolicy", new ExpressionDropEditPolicy());
	}
	
	/**
	 * @return {@link List} List of the 'children' to be represented by it's Edit Parts
	 */
	protected List getModelChildren()
	{
		List children = new ArrayList();
		// Copies the parameters into a new list in model order; addChildVisual later uses that
		// order to pick the left or right side.
		children.addAll(((AbstractFunction)getModel()).getParameters());
		return children;
	}

	@Override
	protected void refreshVisuals()
	{
		// Parentheses are switched on after the superclass refresh, on every refresh.
		super.refreshVisuals();
		((ParenthesisFigure)getFigure()).setParenthesesVisible(true);
	}
	
	@Override
	public void showTargetFeedback(Request r) {
		super.showTargetFeedback(r);
		boolean targetInside = false;
		// Only an OperationSelectRequest is tested; for any other request only the superclass
		// feedback is shown.
		if(r instanceof OperationSelectRequest) targetInside = isWithinFigure(((OperationSelectRequest)r).getTargetFigure());
		// If the target is inside, the content is selected and the highlight is off; if it is
		// outside, the highlight is on and the content is not selected.
		if(r instanceof OperationSelectRequest && targetInside) 
		{
			((ParenthesisFigure) getFigure()).setContentSelected(true);
			((HighlightableFigure) getFigure()).setHighlighted(false);
		}
		else if(r instanceof OperationSelectRequest) 
		{
			((ParenthesisFigure) getFigure()).setContentSelected(false);
			((HighlightableFigure) getFigure()).setHighlighted(true);
		}
	}
	
	@Override
	public void eraseTargetFeedback(Request r) {
		super.eraseTargetFeedback(r);
		// Both branches clear the content selection and the highlight, so both marks end off
		// whatever the request.
		if((r instanceof OperationSelectRequest && ((OperationSelectRequest)r).getTargetFigure() != getFigure()) ||
			(!(r instanceof OperationSelectRequest)))
		{
			((ParenthesisFigure) getFigure()).setContentSelected(false);
			((HighlightableFigure) getFigure()).setHighlighted(false);
		}
		else
		{
			((ParenthesisFigure) getFigure()).setContentSelected(false);
			((HighlightableFigure) getFigure()).setHighlighted(false);
		}
	}
	
	@Override
	protected void addChildVisual(EditPart child, int index)
	{
		IFigure childFigure = ((GraphicalEditPart)child).getFigure();
		// Matches by equals against the first parameter, and the index argument is ignored. With
		// parameters a, b, c, a goes left and b and c go right; a later parameter equal to a would
		// also go left.
		if(((AbstractFunction)getModel()).getParameters().get(0).equals(child.getModel()))
		{
			((ParenthesisFigure) getFigure()).addLeftChild(childFigure);
		}
		else 
		{
			((ParenthesisFigure) getFigure()).addRightChild(childFigure);	
		}
	}
	
	@Override
	protected void removeChildVisual(EditPart child)
	{	
		IFigure childFigure = ((GraphicalEditPart)child).getFigure();
		// Any exception from the left-side removal sends the figure to the right-side removal
		// instead.
		try
		{
			((ParenthesisFigure) getFigure()).removeLeftChild(childFigure);
		}
		catch(Exception e)
		{
			((ParenthesisFigure) getFigure()).removeRightChild(childFigure);
		}
		
	}
	
	/**
	 * 
	 * @param f The figure to check if the Edit Part is her ancestor to check if the target is inside the figure 
	 * @return boolean true if the target figure is indirectly owned. False otherwise
	 */
	private boolean isWithinFigure(IFigure f)
	{
		// Walks up from f. It returns true on reaching the object that hasCloseButton returns,
		// false on null or on a figure whose parent is this part's figure, and otherwise retries
		// with f's parent.
		if(f == ((ParenthesisFigure) getFigure()).hasCloseButton()) return true;
		else if(f == null || f.getParent() == getFigure())
		{
			return false;
		}
		else return isWithinFigure(f.getParent());
	}
}
