/*
 * Displays one expression item as the only child of a white, opaque figure laid out horizontally.
 * The layout depends on the static flags of ExpressionBuilderDialog. createFigure, getContentPane
 * and the add and remove methods each read restrictedTypes again, so they agree only while the
 * flag keeps the value it had when the figure was created.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.gef.businessLogic.editPolicies.ContainerDropEditPolicy;
import com.synezo.evc.igu.gef.businessLogic.figures.ArgumentsFigure;
import com.synezo.evc.igu.gef.businessLogic.figures.FunctionNameFigure;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.businessLogic.ExpressionItemHolder;

import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;

/**
 * Shows the single expression held by an ExpressionItemHolder. When restrictedTypes is set,
 * children sit in a named argument row instead of the plain content pane.
 */
public class ExpressionEditPart extends ModelEditPart
{
	/**
	 * Set only when restrictedTypes is true during createFigure; otherwise it stays null, which
	 * getContentPane would then return in restricted mode.
	 */
	ArgumentsFigure expressionFigure;
	
	@Override
	protected IFigure createFigure()
	{
		// This local shadows the field: the local is the outer figure that is returned, and the
		// field is the argument row added inside it.
		Figure expressionFigure = new Figure();
		expressionFigure.setBackgroundColor(GefResources.WHITE);
		expressionFigure.setOpaque(true);
		expressionFigure.setLayoutManager(new ToolbarLayout(true));
		((ToolbarLayout) expressionFigure.getLayoutManager()).setMinorAlignment(ToolbarLayout.ALIGN_TOPLEFT);
		
		if (ExpressionBuilderDialog.restrictedTypes)
		{
			this.expressionFigure = new FunctionNameFigure(Messages2.getMessage("ExpressionBuilderDialog.48"));
			expressionFigure.add(this.expressionFigure);
		}
		
		return expressionFigure;
	}
	
	@Override
	public IFigure getContentPane()
	{
		if(ExpressionBuilderDialog.restrictedTypes)
		{
			return expressionFigure;
		}
		else return super.getContentPane();
	}
	
	@Override
	protected List getModelChildren()
	{
		List children = new Vector();
		// There is always exactly one child, so GEF adds it at index 0.
		children.add(((ExpressionItemHolder)getModel()).getExpressionItem());
		return children;
	}
		
	@Override
	protected void createEditPolicies()
	{
		// A drop policy is installed only when readOnly is true; otherwise this part gets no edit
		// policy here.
		if(ExpressionBuilderDialog.readOnly)
		{
			installEditPolicy("GraphicalNodeEditPolicy", new ContainerDropEditPolicy());
		}
	}
	
	@Override
	protected void addChildVisual(EditPart child, int index)
	{
		if(ExpressionBuilderDialog.restrictedTypes)
		{
			IFigure childFigure = ((GraphicalEditPart)child).getFigure();
			((ArgumentsFigure)getContentPane()).addArgument(childFigure, index);
		}
		else super.addChildVisual(child, index);	
	}
	
	@Override
	protected void removeChildVisual(EditPart child)
	{
		if(ExpressionBuilderDialog.restrictedTypes)
		{
			IFigure childFigure = ((GraphicalEditPart)child).getFigure();
			((ArgumentsFigure)getContentPane()).removeArgument(childFigure);
		}
		else super.removeChildVisual(child);	
	}

}
