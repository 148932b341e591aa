package com.synezo.evc.igu.gef.businessLogic.editParts;

import com.synezo.evc.igu.gef.businessLogic.figures.ParenthesesFigure;
import com.synezo.evc.model.businessLogic.AbstractFunction;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.swt.graphics.Image;

/**
 * Base edit part for the function nodes of the business logic diagram
 * 
 */
public abstract class AbstractFunctionEditPart extends ModelEditPart
{

    /**
     * Method used to create the figure including both its figure and icon
     * 
     * @return IFigure The figure created:
     */
    @Override
    protected IFigure createFigure()
    {
        // The figure has one slot for each function parameter, so the parameter count must match
        // the number of children.
        return new ParenthesesFigure(getIcon(), getFunction().getNumParams());
    }

    /**
     * Method to be implemented by all edit parts that contain controls that can be added as
     * children of this element
     * 
     * @return The list of children of the business logic model
     */
    protected List getModelChildren()
    {
        // The parameters are copied into a new list, so GEF reconciles against a snapshot of their
        // current order.
        List models = new ArrayList();
        models.addAll(getFunction().getParameters());
        return models;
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
        ParenthesesFigure flowFigure = null;

        // The child index is its position among the parameters and is used directly as the slot
        // number.
        IFigure childFigure = ((GraphicalEditPart) child).getFigure();
        flowFigure = (ParenthesesFigure) getFigure();
        flowFigure.addToSlot(childFigure, index);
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
        ParenthesesFigure flowFigure = null;
        IFigure childFigure = ((GraphicalEditPart) child).getFigure();
        flowFigure = (ParenthesesFigure) getFigure();
        // Removal finds the slot by figure, so the index is not needed here.
        flowFigure.removeFromSlot(childFigure);
    }

    /**
     * Method to get the abstract function linked with this model edit part
     * 
     * @return AbstractFunction The model associated to it
     */
    protected AbstractFunction getFunction()
    {
        // The model of every subclass must be an AbstractFunction.
        return (AbstractFunction) getModel();
    }

    /**
     * Method to get the icon associated to the operator for the figure representation
     * 
     * @return Image The base icon of the operator
     */
    protected abstract Image getIcon();
}
