package com.synezo.evc.operations;

import com.synezo.evc.operations.gui.postprocess.NotifyResizePostprocess;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 *
 * Base class for all operations that work on site nodes
 *
 */
public abstract class SiteOperation extends EvcBaseOperation {

    public SiteOperation(ModelElement target) {
        super(target);
    }

    @Override
    public ModelElement getTarget() {
        // The target must stay a ModelElement. setTarget accepts any ModelElement, and this cast
        // throws if it was given another type.
        return super.getTarget();
    }

    @Override
    protected void buildPostProcessors() {
        super.buildPostProcessors();
        // Added after the base post processors, so it comes last in the collected list.
        postProcessors.add(new NotifyResizePostprocess(getTarget()));
    }
}
