/*
 * Deletes a mix of whole requirements and single requirement versions as one undoable operation.
 * The constructor takes the manager from the current project and splits the given items by type,
 * treating every item that is not a RequirementModel as a RequirementVersionModel. doOperation
 * first detaches each chosen version from its element and its requirement, then detaches the
 * versions of each chosen requirement from their elements and removes the requirement from the
 * manager; undo restores them in the same two passes. Both end with one project record naming the
 * last requirement handled, and the selection methods pick the shared associated item when every
 * chosen requirement's current version points to the same one.
 */
package com.synezo.evc.operations.requirements;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public class DeleteRequirementOperation extends Operation {

	// Model
	private RequirementsManagerModel requirementsManager;

	private List<RequirementModel> requirements;
	private List<RequirementVersionModel> requirementVersions;
	
	public DeleteRequirementOperation(List<ICategorizableItem> models) {
		// The base receives no model; the manager is looked up from the current project of the
		// shared project manager instead.
		super(null);
		requirementsManager = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getRequirements_manager();
		this.requirements = new Vector<RequirementModel>();
		this.requirementVersions = new Vector<RequirementVersionModel>();
		for ( ICategorizableItem item : models ) {
			if ( item instanceof RequirementModel ) {
				this.requirements.add((RequirementModel)item);
			} else {
				// Any item of another type makes this cast throw a ClassCastException.
				this.requirementVersions.add((RequirementVersionModel)item);
			}
		}
	}

	public List<OperationParameter> getParametersToShow() {
		return new Vector<OperationParameter>();
	}

	public int doOperation(List<OperationParameter> parameters) {
		ListIterator<RequirementModel> iterator = requirements.listIterator();
		ListIterator<RequirementVersionModel> vIterator = requirementVersions.listIterator();
		RequirementModel requirement = null;
		RequirementVersionModel version = null;

		while ( vIterator.hasNext() ) {
			version = vIterator.next();
			// A version linked to an element is removed from it and a _name record is queued on
			// the element's item; an unlinked version only brings up the requirements editor.
			if ( version.getElement() != null ) {
				version.getElement().removeRequirementVersion(version);
				addRedoProperty(new PropertyChangeRecord(version.getElement().getItem(), "_name"));
			} else {
				EditorManager.activateEditor(EditorType.REQUIREMENTS);
			}
			version.getRequirement().removeVersion(version);
		}
		
		while (iterator.hasNext()){
			requirement = iterator.next();
			// The requirement's versions are not removed from it, so undo enumerates the same
			// versions to restore their element links.
			Enumeration<RequirementVersionModel> enumeration = requirement.getVersions().elements();
			while ( enumeration.hasMoreElements() ) {
				RequirementVersionModel element = enumeration.nextElement();
				if ( element.getElement() != null ) {
					// Here the element drops the whole requirement, whereas the first loop drops a
					// single version.
					element.getElement().removeRequirement(requirement);
					addRedoProperty(new PropertyChangeRecord(element.getElement().getItem(), "_name"));
				} else {
					EditorManager.activateEditor(EditorType.REQUIREMENTS);
				}
			}
			requirementsManager.removeRequirement(requirement);
		}
		// When only versions were chosen, the record names the requirement of the last version;
		// for example, deleting version V of requirement R sends R.
		if ( requirement == null ) {
			requirement = version.getRequirement();
		}
		
		addRedoProperty(new PropertyChangeRecord(requirementsManager.getProject(), "delete_requirement", null, requirement ));
		return 0;
	}

	public int undo() {
		ListIterator<RequirementModel> iterator = requirements.listIterator();
		ListIterator<RequirementVersionModel> vIterator = requirementVersions.listIterator();
		RequirementModel requirement = null;
		RequirementVersionModel version = null;
		while ( vIterator.hasNext() ) {
			version = vIterator.next();
			// The version is re-added to its requirement before its element link is restored,
			// mirroring doOperation's removal from the element and then the requirement.
			version.getRequirement().addVersion(version);
			if ( version.getElement() != null ) {
				version.getElement().addRequirementVersion(version);
				addUndoProperty(new PropertyChangeRecord(version.getElement().getItem(), "_name"));
			} else {
				EditorManager.activateEditor(EditorType.REQUIREMENTS);
			}
		}
		while (iterator.hasNext()){
			requirement = iterator.next();
			Enumeration<RequirementVersionModel> enumeration = requirement.getVersions().elements();
			while ( enumeration.hasMoreElements() ) {
				RequirementVersionModel element = enumeration.nextElement();
				if ( element.getElement() != null ) {
					// Links are restored one version at a time, although doOperation removed each
					// requirement from its elements in a single call.
					element.getElement().addRequirementVersion(element);
					addUndoProperty(new PropertyChangeRecord(element.getElement().getItem(), "_name"));
				} else {
					EditorManager.activateEditor(EditorType.REQUIREMENTS);
				}
			}
			requirementsManager.addRequirement(requirement);
		}
		if ( requirement == null ) {
			requirement = version.getRequirement();
		}
		// Undo announces the requirement as created and then queues a focus record.
		addUndoProperty(new PropertyChangeRecord(requirementsManager.getProject(), "create_requirement", null, requirement));

		addUndoProperty(new PropertyChangeRecord(requirementsManager.getProject(), "requirement_focus"));
		return 0;
	}

	@Override
	public String getName() {
		return "deleteRequirement";
	}

	@Override
	public List<AbstractModel> getSelectionModels(){
		List<AbstractModel> result = new ArrayList<AbstractModel>();
		AbstractCommentableModel lastAssociation = null;
		// allTheSame becomes false as soon as a requirement's current version has no linked item
		// or links to an item other than the first one found, and the loop stops at that point.
		boolean allTheSame = true;
		for ( RequirementModel requirement : this.requirements ) {
			if ( requirement.getCurrent() != null && requirement.getCurrent().getElement() != null &&
					requirement.getCurrent().getElement().getItem() != null ) {
				if ( lastAssociation == null ) {
					lastAssociation = requirement.getCurrent().getElement().getItem();
				}
				if ( lastAssociation != requirement.getCurrent().getElement().getItem() ) {
					allTheSame = false;
				}
			} else {
				allTheSame = false;
			}
			if ( !allTheSame ) {
				break;
			}
		}
		
		// Example: two requirements whose current versions both link to item A select A; if one is
		// unlinked, the manager is selected. Only whole requirements are checked, so a delete of
		// versions alone also selects the manager.
		if ( !allTheSame || lastAssociation == null ) {
			result.add(requirementsManager);
		} else {
			result.add(lastAssociation);
		}
		return result;
	}


	@Override
	public List<AbstractModel> getSelectionModelsUndo(){
		List<AbstractModel> result = new ArrayList<AbstractModel>();
		AbstractCommentableModel lastAssociation = null;
		boolean allTheSame = true;
		for ( RequirementModel requirement : this.requirements ) {
			if ( requirement.getCurrent() != null && requirement.getCurrent().getElement() != null &&
					requirement.getCurrent().getElement().getItem() != null ) {
				if ( lastAssociation == null ) {
					lastAssociation = requirement.getCurrent().getElement().getItem();
				}
				if ( lastAssociation != requirement.getCurrent().getElement().getItem() ) {
					allTheSame = false;
				}
			} else {
				allTheSame = false;
			}
			if ( !allTheSame ) {
				break;
			}
		}

		if ( !allTheSame || lastAssociation == null ) {
			// After undo, the restored requirements themselves are selected in place of the
			// manager.
			result.addAll(requirements); 
		} else {
			result.add(lastAssociation);
		}
		return result;
	}
}
