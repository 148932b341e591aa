package com.synezo.evc.gui.main.toolbars.menu.handlers;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.IWorkbench;

/**
 * This class's only functionality is to restart the app.
 */
public class RestartHandler {

	@Execute
	public void restart(IWorkbench workbench) {
		// Eclipse 4 injects the workbench on each execution, and this asks it to restart.
		workbench.restart();
	}
}
