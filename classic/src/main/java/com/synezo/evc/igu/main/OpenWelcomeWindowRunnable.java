package com.synezo.evc.igu.main;

import org.eclipse.jface.action.IAction;

/// Ejecuta la accion que abre la ventana de bienvenida, si existe
class OpenWelcomeWindowRunnable implements Runnable {
		
	final ApplicationWorkbenchWindowAdvisor advisor;

	OpenWelcomeWindowRunnable(ApplicationWorkbenchWindowAdvisor advisor){
		this.advisor= advisor;
	}

	public void run()
	{
		// The action is looked up by id on every run; if none is registered, nothing opens.
		final IAction welcomePage = Application.actionContributionManager.getActionRegistry().getAction("openWelcomeWindowAction");
		if ( welcomePage != null){
			welcomePage.run();
		}
	}
	
}
