/*
 * Detaches the open project from teamwork, either keeping it as a local project or deleting it
 * from disk. run first clears the prototype's dirty flag. When the project is kept, it retitles
 * the window with " - Local" on the JavaFX thread, disconnects the teamwork manager and re-enables
 * the editor. When it is deleted, it removes the project folder, drops the prototype from the
 * TeamworkManager singleton and closes the project without a save prompt. The result is always OK.
 */
package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.project.CloseProjectAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;

import java.io.File;

import javafx.application.Platform;

public class DisconnectAction extends TeamworkActionBase {

	/** Whether the project must be deleted on disk */
	private boolean deleteProject;

	public enum TWDisconnectCause {
		/**
		 * Each constant's title and text are looked up through Messages once, when the enum class
		 * is initialized.
		 */
		DELETED( Messages.getMessage( "TeamworkDisconnectAction.prototypeDeleted.title" ), Messages.getMessage( "TeamworkDisconnectAction.prototypeDeleted" ) ), //$NON-NLS-1$ //$NON-NLS-2$
		PERMISSIONS_REMOVED( Messages.getMessage( "TeamworkDisconnectAction.noPermissions.title" ), Messages.getMessage( "TeamworkDisconnectAction.noPermissions" ) ), //$NON-NLS-1$ //$NON-NLS-2$
		ERROR_UPDATE( Messages.getMessage( "TeamworkDisconnectAction.error.title" ), Messages.getMessage( "TeamworkDisconnectAction.error" ) ); //$NON-NLS-1$ //$NON-NLS-2$

		private String title;
		private String text;

		TWDisconnectCause(String title, String text) {
			this.title = title;
			this.text = text;
		}

		public String getTitle() {
			return title;
		}

		public String getText() {
			return text;
		}

	}

	/**
	 * Constructor
	 *
	 * @param deleteProject
	 *            - if the project must be deleted on disk or not
	 */
	public DisconnectAction(boolean deleteProject) {
		super();
		this.deleteProject = deleteProject;
	}

	@Override
	public ActionStatus run() {
		AppLoggers.prototyperLogger.info("Disconnect project - Delete: "+deleteProject);

		if (Application.instance.getTeamworkManager().getPrototype() != null){
			Application.instance.getTeamworkManager().getPrototype().setDirty(false);
			if(!deleteProject) {
				// The name is read now, so the later UI update captures a plain string rather than
				// the prototype.
				String name = Application.instance.getTeamworkManager().getPrototype().getName();
				Platform.runLater(() -> Application.instance.getPrimaryStage().setTitle(name + " - Local"));
			}
		}

		if( deleteProject ) {
			// The folder is read from the manager before the prototype is removed. The order is:
			// delete the files, drop the prototype, then close.
			String path = Application.instance.getTeamworkManager().getProjectDir();
			File file = new File(path);
			if (file.exists()) {
				FileUtils.deepDeleteDir(path);
			}
			TeamworkManager.getInstance().removePrototype(Application.instance.getTeamworkManager().getPrototype());

			CloseProjectAction closeAction = new CloseProjectAction();
			// FALSE keeps the close from offering to save a project whose files were just deleted.
			closeAction.setAskForSave(CloseProjectAction.AskForSaveType.FALSE);
			closeAction.executeNow();

		} else {
			Application.instance.getTeamworkManager().disconnect();
			Application.instance.getEditorManager().setEnabled(true);
		}

		return ActionStatus.OK;
	}

	@Override
	public boolean isOfflineMode() {
		return true;
	}
	@Override
	public MetricActionNames getMetricName() {
		return null;
	}

}
