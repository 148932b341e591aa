package com.synezo.evc.igu.main.editor.rulers;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.rulers.RulerProvider;

/**
 * An <code>EditPartFactory</code> that creates <code>EditPart</code>s for Ruler-type models.
 */
public class RulerEditPartFactory
    implements EditPartFactory
{
    /**
     * The GraphicalViewer this EditPartFactory is working for; its ruler properties tell
     * which models are rulers.
     */
    protected GraphicalViewer viewer;

    /**
     * Constructor for RulerEditPartFactory. Stores the reference to the GraphicalViewer provided.
     * @param viewer
     *            the GraphicalViewer this edit part factory is for.
     */
    public RulerEditPartFactory(GraphicalViewer viewer)
    {
        super();
        this.viewer = viewer;
    }

    /**
     * @see org.eclipse.gef.EditPartFactory#createEditPart(EditPart, Object)
     */
    public EditPart createEditPart(EditPart parent, Object model)
    {
        // Rulers are recognised by identity with the viewer's ruler models. Any other non-null
        // model becomes a guide part, and null yields null.
        EditPart part = null;
        if (isRuler(model))
        {
            part = createRulerEditPart(parent, model);
        }
        else if (model != null)
        {
            part = createGuideEditPart(parent, model);
        }
        return part;
    }

    /**
     * Returns a new guide edit part for the given model.
     * @param parent
     *            the parent edit part.
     * @param model
     *            the guide model.
     * @return the guide edit part the model is resolved to.
     */
    protected EditPart createGuideEditPart(EditPart parent, Object model)
    {
        // The parent is not used, and every guide gets a RulerEditPart2.
        return new RulerEditPart2(model);
    }
    
    /**
     * Returns a new RulerEditPart for the given model.
     * @param parent
     *            the top level root edit part, this ruler edit part is the direct child of.
     * @param model
     *            the Ruler-alike model.
     * @return the ruler edit part the model is resolved to.
     */
    protected EditPart createRulerEditPart(EditPart parent, Object model)
    {
        return new RulerEditPart(model);
    }
    
    /**
     * Returns the model used as a horizontal ruler for the viewer.
     * @return the model used as a ruler for horizontal measurements.
     */
    protected Object getHorizontalRuler()
    {
        Object ruler = null;
        // Returns null when the viewer has no horizontal ruler provider set.
        RulerProvider provider = (RulerProvider)viewer.getProperty(RulerProvider.PROPERTY_HORIZONTAL_RULER);
        if (provider != null)
        {
            ruler = provider.getRuler();
        }
        return ruler;
    }

    /**
     * Returns the model used as a vertical ruler for the viewer.
     * @return the model used as a ruler for vertical measurements.
     */
    protected Object getVerticalRuler()
    {
        Object ruler = null;
        // Returns null when the viewer has no vertical ruler provider set.
        RulerProvider provider = (RulerProvider)viewer.getProperty(RulerProvider.PROPERTY_VERTICAL_RULER);
        if (provider != null)
        {
            ruler = provider.getRuler();
        }
        return ruler;
    }
    
    /**
     * Checks whether this model is the model representing a horizontal or vertical ruler.
     * @param model
     *            the model to be checked
     * @return true if the model is alike ruler models for the viewer
     */
    protected boolean isRuler(Object model)
    {
        boolean isRuler = false;
        if (model != null)
        {
            // Request the models
            isRuler = (model == getHorizontalRuler() || model == getVerticalRuler());
        }
        return isRuler;
    }
}
