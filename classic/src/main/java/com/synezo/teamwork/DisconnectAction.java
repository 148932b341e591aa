package com.synezo.teamwork;

import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.util.file.FileUtils;
import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.MessageDialog2;

import java.io.File;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Disconnects from Teamwork, closing all the Teamwork things.
 *
 *
 */
public class DisconnectAction extends TeamworkAction {
	public static String ACTION_ID = "com.synezo.evc.igu.actions.TeamworkDisconnectAction";
	private String message;
	private boolean deleteLocalCopy;

	/**
	 * creates the disconnect action
	 *
	 * @param project
	 *            the Teamwork prototype to be disconnected
	 * @param message
	 *            the message to show when disconnected
	 * @param deleteLocalCopy
	 *            whether or not the local copy should be deleted
	 */
	public DisconnectAction(ScenarioProjectModel project, String message,
			boolean deleteLocalCopy) {
		super(project);
		this.message = message;
		this.deleteLocalCopy = deleteLocalCopy;
		ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow",
				SXDLocale.getCurrent());
		setText(bundle.getString("twDisconnectPrototype"));
		setId(ACTION_ID);
	}

	/**
	 * The disconnection is not done within a separate thread.
	 *
	 */
	@Override
	public void run() {
		String message = this.message;
		// The message must not be null. An empty string skips the warning dialog.
		if (!message.equals("")) {
			MessageDialog2.showWarning(
					getShell(),
					Messages2
							.getMessage("TeamworkDialog.title"),
					message);
		}
		((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE))
				.setDirty(true);
		// The whole local root directory tree is deleted, and only when it exists.
		if (deleteLocalCopy) {
			String prototypeDir = project.getTeamworkManager().getRootDir();
			File prototypeRoot = new File(prototypeDir);
			if (prototypeRoot.exists()) {
				FileUtils.deepDeleteDir(prototypeDir);
			}
		}

		Shell[] shells = Display.getDefault().getShells();
		for (Shell shell : shells) {
			// Only top-level shells are retitled, and only while a Teamwork model is still
			// present.
			if (shell.getParent() == null
					&& project.getTeamworkManager().getTeamworkModel() != null) {
				shell.setText(project.getTeamworkManager().getTeamworkModel()
						.getName()
						+ " - Acme Designer");

			}
		}
		project.getTeamworkManager().deactivate();

		// The state change is fired last, after deactivation, so listeners see the manager already
		// deactivated.
		project.getTeamworkManager().firePropertyChange("p_teamwork_state_change", null, null);
	}

	@Override
	public String getErrorMessage() {
		return "twDisconnectPrototype";
	}

}
