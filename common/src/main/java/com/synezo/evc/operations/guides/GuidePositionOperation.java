/*
 * Moves a guide to a new value taken from the settings key GUIDE_POSITION and keeps the old value
 * so undo can restore it; each direction records a binding on the guide under its refresh property
 * name.
 */
package com.synezo.evc.operations.guides;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.GuidePropertyRefresh;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * This class is used to move the guide to the selected position
 *
 */
public class GuidePositionOperation extends EvcBaseOperation {

    /**
     * Stays 0 from the constructor until doExecute reads it from the settings.
     */
    int position;
    /**
     * Only meaningful after doExecute; doUndo writes it back unconditionally.
     */
    int originalPosition;

    public GuidePositionOperation(GuidePropertyRefresh target) {
        super(target);
        position = 0;
    }


    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // The Integer result is unboxed into an int, so a null result throws NullPointerException.
        position = getSettings().getParameter(Integer.class, ParameterKeyType.GUIDE_POSITION.name());
        // Captured before doRedo, since doRedo overwrites the guide value; a guide at 40 moved to
        // 120 is set back to 40 on undo.
        originalPosition = getGuide().getValue();
        return doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        getGuide().setValue(position);
        addUndoEntry(new Binding(getGuide(), GuidePropertyRefresh.refreshGuidePropertyName));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        getGuide().setValue(originalPosition);
        addRedoEntry(new Binding(getGuide(), GuidePropertyRefresh.refreshGuidePropertyName));
        return TaskStatus.OK;
    }

    /**
     * Returns the guide the operation is using as target.
     * @return
     *  The selected Guide.
     */
    public GuidePropertyRefresh getGuide() {
        return (GuidePropertyRefresh) target;
    }

    @Override
    public List<ModelElement> getModelsToProcess() {
        List<ModelElement> models = new ArrayList<>();
        models.add((ModelElement) getSettings().getParameter(AbstractCanvas.class, ParameterKeyType.ACTUAL_CANVAS.name()));
        return models;
    }
}
