package com.synezo.teamwork;

import com.synezo.evc.igu.actions.CloseProjectAction;
import com.synezo.evc.vp.model.ScenarioProjectModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Action for closing the current Teamwork prototype.
 *
 */
public class ClosePrototypeAction extends TeamworkAction {

	public static String ACTION_ID = "com.synezo.evc.igu.actions.TeamworkDisconnectAction";
	private boolean keepOpen; // whether or not to keep the editor open
	private boolean confirm = true;

	/**
	 * creates the close prototype action
	 *
	 * @param project
	 *            the project containing the prototype
	 */
	public ClosePrototypeAction(ScenarioProjectModel project) {
		super(project);
		ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow",
				SXDLocale.getCurrent());
		setText(bundle.getString("twClosePrototype"));
		setId(ACTION_ID);
	}

	/**
	 * Closes the prototype, or only resets the window titles when no
	 * confirmation is wanted
	 */
	@Override
	public void run() {
		// Confirmation is on by default, and closing then goes through the workbench
		// CloseProjectAction. Otherwise nothing is closed and only the top-level window titles are
		// reset.
		if (confirm) {
			CloseProjectAction closeAction = new CloseProjectAction(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow(), true,
					false, true);
			// A true keepOpen turns off the close confirmation of CloseProjectAction.
			closeAction.setConfirmClose(!keepOpen);
			closeAction.run();
		} else {
			Shell[] shells = Display.getDefault().getShells();
			for (Shell shell : shells) {
				// Only shells without a parent are top-level windows, so dialogs and child shells
				// keep their titles.
				if (shell.getParent() == null) {
					shell.setText(project.getTeamworkManager()
							.getTeamworkModel().getName()
							+ " - Acme Designer");
				}
			}
		}

	}

	@Override
	public String getErrorMessage() {
		return "twClosePrototype";
	}

	/**
	 * Should we keep the prototype open?
	 *
	 * @param keepOpen
	 *            true if yes, false otherwise
	 */
	public void setKeepOpen(boolean keepOpen) {
		this.keepOpen = keepOpen;
	}

	/**
	 * should the project be closed through the close project action?
	 *
	 * @param confirm
	 *            true if yes, false otherwise
	 */
	public void setConfirm(boolean confirm) {
		this.confirm = confirm;
	}

}
