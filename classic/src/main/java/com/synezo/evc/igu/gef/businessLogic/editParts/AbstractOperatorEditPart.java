package com.synezo.evc.igu.gef.businessLogic.editParts;

import com.synezo.evc.igu.gef.businessLogic.figures.ParenthesisFigure;
import com.synezo.evc.model.businessLogic.AbstractFunction;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.swt.graphics.Image;

/**
 * Base edit part for the operator nodes of the business logic diagram
 * 
 */
public abstract class AbstractOperatorEditPart extends ModelEditPart
{

    /**
     * Method used to create the figure including both its figure and icon
     * 
     * @return IFigure The figure created:
     */
    @Override
    protected IFigure createFigure()
    {
        // The operator icon is passed to a figure with a left and a right side for the operands.
        return new ParenthesisFigure(getOperatorIcon());
    }

    /**
     * Method to be implemented by all edit parts that contain controls that can be added as
     * children of this element
     * 
     * @return The list of children of the business logic model
     */
    protected List getModelChildren()
    {
        // Operands are the function parameters in order: the first is the left operand, the rest
        // are right ones.
        List models = new ArrayList();
        models.addAll(((AbstractFunction) getModel()).getParameters());
        return models;
    }

    /**
     * refreshVisuals method
     */
    @Override
    protected void refreshVisuals()
    {
        // The parentheses are forced visible on every refresh.
        super.refreshVisuals();
        ((ParenthesisFigure) getFigure()).setParenthesesVisible(true);
    }

    /**
     * Method used to add the figure of the child element
     * 
     * @param child
     *        The edit part to add to the graph
     * @param index
     *        The index of the position in the children list
     */
    @Override
    protected void addChildVisual(EditPart child, int index)
    {
        IFigure childFigure = ((GraphicalEditPart) child).getFigure();
        // Only the child whose model equals the first parameter goes on the left; every other
        // child goes on the right. The list cannot be empty here because children come from the
        // parameters.
        if (((AbstractFunction) getModel()).getParameters().get(0).equals(child.getModel()))
        {
            ((ParenthesisFigure) getFigure()).addLeftChild(childFigure);
        }
        else
        {
            ((ParenthesisFigure) getFigure()).addRightChild(childFigure);
        }
    }

    /**
     * Method used to remove an attached child from the form when its model element is removed from
     * the graph.
     * 
     * @param child
     *        The edit part to remove from the graph
     */
    @Override
    protected void removeChildVisual(EditPart child)
    {
        // The right side is tried only when removing from the left throws.
        IFigure childFigure = ((GraphicalEditPart) child).getFigure();
        try
        {
            ((ParenthesisFigure) getFigure()).removeLeftChild(childFigure);
        }
        catch (Exception e)
        {
            ((ParenthesisFigure) getFigure()).removeRightChild(childFigure);
        }
    }

    /**
     * Method to get the operator icon to be linked with this abstract model
     * 
     * @return Image The operator icon to be shown
     */
    protected abstract Image getOperatorIcon();
}
