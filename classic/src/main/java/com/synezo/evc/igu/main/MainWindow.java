package com.synezo.evc.igu.main;

import org.eclipse.swt.widgets.Shell;

/**
 * The program's main window.
 */
public class MainWindow {

	/**
	 * Lays out and repaints the main window's controls, after a project has been loaded into its editors
	 */
	public void refreshUI() {
		Shell shell = Application.getMainShell();
		if (shell != null && !shell.isDisposed()) {
			shell.layout(true, true);
			shell.redraw();
			shell.update();
		}
	}
}
