/*
 * Makes the target Requirement2 the active version of its parent requirement, and on undo puts
 * back the version that was active before. doExecute records that earlier version once, before
 * doRedo switches, so every later undo returns to the same one. The Binding entries queued in each
 * direction carry the two versions in swapped order.
 */
package com.synezo.evc.operations.commentables.requirements;

import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class CreateRequirementOperation extends RequirementOperation {

    private Requirement2 previousVersion;

    public CreateRequirementOperation(ModelElement source) {
        super(source);
    }

    /**
     * The target must be a Requirement2; any other type makes this cast throw.
     */
    protected Requirement2 getRequirementVersion() {
        return (Requirement2) target;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Captured only here, not in doRedo, so a redo after an undo does not overwrite it with
        // the version it is replacing.
        previousVersion = getRequirementVersion().getParent().getActiveVersion();
        return doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        getRequirementVersion().getParent().setActiveVersion(getRequirementVersion());
        addUndoEntry(new Binding(projectModel, "create_requirement", previousVersion, getRequirementVersion()));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        getRequirementVersion().getParent().setActiveVersion(previousVersion);
        addRedoEntry(new Binding(projectModel, "create_requirement", getRequirementVersion(), previousVersion));
        return TaskStatus.OK;
    }
}
