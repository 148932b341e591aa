package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.figures.SingleValueFigure;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.businessLogic.functions.FDelete;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.swt.graphics.Image;

/**
 * Edit part for the business logic diagram where the expression is placed
 * 
 */
public class DeleteFunctionEditPart extends AbstractFunctionEditPart
{

    /**
     * Method used to create the figure including both its figure and icon
     * 
     * @return IFigure The figure created:
     */
    @Override
    protected IFigure createFigure()
    {
        // The delete node shows a single value, not parameter slots.
        SingleValueFigure f = new SingleValueFigure(getIcon());

        // The text is the user id of the business object, read once when the figure is created.
        f.setText(((FDelete) getFunction()).getBusinessObject().getUserId());

        return f;
    }

    /**
     * Method to get the icon associated to the operator for the figure representation
     * 
     * @return Image The base icon of the operator
     */
    @Override
    protected Image getIcon()
    {
        // The path is dialogsDir followed by expressions, functions and fdelete.png, joined with
        // File.separator. It is shown beside the business object's id.
        return ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir
                + "expressions" + File.separator + "functions" + File.separator + "fdelete.png")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Method used to create the edit policies of the edit part. It should be overwritten by the
     * subclass
     */
    @Override
    protected void createEditPolicies()
    {
        // No edit policies for this part
    }

    /**
     * Method to show the locations affected when we have a model element selected
     * 
     * @param request
     *        The request related to the source of this feedback
     */
    @Override
    public void showTargetFeedback(Request request)
    {
        // No feedback shown here
    }

    /**
     * Method to clear the locations affected when a model element is selected
     * 
     * @param request
     *        The request related to the source of this feedback
     */
    @Override
    public void eraseTargetFeedback(Request request)
    {
        // No feedback shown here
    }

    /**
     * Method used to perform the drag and drop operation on the presentation regions.
     */
    @Override
    public DragTracker getDragTracker(Request request)
    {
        // With no drag tracker and no policies, this node cannot be dragged or targeted, and even
        // "_error" events show no feedback.
        return null;
    }
}
