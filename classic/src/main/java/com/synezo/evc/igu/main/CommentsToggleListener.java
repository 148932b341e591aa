/*
 * Toggles teamwork blocking of the current project's comments manager. It checks whether the
 * manager is already a teamwork unit and runs a BlockSyncLoader with the opposite value.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.teamwork.BlockSyncLoader;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener of the synchronization enabling button
 * 
 * 
 */
class CommentsToggleListener implements SelectionListener {

	final CommentsPanel owner;

	/**
	 * Default constructor
	 * @param panel the panel which is the source of the events
	 */
	CommentsToggleListener(CommentsPanel panel) {
		this.owner = panel;
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent selectionEvent) {
		// The current project must be a ScenarioProjectModel; any other type fails the cast.
		ScenarioProjectModel project = (ScenarioProjectModel) EVCProjectManagerModel
				.getEvcProjectManagerModel().getCurrentProject();

		boolean wasBlocked = project.getTeamworkManager().isTeamworkUnit(
				project.getComments_manager());

		BlockSyncLoader loader = new BlockSyncLoader(project, project
				.getComments_manager(), !wasBlocked);
		// run is called directly rather than through a new Thread.
		loader.run();

	}

}
