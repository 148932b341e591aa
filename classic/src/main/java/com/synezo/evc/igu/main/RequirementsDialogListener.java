package com.synezo.evc.igu.main;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.teamwork.BlockSyncLoader;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * This listener toggles the teamwork block state of the requirements of the current project
 * by running a BlockSyncLoader
 */
class RequirementsDialogListener implements SelectionListener {

	final RequirementsPanel owner;

	RequirementsDialogListener(RequirementsPanel owner) {
		this.owner = owner;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * Takes the current project and its RequirementsManagerModel
	 * and runs a BlockSyncLoader with the opposite of its current block state
	 */
	public void widgetSelected(SelectionEvent e) {
		// The current project must be a ScenarioProjectModel, or the cast throws
		// ClassCastException.
		ScenarioProjectModel project = (ScenarioProjectModel)  EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
    	boolean isInvalid = project.getTeamworkManager().isTeamworkUnit(project.getRequirements_manager());
		// isInvalid holds whether the requirements are blocked now; the loader gets its negation,
		// so each click toggles the block state.
		BlockSyncLoader blocking = new BlockSyncLoader(project, project.getRequirements_manager(), !isInvalid);
		blocking.run();
	}
}
