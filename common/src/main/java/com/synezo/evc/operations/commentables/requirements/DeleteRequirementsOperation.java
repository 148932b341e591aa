/*
 * Deletes whole requirements or single requirement versions. doExecute takes a list from the
 * settings under SELECTED if one is given. Otherwise it uses the target: a Requirement is deleted
 * whole, and any other target is treated as one version. doRedo first detaches each whole
 * requirement's active-version links from their stores and removes the requirement from the
 * requirements model. It then handles each version: it detaches the version's links and either
 * removes the version or removes its whole requirement. doUndo reattaches links and re-adds
 * requirements and versions in the same order.
 */
package com.synezo.evc.operations.commentables.requirements;

import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.RequirementStore;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class DeleteRequirementsOperation extends RequirementOperation {

    private List<Requirement> requirements;
    /**
     * Requirements to remove whole; doRedo also appends requirements that lose their active or
     * only version.
     */
    private List<Requirement> selectedRequirements = new ArrayList<>();
    /**
     * Single versions to remove; empty when the SELECTED list is used.
     */
    private List<Requirement2> versions = new ArrayList<>();

    public DeleteRequirementsOperation(ModelElement source) {
        super(source);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // The SELECTED value is taken as a list of Requirement without a check on its elements.
        this.selectedRequirements = this.settings.getTyped(List.class, ParameterKeyType.SELECTED.name());
        if (this.selectedRequirements != null) {
            return doRedo();
        }

        selectedRequirements = new ArrayList<>();
        versions = new ArrayList<>();

        // Otherwise the target decides: a Requirement is removed whole, and any other target must
        // be a Requirement2.
        if (this.target instanceof Requirement) {
            selectedRequirements.add((Requirement) super.target);
        } else {
            versions.add((Requirement2) super.target);
        }
        return doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {

            // Only the active version's links are detached; links held by the requirement's other
            // versions stay as they are.
            for (Requirement requirement : selectedRequirements) {
            	 // Detaches the links of the requirement's current version
                if (requirement.getActiveVersion().getLinks().size() != 0){
                    for (RequirementStore link : requirement.getActiveVersion().getLinks()){
                        link.removeRequirement(requirement.getActiveVersion());
                    }
                }
                requirementsModel.removeRequirement(requirement);
                addUndoEntry(new Binding(projectModel, "delete_requirement", requirement, null));
            }
        	// Removes the selected versions; a requirement losing its current version or having no other versions is removed entirely
            for (Requirement2 r : versions) {
                // A version whose requirement is already being removed whole is skipped, so it is
                // not handled twice.
                if (selectedRequirements.contains(r.getParent())) continue;
            	if (r.getLinks().size() != 0){
                    for (RequirementStore link : r.getLinks()){
                        link.removeRequirement(r);
                    }
            	}
                Requirement req = r.getParent();
                // With versions v1 and v2 and v2 active, deleting v2 removes the whole
                // requirement, while deleting v1 only removes v1. The whole requirement is also
                // removed when it lists no versions. Adding it to selectedRequirements lets doUndo
                // restore it through the first loop and skip this version in the second.
                if (req.getActiveVersion() == r || req.getVersions().size() == 0) {
                    selectedRequirements.add(req);
                    requirementsModel.removeRequirement(req);
                } else {
                    req.removeVersion(r);
                    addUndoEntry(new Binding(req, "delete_requirement"));
                }
                addUndoEntry(new Binding(projectModel, "delete_requirement", r, null));
            }
            List<Requirement2> aux = new ArrayList<>();
            for (Requirement req: requirementsModel.getRequirements2().values()) {
                aux.add((Requirement2) req.getApiActiveVersion());
            }
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        for (Requirement requirement : selectedRequirements) {
        	// Reattaches the links of the requirement's current version
            if (requirement.getActiveVersion().getLinks().size() != 0){
                for (RequirementStore link : requirement.getActiveVersion().getLinks()){
                    link.addRequirement(requirement.getActiveVersion());
                }
            }
            // The requirement goes back into the model after its active version's links are
            // restored.
            requirementsModel.addRequirement(requirement);
            addRedoEntry(new Binding(projectModel, "create_requirement"));
        }
        for (Requirement2 r : versions) {
            // Versions whose requirement was restored whole above are skipped, matching the skip
            // in doRedo.
            if (selectedRequirements.contains(r.getParent())) continue;
        	// Reattaches the links of the version
            if (r.getLinks().size() != 0){
                for (RequirementStore link : r.getLinks()){
                    link.addRequirement(r);
                }
            }
            // Links are reattached before the version rejoins its requirement.
            r.getParent().addVersion(r);
            addRedoEntry(new Binding(r.getParent(), "create_requirement"));
        }
        return TaskStatus.OK;
    }
    @Override
    public boolean isEnabled() {
        return false;
    }
}
