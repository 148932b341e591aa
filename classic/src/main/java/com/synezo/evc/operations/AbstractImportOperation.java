/*
 * Base for import operations on a project. It keeps the comments and requirements that an import
 * brought in, plus a RemoveOperation, so that undo and redo can apply or withdraw them.
 * loadRequirements and loadComments2 read requirements/requirements.xml and
 * comments/annotations.xml below a destination folder, which is the layout the export side writes.
 * When teamwork is enabled and the target manager is not yet a teamwork unit, an import-only
 * TeamworkBlockAction runs first, and loading goes ahead only if it returns 0. Undo and redo
 * report the removal's property changes in swapped order.
 */
package com.synezo.evc.operations;

import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.operations.actions.CreateTeamworkUnitOperation;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.RootComment;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.teamwork.TeamworkBlockAction;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.RemoveOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AbstractImportOperation extends CreateTeamworkUnitOperation {
	
	protected List<RootComment> rootComments;
	protected List<RequirementModel> requirements;
	protected EVCProjectModel project;
	protected RemoveOperation removeOperation;
	protected GraphAware graphAware;

	public AbstractImportOperation(AbstractModel ev) {
		super(ev);
		// The model must be an EVCProjectModel; loadRequirements and loadComments2 further require
		// a ScenarioProjectModel.
		this.project = (EVCProjectModel) ev;
	}
	
	/**
	 * A null list is skipped entirely. A non-null list, even an empty one, fires its focus event
	 * once, after every item has been added.
	 */
	protected void addItems() {
		
		if (rootComments != null) {
			for (Comment comment : rootComments) {
				project.getComments_manager().addComment(comment);
			}
		
			project.firePropertyChange("comment_focus", null, null);		
		}
		
		if (requirements != null) {
			for (RequirementModel req : requirements) {
				project.getRequirements_manager().addRequirement(req);
			}
		
			project.firePropertyChange("requirement_focus", null, null);		
		}
		
	}
	
	/**
	 * Mirrors addItems, removing the same items and firing the same focus events.
	 */
	protected void removeItems() {
		
		if (rootComments != null) {
			for (RootComment comment : rootComments) {
				project.getComments_manager().removeComment(comment);
			}
			
			project.firePropertyChange("comment_focus", null, null);
		}
		
		if (requirements != null) {
			for (RequirementModel req : requirements) {
				project.getRequirements_manager().removeRequirement(req);
			}
			
			project.firePropertyChange("requirement_focus", null, null);
		}
	}
	
	
	/**
	 * Reverts the removal first, if there was one, and only then adds the held items back.
	 */
	protected void undoImport() {
		
		if (removeOperation != null) {
			removeOperation.undo();
		}
		addItems();
	}
	
	protected void redoImport() {
		
		// The removal is re-run with its own parameters, so removeOperation must be set before
		// redo is called.
		removeOperation.execute2(removeOperation.getParametersToShow(), false);
		removeItems();	
	}
	
	public void loadRequirements(String destinationPath, TranslatorsUtilities translator) throws Exception {
		File requirements = new File(destinationPath + File.separator + "requirements"
                + File.separator + "requirements.xml");
		if (requirements.exists()) {
			
			// With teamwork on and the requirements manager not a teamwork unit, the manager is
			// first blocked in import-only mode, and a result other than 0 skips loading. In every
			// other case the file is loaded directly.
			if(((ScenarioProjectModel)project).getTeamworkManager().isEnabled() && !((ScenarioProjectModel)project).getTeamworkManager().isTeamworkUnit(project.getRequirements_manager())) {
				TeamworkBlockAction blockAction = new TeamworkBlockAction(project, project.getRequirements_manager());
				blockAction.setImportOnly(true);
				blockAction.run();
				if(blockAction.getResult() == 0) {
					// The loaded requirements are kept in this.requirements, so addItems and
					// removeItems can later act on them.
					this.requirements = project.getRequirements_manager().loadRequirementsXMLFile(requirements.getPath(), translator);
					project.firePropertyChange("create_requirement", null, null);
				}
			} else {
				this.requirements = project.getRequirements_manager().loadRequirementsXMLFile(requirements.getPath(), translator);
				project.firePropertyChange("create_requirement", null, null);
			}			
		}
	}
	

	public void loadComments2(String destinationPath, TranslatorsUtilities translator) throws Exception {
		
		File comments = new File(destinationPath + File.separator + "comments"
				                    + File.separator + "annotations.xml");
		if (comments.exists()) {
			
			// Same gate as for requirements, applied to the comments manager. The parsed comments
			// are added by the manager and are not kept in rootComments.
			if(((ScenarioProjectModel)project).getTeamworkManager().isEnabled() && !((ScenarioProjectModel)project).getTeamworkManager().isTeamworkUnit(project.getComments_manager())) {
				TeamworkBlockAction blockAction = new TeamworkBlockAction(project, project.getComments_manager());
				blockAction.setImportOnly(true);
				blockAction.run();
				if(blockAction.getResult() == 0) {
					project.getComments_manager().loadComments(comments.getPath(), true, false, null, translator);
					project.firePropertyChange("createComment", null, null);
				}
			} else {
				project.getComments_manager().loadComments(comments.getPath(), true, false, null, translator);
				project.firePropertyChange("createComment", null, null);
			}			
		}
	} 
	
	
	@Override
	public List<AbstractModel> getSelectionModels() {
		
		List<AbstractModel> models = new ArrayList<AbstractModel>();
		
		// Also false for a null graphAware, which gives an empty selection.
		if (graphAware instanceof AbstractModel) {			
			models.add((AbstractModel)graphAware);
		}
		
		return models;
	}
	
	@Override
	public List<PropertyChangeRecord> getFirePropertiesUndo() {
		
		// While a removal exists, undo reports the removal's redo properties.
		if (removeOperation != null) {
			return removeOperation.getRedoProperties();
		}
		
		return super.getFirePropertiesUndo();
	}
	
	@Override
	public List<PropertyChangeRecord> getFirePropertiesRedo() {
		
		if (removeOperation != null) {
			// Redo in turn reports the removal's undo properties.
			return removeOperation.getFirePropertiesUndo();
		}
		
		return super.getFirePropertiesRedo();
	}
	
}
