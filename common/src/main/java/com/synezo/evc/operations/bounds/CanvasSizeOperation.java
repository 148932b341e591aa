/*
 * Changes the project's canvas size through a target canvas as an undoable operation. The
 * constructor stores the requested width and height already adjusted for orientation, and
 * doExecute records the current canvas size. doRedo and doUndo write the new or the recorded
 * values through the project's setCanvasSize and register dimension and palette-refresh bindings.
 */
package com.synezo.evc.operations.bounds;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * An operation to change the canvas size of a page.
 *
 */
public class CanvasSizeOperation extends EvcBaseOperation {

    private double width;
    private double oldWidth;
    private double height;
    private double oldHeight;

    public CanvasSizeOperation(AbstractCanvas target, double width, double height) {
        super(target);
        // For a canvas that is not portrait, the two values are swapped; for example,
        // (landscapeCanvas, 1024, 768) stores width 768 and height 1024.
        this.width = target.getOrientation2().equals(AbstractCanvas.Orientation.PORTRAIT) ? width : height;
        this.height = target.getOrientation2().equals(AbstractCanvas.Orientation.PORTRAIT) ? height : width;
    }

    @Override
    public String getLabel() {
        return "Canvas size Op";
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // The old size is read from the canvas before redo changes it, so undo can hand it back.
        this.oldWidth = getTarget().getCanvasSize().width;
        this.oldHeight = getTarget().getCanvasSize().height;
        return doRedo();

    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // Values are truncated to int, so a width of 800.9 is set as 800.
        getTarget().getProject().setCanvasSize((int) width, (int) height);
        this.addUndoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
        this.addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        getTarget().getProject().setCanvasSize((int) this.oldWidth, (int) oldHeight);
        this.addRedoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
        this.addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette"));
        return null;
    }

    @Override
    public AbstractCanvas getTarget() {
        return (AbstractCanvas) super.getTarget();
    }
}
