/*
 * Runnable that reaches the update job through the wrapped advisor and runs a SearchUpdatesAction
 * built from that job's pending operations and feature version.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.actions.SearchUpdatesAction;

class RunActionRunnable implements Runnable {
		
	final ApplicationWorkbenchWindowAdvisor2 advisor;

	RunActionRunnable( ApplicationWorkbenchWindowAdvisor2 advisor){
		this.advisor= advisor;
	}

	public void run()
	{
		new SearchUpdatesAction( ApplicationWorkbenchWindowAdvisor.getUpdateJob(ApplicationWorkbenchWindowAdvisor2.advisorOf( this.advisor )).getPendingOperations(), ApplicationWorkbenchWindowAdvisor.getUpdateJob(ApplicationWorkbenchWindowAdvisor2.advisorOf( this.advisor )).getFeatureVersion() ).run();
	}
}
