/*
 * After its operations execute or redo, this wrapper asks the editor viewer's selection handles
 * behavior to refresh every selected content part, so the transform cage follows the changed
 * geometry. Both execute and redo run the superclass step first and pass its status through
 * afterExecution, which returns a non-OK status unchanged and skips the refresh.
 */
package com.synezo.evc.gui.main.gef.wrapper;

import com.synezo.evc.gef.viewers.layout.behavior.SelectionHandlesBehavior;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.operations.Operation;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

import javafx.scene.Node;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.mvc.fx.models.SelectionModel;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Operation wrapper that refreshes the transform tool selection cage after the operations run.
 */
public class SelectionRefreshWrapper extends OperationWrapper {

    /**
     * Instantiates a new selection refresh wrapper.
     *
     * @param operations the operations
     */
    public SelectionRefreshWrapper(List<Operation> operations) {
        super(operations);
    }

    @Override
    protected ActionStatus afterExecution(ActionStatus status) {
        // Superclass post-processing runs first, even for a failed status, so the cage refresh
        // always comes after it.
        super.afterExecution(status);

        // A failed or cancelled run keeps its own status and leaves the selection handles
        // untouched.
        if (!status.isOK()) {
            return status;
        }

        // Refreshes the selection tool cage
        IViewer viewer = Application.instance.getEditorManager().getViewer();
        // With no viewer, or with either adapter missing, the refresh is skipped but OK is still
        // returned.
        if(viewer != null) {
            SelectionModel selectionModel = viewer.getAdapter(SelectionModel.class);
            SelectionHandlesBehavior cageBoundsModel = viewer.getAdapter(SelectionHandlesBehavior.class);
            if(selectionModel != null && cageBoundsModel != null) {
                // refreshPart is called once for each part in the current selection.
                for (IContentPart<? extends Node> part : selectionModel.getSelectionUnmodifiable()) {
                    cageBoundsModel.refreshPart(part);
                }
            }
        }

        return ActionStatus.OK_STATUS;
    }

    @Override
    public ActionStatus execute() throws ExecutionException {
       // The superclass status decides whether afterExecution refreshes the cage.
       return afterExecution(super.execute());
    }

    @Override
    public ActionStatus redo() throws ExecutionException {
        return afterExecution(super.redo());
    }

}
