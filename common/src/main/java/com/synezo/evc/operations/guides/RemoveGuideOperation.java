/*
 * Detaches a guide from the canvas named by ACTUAL_CANVAS in the settings and undoes this by
 * adding it back, recording a p_canvas_remove_guide binding on the canvas for each direction.
 */
package com.synezo.evc.operations.guides;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.GuidePropertyRefresh;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Basic operation to delete a guide.
 *
 */
public class RemoveGuideOperation extends EvcBaseOperation {

    /**
     * Assigned in doExecute; doRedo and doUndo dereference it, so both need doExecute first.
     */
    private AbstractCanvas canvas;

    /**
     * Accepts any ModelElement, but getGuide casts it to GuidePropertyRefresh, so another type
     * fails with ClassCastException on first use.
     */
    public RemoveGuideOperation(ModelElement target) {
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
        canvas.removeObserver(getGuide());
        addUndoEntry(new Binding(canvas, "p_canvas_remove_guide"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // Undo re-adds the same guide instance rather than a new one.
        canvas.addGuide(getGuide());
        addRedoEntry(new Binding(canvas, "p_canvas_remove_guide"));
        return TaskStatus.OK;
    }

    /**
     * Returns the guide the operation is using as target.
     *
     * @return
     *         The selected Guide.
     */
    public GuidePropertyRefresh getGuide() {
        return (GuidePropertyRefresh) target;
    }
}
