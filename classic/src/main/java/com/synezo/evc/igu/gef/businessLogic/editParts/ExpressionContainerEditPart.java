package com.synezo.evc.igu.gef.businessLogic.editParts;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.gef.businessLogic.editPolicies.ContainerExpressionEditPolicy;
import com.synezo.evc.igu.gef.businessLogic.figures.EllipsisLabelFigure;
import com.synezo.evc.igu.gef.businessLogic.figures.ParenthesesFigure;
import com.synezo.evc.model.businessLogic.ExpressionItemHolder;
import com.synezo.pcontrols.theme.ThemeResources;

import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.ScalableRootEditPart;

/**
 * Edit part for the business logic diagram where the expression is placed
 * 
 */
public class ExpressionContainerEditPart extends ModelEditPart
{

    /**
     * Frame that contains the expression for edition mode
     */
    ParenthesesFigure    childFigure;

    /**
     * Method used to create the figure including both its figure and icon
     * 
     * @return IFigure The figure created:
     */
    @Override
    protected IFigure createFigure()
    {
        // Opaque grey frame with a grid layout. The vertical margin starts at 25 and is rescaled
        // to the zoom in refreshVisuals.
        Figure f = new Figure();
        f.setBackgroundColor(ThemeResources.colorHexEEEEEE);
        f.setOpaque(true);
        GridLayout l = new GridLayout();
        l.marginWidth = 0;
        l.marginHeight = 25;
        f.setLayoutManager(l);

        // editMode is read here and again in getContentPane, addChildVisual and removeChildVisual.
        // It must not change during the part's life, because childFigure exists only when it was
        // true at creation.
        if (ExpressionBuilderDialog.editMode)
        {
            childFigure = new EllipsisLabelFigure(Messages2.getMessage("ExpressionBuilderDialog.48")); //$NON-NLS-1$
            f.add(childFigure);
            f.setConstraint(childFigure, new GridData(
                    1, 2, false,
                    true));
        }
        else
        {
            // Without the edit-mode frame, the expression sits straight in the grid and gets a
            // 5-pixel side margin instead of 0.
            l.marginWidth = 5;
        }
        return f;
    }

    /**
     * refreshVisuals method
     */
    @Override
    protected void refreshVisuals()
    {
        super.refreshVisuals();
        // This cast relies on createFigure having set a GridLayout.
        GridLayout l = (GridLayout) getFigure().getLayoutManager();

        // Vertical margin follows the current zoom
        double currentZoom =
                ((ScalableRootEditPart) getRoot()).getZoomManager().getZoom();
        // The margin scales from 25 at zoom 1. For example, zoom 1.5 gives 37, since 37.5 is
        // truncated by the cast. The cast needs a ScalableRootEditPart root.
        l.marginHeight = (int) (25 * currentZoom);
    }

    /**
     * Method to be overwritten by every edit part to return its content pane
     * 
     * @return The Content pane of the edit part
     */
    @Override
    public IFigure getContentPane()
    {
        // In edit mode, children go into the slots of the frame. Otherwise they go into the grid
        // figure itself.
        if (ExpressionBuilderDialog.editMode)
        {
            return childFigure;
        }
        return super.getContentPane();
    }

    /**
     * Method to be implemented by all edit parts that contain controls that can be added as
     * children of this element
     * 
     * @return The list of children of the business logic model
     */
    protected List getModelChildren()
    {
        // There is always exactly one child, the container's expression, at index 0.
        List models = new Vector();
        models.add(((ExpressionItemHolder) getModel()).getExpressionItem());
        return models;
    }

    /**
     * Method used to create the edit policies of the edit part. It should be overwritten by the
     * subclass
     */
    @Override
    protected void createEditPolicies()
    {
        // Drawing dependencies/leaves
        if (ExpressionBuilderDialog.readOnly)
        {
            installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE,
                    new ContainerExpressionEditPolicy());
        }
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
        if (ExpressionBuilderDialog.editMode)
        {
            ParenthesesFigure flowFigure = null;
            // The child is placed by index into a slot of the frame rather than added as a plain
            // child.
            IFigure childFigure = ((GraphicalEditPart) child).getFigure();
            flowFigure = (ParenthesesFigure) getContentPane();
            flowFigure.addToSlot(childFigure, index);
        }
        else
        {
            super.addChildVisual(child, index);
            // Same grid constraint as the edit-mode frame: one column, two rows, filling the space
            // vertically only.
            getFigure().setConstraint(
                    ((GraphicalEditPart) child).getFigure(),
                    new GridData(1,
                            2, false, true));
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
        if (ExpressionBuilderDialog.editMode)
        {
            ParenthesesFigure flowFigure = null;
            IFigure childFigure = ((GraphicalEditPart) child).getFigure();
            flowFigure = (ParenthesesFigure) getContentPane();
            // Removal is by figure, not by slot index.
            flowFigure.removeFromSlot(childFigure);
        }
        else
        {
            super.removeChildVisual(child);
        }
    }
}
