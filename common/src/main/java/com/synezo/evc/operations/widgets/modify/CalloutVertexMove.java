package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation to move the vertex of a callout along one axis.
 */
public class CalloutVertexMove extends EvcBaseOperation {

    /**
     * The new position of the callout vertex (x coordinate if axis == 1, y coordinate otherwise)
     */
    private float newPosition;

    /**
     * The old position of the callout vertex (x coordinate if axis == 1, y coordinate otherwise)
     */
    private float oldPosition;

    /**
     * 1: x axis, any other value: y axis.
     */
    private int axis;

    /**
     * Modify operation constructor.
     *
     * @param target The model to modify
     * @param newPosition The new position of the vertex
     * @param axis The axis along which the vertex moves
     */
    public CalloutVertexMove(ModelElement target, float newPosition, int axis) {
        super(target);
        this.newPosition = newPosition;
        this.axis = axis;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        // For a target that is not a Callout, nothing is recorded or changed, and SUCCESS is still
        // returned.
        if (target instanceof Callout) {
            Callout targetCallout = (Callout)target;
            // Axis 1 means the x coordinate; any other value means y.
            if (axis == 1) {
                oldPosition = targetCallout.getBaseOffset1();
            } else {
                oldPosition = targetCallout.getBaseOffset2();
            }
            // The old coordinate is saved before doRedo overwrites it.
            doRedo();
        }

        return TaskStatus.OK;

    }

    /**
     * Casts without checking, so the target is expected to be a Callout.
     */
    @Override
    public TaskStatus doRedo() throws ExecutionException {

        if (axis == 1) {
            ((Callout)target).setBaseOffset1(newPosition);
        } else {
            ((Callout)target).setBaseOffset2(newPosition);
        }

        // The same "vertex_moved" key is used for redo and undo refreshes.
        addUndoEntry(new Binding(target, "vertex_moved"));

        return TaskStatus.OK;

    }

    /**
     * Reports undoable only when the target is a Callout.
     */
    public boolean canUndo() {
        return target instanceof Callout;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        if (axis == 1) {
            ((Callout)target).setBaseOffset1(oldPosition);
        } else {
            ((Callout)target).setBaseOffset2(oldPosition);
        }

        addRedoEntry(new Binding(target, "vertex_moved"));

        return TaskStatus.OK;

    }

    @Override
    public String getLabel() {

        return null;

    }
}
