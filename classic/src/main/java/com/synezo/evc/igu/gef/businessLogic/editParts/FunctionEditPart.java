/*
 * Draws a function model as an argument figure sized from its parameter count, with one child part
 * per parameter placed at that parameter's index. Subclasses supply only the icon.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts;

import com.synezo.evc.igu.gef.businessLogic.figures.ArgumentsFigure;
import com.synezo.evc.model.businessLogic.AbstractFunction;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.swt.graphics.Image;

public abstract class FunctionEditPart extends ModelEditPart {

	@Override
	protected IFigure createFigure()
	{
		// The parameter count is read once, here; nothing in this class rebuilds the figure if the
		// count changes later.
		ArgumentsFigure figure = new ArgumentsFigure(getIcon(), getFunction().getNumParams());
		figure.attachListeners(this, true);
		return figure;
	}
	
	protected abstract Image getIcon();
	
	/**
	 * @return {@link List} List of the 'children' to be represented by it's Edit Parts
	 */
	protected List getModelChildren()
	{
		List children = new ArrayList();
		children.addAll(((AbstractFunction)getModel()).getParameters());
		return children;
	}
	
	protected void addChildVisual(EditPart child, int index)
	{
		IFigure childFigure = ((GraphicalEditPart)child).getFigure();
		((ArgumentsFigure) getFigure()).addArgument(childFigure, index);
		
	}
	
	protected void removeChildVisual(EditPart child)
	{	
		IFigure childFigure = ((GraphicalEditPart)child).getFigure();
		((ArgumentsFigure) getFigure()).removeArgument(childFigure);
	}

	/**
	 * Returns the AbstractFunction represented by the EditPart
	 * @return
	 */
	protected AbstractFunction getFunction()
	{
		return (AbstractFunction)getModel();
	}	
}
