/*
 * Opens the About dialog for the workbench window, or restores and activates an already open shell
 * whose title equals the localized "about" text.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.gui.dialogs.AboutDialog;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Show About Action.
 * 
 * 
 */
public class ShowAboutAction extends Action implements ActionFactory.IWorkbenchAction {
	private IWorkbenchWindow window;
	private ResourceBundle operationsBundle = ResourceBundle.getBundle(
			"locale.Operations", SXDLocale.getCurrent());

	public ShowAboutAction(IWorkbenchWindow window) {
		// Uses the standard workbench About id and command so the platform's About menu entry and
		// binding reach this action.
		setId(ActionFactory.ABOUT.getId());
		setActionDefinitionId(IWorkbenchCommandConstants.HELP_ABOUT);
		this.window = window;
	}

	public void run() {
		// Bring an already open About shell to front instead of opening another
		for (Shell shell : Display.getDefault().getShells()) {
			// Matching is by exact title text against the localized string, so any shell with that
			// title is raised instead of a new dialog.
			if (shell.getText().equals(operationsBundle.getString("about"))) {
				shell.setMinimized(false);
				shell.setActive();
				return;
			}
		}
		// With a null window, nothing opens.
		if (window != null) {
			new AboutDialog(window.getShell()).openDialog();
		}
	}

	public void dispose() {
	}
}
