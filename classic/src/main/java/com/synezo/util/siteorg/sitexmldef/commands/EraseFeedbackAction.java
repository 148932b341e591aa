package com.synezo.util.siteorg.sitexmldef.commands;

import com.synezo.evc.igu.gef.editDomain.EditCommandType;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.graph.GraphAware;

import java.util.List;

/**
 * Base action to erase feedback from a target element.
 */
public class EraseFeedbackAction implements EditAction {
    private GraphAware target;

    /**
     * Initializes the action to erase feedback from the specified target.
     * @param target The element whose feedback will be cleared.
     */
    public EraseFeedbackAction(GraphAware target)
    {
        this.target = target;
    }

    /** {@inheritDoc} */
    @Override
    public void apply(EditCommandType editType, List<BaseCommand> changes)
    {
        // Only canvases fire the event. Any other target, or null, makes this a no-op. The event
        // carries no values, so listeners react to its name alone.
        if (target != null && target instanceof AbstractCanvas) {
            ((AbstractCanvas)target).firePropertyChange("eraseFeedback", null, null);
        }
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        // Fixed name, the same for every target.
        return "ERASE_FEEDBACK";
    }
}
