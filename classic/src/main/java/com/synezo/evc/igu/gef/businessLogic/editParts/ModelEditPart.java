package com.synezo.evc.igu.gef.businessLogic.editParts;

import com.synezo.evc.igu.gef.businessLogic.editPolicies.ExpressionEditPolicy;
import com.synezo.evc.igu.gef.businessLogic.editPolicies.ScaledFeedbackEditPolicy;
import com.synezo.evc.igu.gef.businessLogic.figures.ExpressionFrameFigure;
import com.synezo.evc.igu.gef.businessLogic.tools.ExpressionDragTracker;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.requests.ForwardedRequest;

/**
 * Base edit part shared by all nodes of the business logic diagram
 * 
 */
public class ModelEditPart extends AbstractGraphicalEditPart implements PropertyChangeListener
{

    /**
     * Method to be implemented in every edit part that create the figure to add to the Edit part
     * 
     * @return The figure to add to the Edit part
     */
    @Override
    protected IFigure createFigure()
    {

        // Plain frame for nodes that do not build their own figure; subclasses override this to
        // give their own figure.
        return new ExpressionFrameFigure();
    }

    /**
     * Method used to create the edit policies of the edit part. It should be overwritten by the subclass
     */
    @Override
    protected void createEditPolicies()
    {
        // Drawing dependencies/leaves
        installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE,
                new ExpressionEditPolicy());

        // Selection feedback uses the scaled policy, so the highlight can follow the zoom of the
        // diagram.
        installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new ScaledFeedbackEditPolicy());
    }

    /**
     * Method used to tell the edit part that the model data has been refreshed and its events
     * should be refreshed
     * 
     * @param evt
     *        The event generated
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Only the "_refresh" and "_error" property names cause any work; other events are
        // ignored.
        if (evt.getPropertyName().equals("_refresh"))
        {
            // The layer is looked up by name, so it must be registered as "Scaled Feedback Layer"
            // and be a Layer, or the cast fails.
            final LayerManager rootEditPart =
                    LayerManager.Helper.find(this);
            final Layer feedback =
                    (Layer) rootEditPart.getLayer(
                            "Scaled Feedback Layer");
            // This clears feedback drawn by every part on that layer, not just this one, before
            // repainting from the model.
            feedback.removeAll();
            refresh();
        }
        else if (evt.getPropertyName().equals("_error"))
        {
            // The "error" request goes through this part's own showTargetFeedback, so subclasses
            // that override it show nothing here.
            showTargetFeedback(new ForwardedRequest("error", this));
            refresh();
        }
    }

    /**
     * Method used to activate the edit part and the events it will trigger
     */
    @Override
    public void activate()
    {
        // The part starts listening only after GEF activation, so events fired before that do not
        // cause a refresh.
        super.activate();
        getAbstractModel().addPropertyChangeListener(this);
    }

    /**
     * Method used to deactivate the event listeners of the edit part
     */
    @Override
    public void deactivate()
    {
        // Stop listening before super.deactivate so that a late model event cannot refresh a part
        // being torn down.
        getAbstractModel().removePropertyChangeListener(this);
        super.deactivate();
    }

    /**
     * Method used to get the model component associated to this edit part
     * 
     * @return The AbstractModel of this edit part
     */
    public AbstractModel getAbstractModel()
    {
        // Every model given to these parts must be an AbstractModel, or this cast throws.
        return (AbstractModel) getModel();
    }

    /**
     * Method used to perform the drag and drop operation on the presentation regions.
     */
    @Override
    public DragTracker getDragTracker(Request request)
    {
        // A new tracker is made for each request, whatever the request type.
        return new ExpressionDragTracker(this);
    }
}
