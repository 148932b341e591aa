package com.synezo.evc.igu.main;

import org.eclipse.swt.widgets.Display;

public class InitializationRunnable implements Runnable
{
	final ApplicationWorkbenchWindowAdvisor owner;

	public InitializationRunnable(ApplicationWorkbenchWindowAdvisor owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Corre la c&acute;rgada de los widgets.
	 */
	public void run()
	{
		// User widgets load after UI widgets, and setWidgetLoadFailed(true) always runs through
		// finally. Any exception is reported, and the usernote launch is then skipped.
		try {
			
			ApplicationWorkbenchWindowAdvisor
				.invokeLoadUiWidgets(owner);
			
			ApplicationWorkbenchWindowAdvisor
				.invokeLoadUserWidgets(owner);
			
			ApplicationWorkbenchWindowAdvisor
				.setWidgetLoadFailed(true);
			
			// Queued asynchronously, and only outside restricted editions.
			if(!Application.edition.isRestricted()) {
				Display.getDefault().asyncExec(
						new UsernoteLauncher(this));
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		} finally {
			ApplicationWorkbenchWindowAdvisor
					.setWidgetLoadFailed(true);
		}
	}
}
