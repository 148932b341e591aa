/*
 * Adds a guide to the canvas stored in the settings under ACTUAL_CANVAS and undoes this by
 * detaching it again, recording a p_canvas_add_guide binding on the canvas for each direction.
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
 * Basic operation to add a guide.
 *
 */
public class AddGuideOperation extends EvcBaseOperation {

    /**
     * Set only in doExecute, so doRedo and doUndo require doExecute to have run first; a later
     * change to the settings does not affect it.
     */
    private AbstractCanvas canvas;

    public AddGuideOperation(GuidePropertyRefresh target) {
        super(target);
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        canvas = getSettings().getParameter(AbstractCanvas.class, ParameterKeyType.ACTUAL_CANVAS.name());
        return doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        canvas.addGuide(getGuide());
        addUndoEntry(new Binding(canvas, "p_canvas_add_guide"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // Undo calls removeObserver with the guide, the same call RemoveGuideOperation uses to
        // take a guide off the canvas.
        canvas.removeObserver(getGuide());
        addRedoEntry(new Binding(canvas, "p_canvas_add_guide"));
        return TaskStatus.OK;
    }

    /**
     * Returns the guide the operation is using as target.
     *
     * @return
     *         The selected Guide.
     */
    public GuidePropertyRefresh getGuide() {
        // The constructor takes a GuidePropertyRefresh as target, which this cast relies on.
        return (GuidePropertyRefresh) target;
    }

    @Override
    public List<ModelElement> getModelsToProcess() {
        List<ModelElement> models = new ArrayList<>();
        // Reads the canvas from the settings again rather than using the canvas field, so it also
        // works before doExecute.
        models.add((ModelElement) getSettings().getParameter(AbstractCanvas.class, ParameterKeyType.ACTUAL_CANVAS.name()));
        return models;
    }
}
