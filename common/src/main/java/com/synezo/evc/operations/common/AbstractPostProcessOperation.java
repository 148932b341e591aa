/*
 * Provides a base operation whose source models hold its target only when that target is a
 * ModelElement, whose target models list is always empty, and whose first target model is the
 * parent given to setParent. Post processors are the base ones, then a resize notification for a
 * ModelElement target, then connection retargeting. Because getTarget here returns null, a
 * subclass that does not override it gets empty sources and no resize notification.
 */
package com.synezo.evc.operations.common;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.gui.postprocess.CopyItemRetargetConnectionsPostprocess;
import com.synezo.evc.operations.gui.postprocess.NotifyResizePostprocess;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Purpose: Wrapper for post processing services
 */
public abstract class AbstractPostProcessOperation extends EvcBaseOperation
{

    /**
     * Read only by getFirstTargetModel; stays null until setParent is called.
     */
    private ModelElement parent;

    public AbstractPostProcessOperation(ModelElement context)
    {
        super(context);
    }

    /**
     * Whether the element's container belongs to the given canvas.
     */
    protected boolean matchesCanvas(ActionComponent element, AbstractCanvas parent)
    {
        Object canvasModel = parent;
        // Equality is called on the given canvas, so a null parent throws NullPointerException
        // rather than returning false.
        if (canvasModel.equals((element.getActionType())
                .getCanvas())) return true;
        return false;
    }

    public ModelElement getTarget()
    {
        return null;
    }

    public void setParent(ModelElement parent)
    {
        this.parent = parent;
    }

    @Override
    public List<ModelElement> getSourceModels()
    {
        List<ModelElement> list = new ArrayList<ModelElement>();
        if (getTarget() == null) return list;
        if (getTarget() instanceof ModelElement)
            list.add(getTarget());
        return list;
    }

    @Override
    public List<ModelElement> getTargetModels()
    {
        return new ArrayList<ModelElement>();
    }

    /**
     * Adds the post processors for the target.
     */
    @Override
    protected void buildPostProcessors()
    {
        // Base postprocessors come first; the resize notification applies only when the target is
        // a ModelElement, then connection retargeting.
        super.buildPostProcessors();
        if (getTarget() instanceof ModelElement)
        {
            postProcessors.add(new NotifyResizePostprocess(
                    getTarget()));
        }
        // Added whatever the target is, after any resize notification.
        postProcessors.add(new CopyItemRetargetConnectionsPostprocess());
    }

    @Override
    public ModelElement getFirstTargetModel()
    {
        return parent;
    }

}
