/*
 * Breaks the link between the target Requirement and each RequirementStore listed under ELEMENTS.
 * Each store drops the requirement group, and the requirement's active version drops its link to
 * that store. doUndo adds both back. Each direction queues a marker refresh on every store's owner
 * and a project Binding entry.
 */
package com.synezo.evc.operations.commentables.requirements;

import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.RequirementStore;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionException;

public class DisassociateRequirementOperation extends RequirementOperation {

	/**
	 * Set in doExecute; doRedo and doUndo iterate it, so they need doExecute to have run first.
	 */
	private ArrayList<RequirementStore> elements;

	public DisassociateRequirementOperation(ModelElement source) {
		super(source);
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
		// ELEMENTS must hold an ArrayList of RequirementStore, because doRedo iterates it directly.
		this.elements = (ArrayList<RequirementStore>) this.settings.get(ParameterKeyType.ELEMENTS.name());
		return doRedo();
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		for(RequirementStore element : elements) {
			// The target must be a Requirement. The link is changed on whichever version is active
			// when redo or undo runs.
			element.removeRequirementGroup((Requirement) target);
			((Requirement) target).getActiveVersion().removeLink(element);

			addUndoEntry(new Binding(element.getOwner(), "_refreshMarker"));
		}
		addUndoEntry(new Binding(projectModel, "disassociate_requirement"));

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {

		for(RequirementStore element : elements) {
			element.addRequirementGroup((Requirement) target);
			((Requirement) target).getActiveVersion().addLink(element);

			addRedoEntry(new Binding(element.getOwner(), "_refreshMarker"));
		}
		addRedoEntry(new Binding(projectModel, "associate_requirement"));

		return TaskStatus.OK;
	}

}
