/*
 * Supplies the toolbar for a requirements editor. initEditorActions registers a new-requirement
 * action under a fixed id. contributeToToolbar adds that action and four tool items, each built
 * from the editor's page, the editor and its project model, to the first cool bar item's toolbar,
 * then refreshes it. disposeEditorActions disposes the four items, so contributeToToolbar must
 * have run first.
 */
package com.synezo.evc.igu.main.editor;

import com.synezo.evc.igu.actions.requirements.NewRequirementAction;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.actions.ApplicationActionContributionManager;
import com.synezo.evc.igu.main.actions.EditorActionContributor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.main.toolbar.ExportRequirementsToolItem;
import com.synezo.evc.igu.main.toolbar.ImportRequirementsItem;
import com.synezo.evc.igu.main.toolbar.RequirementsTeamworkContributionItem;
import com.synezo.evc.igu.main.toolbar.TeamworkLockToolItem;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarContributionItem;

public class RequirementsContributor extends EditorActionContributor {

	/**
	 * The four items are created in contributeToToolbar and disposed in disposeEditorActions; they
	 * are null until the toolbar is contributed.
	 */
	private TeamworkLockToolItem deleteAction;
	private RequirementsTeamworkContributionItem filterAction;
	private ImportRequirementsItem moveAction;
	private ExportRequirementsToolItem createAction;
	private MenuManager menuManager2;

	public RequirementsContributor(AbstractEVCGefEditor editor) {
		super(editor);
	}
	
	@Override
	public AbstractEVCGefEditor getEditor() {
		return (AbstractEVCGefEditor) super.getEditor();
	}
	
	@Override
	public void initEditorActions() {
		createAndRegisterAction("com.synezo.evc.igu.actions.requirements.a");
	}
	
	@Override
	protected void contributeToMenu() {
	}

	@Override
	protected void contributeToToolbar() {
		// Assumes the cool bar has at least one item and that the first is a
		// ToolBarContributionItem; every item here goes to its toolbar.
		ToolBarContributionItem cItem = (ToolBarContributionItem) Application.actionBarAdvisor.getActionBarConfigurer().getCoolBarManager().getItems()[0];
		IToolBarManager toolBarManager = cItem.getToolBarManager();		

		// The id must match the one registered in initEditorActions, or no action is found for it.
		addAction("com.synezo.evc.igu.actions.requirements.a", toolBarManager);
		
		moveAction = new ImportRequirementsItem(getEditor().getEditorSite().getPage(), getEditor(), getEditor().getEVCProjectModel());
		addItem(moveAction, toolBarManager);
		
		createAction = new ExportRequirementsToolItem(getEditor().getEditorSite().getPage(), getEditor(), getEditor().getEVCProjectModel());
		addItem(createAction, toolBarManager);				
		
		// The last two items also receive the project's requirements manager.
		deleteAction = new TeamworkLockToolItem(getEditor().getEditorSite().getPage(), getEditor(), getEditor().getEVCProjectModel(), getEditor().getEVCProjectModel().getRequirements_manager());
		addItem(deleteAction, toolBarManager);
		
		filterAction = new RequirementsTeamworkContributionItem(getEditor().getEditorSite().getPage(), getEditor(), getEditor().getEVCProjectModel(), getEditor().getEVCProjectModel().getRequirements_manager());
		addItem(filterAction, toolBarManager);
		
		// update(true) forces the toolbar to rebuild with the new items.
		toolBarManager.update(true);
	}	

	@Override
	public void disposeEditorActions() {
		deleteAction.dispose();
		filterAction.dispose();	
		moveAction.dispose();
		createAction.dispose();
	}


	private Action createAndRegisterAction(String actionId) {
		// The action is built with a null argument and registered under the given id so that
		// addAction can look it up.
		Action action = new NewRequirementAction(null);
		action.setId(actionId);
		getActionRegistry().registerAction(action);
		
		return action;
	}

	public ApplicationActionContributionManager getDefaultActionGroup() {
		// Returns the application-wide shared manager, not one owned by this contributor.
		return Application.actionContributionManager;
	}

}
