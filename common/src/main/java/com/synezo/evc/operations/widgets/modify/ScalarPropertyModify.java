package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.TriangleModel;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation to change the scalar value of an element.
 */
public class ScalarPropertyModify extends EvcBaseOperation {

    /**
     * The new value for the element.
     */
    private double newValue;

    /**
     * The old value for the element.
     */
    private double oldValue;

    /**
     * Modify operation constructor.
     *
     * @param target The scalar target to be modified
     * @param newValue The new value.
     */
    public ScalarPropertyModify(ModelElement target, double newValue) {
        super(target);
        this.newValue = newValue;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        try {

            // Only a ScalarTarget is changed; any other target returns SUCCESS and changes
            // nothing.
            if (target instanceof TriangleModel) {
                // The old value is captured before doRedo overwrites it.
                oldValue = ((TriangleModel)target).getApexPercent();
                doRedo();
            }

        } catch (ExecutionException ex) {
            throw ex;
        }

        return TaskStatus.OK;

    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {

        ((TriangleModel)target).setApexPercent(newValue);
        // Reuses the "vertex_moved" refresh key that the callout operations also use.
        addUndoEntry(new Binding(target, "vertex_moved"));

        return TaskStatus.OK;

    }

    /**
     * Reports undoable only when the target is a TriangleModel.
     */
    public boolean canUndo() {
        return target instanceof TriangleModel;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        ((TriangleModel)target).setApexPercent(oldValue);
        addRedoEntry(new Binding(target, "vertex_moved"));

        return TaskStatus.OK;

    }

    @Override
    public String getLabel() {

        return null;

    }
}
