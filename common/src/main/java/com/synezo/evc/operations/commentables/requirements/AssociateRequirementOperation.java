/*
 * Links the target Requirement2 to a RequirementStore read from the settings under ELEMENT, on
 * both sides: the requirement gets a link to the store and the store gets the requirement.
 * doExecute captures the store and hands off to doRedo. doUndo removes both sides again, and each
 * direction queues a marker refresh on the store's owner and a project Binding entry. createResult
 * checks for a duplicate. If the store already lists the requirement, it returns CANCEL with
 * RELATION_REQUIREMENT_EXISTS.
 */
package com.synezo.evc.operations.commentables.requirements;

import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.RequirementStore;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.utils.status.TaskStatus;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class AssociateRequirementOperation extends RequirementOperation {

    /**
     * Null until doExecute reads it from the settings.
     */
    private RequirementStore element;

	public AssociateRequirementOperation(Requirement2 source) {
		super(source);
	}

    @Override
	public SharedPropertyBag getSettings() {
        SharedPropertyBag settings = super.getSettings();
        // The target is offered under REQUIREMENT, next to whatever the base class puts in the
        // bag.
        settings.put(ParameterKeyType.REQUIREMENT.name(), getTarget());
		return settings;
	}

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        this.element = this.settings.getTyped(RequirementStore.class, ParameterKeyType.ELEMENT.name());
		return doRedo();
    }

	@Override
	public Requirement2 getTarget() {
		return (Requirement2) super.getTarget();
	}

    @Override
    public TaskStatus doRedo() throws ExecutionException {
		
		// addLink and removeLink run even when element is null; only the store-side call and the
		// marker refresh depend on it.
		getTarget().addLink(element);
		if (element != null) {
			this.element.addRequirement(getTarget());
			addUndoEntry(new Binding(element.getOwner(), "_refreshMarker"));
		}

		
		addUndoEntry(new Binding(projectModel, "associate_requirement"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        
		getTarget().removeLink(element);
		if (element != null) {
			this.element.removeRequirement(getTarget());
			addRedoEntry(new Binding(element.getOwner(), "_refreshMarker"));
		}

		addRedoEntry(new Binding(projectModel, "associate_requirement"));
        return TaskStatus.OK;
    }

	@Override
	public String getLabel() {
		return null;
	}

    @Override
    public PropertyBag createResult(SharedPropertyBag result) {
        PropertyBag bag = new PropertyBag();
        RequirementStore element = this.settings.getTyped(RequirementStore.class, ParameterKeyType.ELEMENT.name());
        // The store's requirements map holds lists; if any one of them already contains the
        // target, the result asks to cancel. An empty map or a null store gives an empty bag.
        if (element != null && element.getRequirementsMap().values().stream().anyMatch(list -> list.contains(getTarget()))){
            bag.put(ParameterKeyType.CANCEL.name(), true);
            bag.put(ParameterKeyType.DOE.name(), ErrorKeyType.RELATION_REQUIREMENT_EXISTS.name());
        }
        return bag;
    }

	@Override
	public List<ModelElement> getSourceModels() {
		// Before doExecute runs the field is null, so the store is read from the settings
		// directly.
		RequirementStore element = this.element != null ? this.element
				: this.settings.getTyped(RequirementStore.class, ParameterKeyType.ELEMENT.name());
		if (element == null) {
			return Collections.emptyList();
		}
		return Arrays.asList(element.getOwner());
	}

	@Override
	public List<ModelElement> getTargetModels() {
		// Source and target models are the same: the store's owner, or none.
		return getSourceModels();
	}
}
