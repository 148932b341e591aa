/*
 * Opens a shared teamwork prototype through the OpenProjectAction pipeline without going through
 * run. executeNow goes straight to openProject, skipping the file chooser and the permission and
 * PID-state checks. The file is loaded with ImportProjectOperation. doOpen then aligns the
 * project's uuid with the shared prototype's key and starts the teamwork session, either from the
 * prototype or from locally persisted state, before marking it active. No thumbnails are
 * generated, and the recent entry records the prototype rather than a path.
 */
package com.synezo.evc.gui.main.actions.project;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.teamwork.TeamworkUploadChangesTask;
import com.synezo.evc.gui.main.editor.SimulationCache;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.operations.ImportProjectOperation;
import com.synezo.evc.gui.main.operations.OpenProjectOperation;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.persistence.teamwork.TeamworkPersistence;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;

import java.io.File;

import lombok.SneakyThrows;

/**
 * Action to open only shared teamwork prototypes. Skip all the licensing
 * verification, etc.
 *
 */
public class OpenSharedProjectAction extends OpenProjectAction {

	/**
	 * When true, persisted teamwork state is loaded and the simulation cache is reset; when false,
	 * a session is opened for sharedPrototype.
	 */
	private boolean localSave = true;
	private TeamworkPrototype sharedPrototype;
	/**
	 * Defaults to false, so unlike the parent the current project is closed without a save prompt
	 * unless setAskForSave(true) is called.
	 */
	private boolean askForSave;

	@Override
	public ActionStatus executeNow() {
		
		final String path = filePath;
		// With no path set there is no chooser fallback, and the action is cancelled.
		if (path == null) {
			cancelled = true;
			return ActionStatus.CANCEL;
		}
		
		return openProject(path);
	}

	@Override
	public void setFilePath(final String ds) {
		this.filePath = ds;
	}

	@Override
	protected CloseProjectAction.AskForSaveType getAskForSaveType() {
		return askForSave ? CloseProjectAction.AskForSaveType.TRUE : CloseProjectAction.AskForSaveType.FALSE;
	}

	@Override
	protected OpenProjectOperation createOperation() {
		return new ImportProjectOperation();
	}

	@Override
	protected boolean validateFile(final String fileName) {
		File aux = new File(fileName);
		String text = "";
		if (!aux.exists()) {
			text = Messages.getMessage("OpenProject.fileNotFound");
		}

		if (text != "") {
			IconMessageDialog.showWarning(Messages.getMessage("GeneralDialog.warning"), text);
			return false;
		}
		return true;
	}

	@Override
	@SneakyThrows
	protected ActionStatus doOpen(String filePath) {
		final ActionStatus status = super.doOpen(filePath);
		if (!status.isOK()) {
			return status;
		}

		if (sharedPrototype != null) {
			try {
				// When the loaded uuid differs from the prototype's key, the key is written to the
				// project and the teamwork manager is updated.
				if (projectModel != null && !projectModel.getUuid().equals(sharedPrototype.getKey())) {
					projectModel.setUuid(sharedPrototype.getKey());
					Application.instance.getTeamworkManager().updateProject(projectModel);
				}
			} catch (Exception e) {
				// @SneakyThrows lets the checked exception propagate without a throws clause.
				throw passThrough(e);
			}
		}
		final TeamworkManager2 tm = Application.instance.getTeamworkManager();
		final SimulationCache cache = Application.instance.getSimulationCache();
		if (!localSave) {
			tm.openSession(sharedPrototype);
		} else {
			try {
				//We are in a local project, Initialise session model
				TeamworkPersistence.loadState(tm);
				cache.reset();
			} catch (Exception e) {
				AppLoggers.prototyperLogger.error(e);
				// A failure to load the persisted state stops with FAILED before the session is
				// marked active.
				return ActionStatus.FAILED;
			}
		}
		tm.setSessionActive(true);
		return ActionStatus.OK;
	}

	@Override
	protected ActionStatus postLoad(ActionStatus status) {
		// Projects loaded below version 10.0.0 while the teamwork manager is busy have their
		// changes uploaded before the parent's conversions run.
		if (projectModel.getLoadedVersion().compareTo(new ProjectVersion(10, 0, 0)) < 0
				&& Application.instance.getTeamworkManager().getBusy()) {
			//queue changes
			executeWithProgress(new TeamworkUploadChangesTask(), Messages.getMessage("OpenProject.converting"), false);
		}
		return super.postLoad(status);
	}

	@Override
	public void saveRecentProject(String path, String name) {
		// Records the shared prototype in the teamwork recents; path and name are not used.
		Application.instance.getRecentsManager().addTeamworkRecent(sharedPrototype);
	}

	public void setSharedPrototype(TeamworkPrototype sharedPrototype) {
		this.sharedPrototype = sharedPrototype;
	}

	public void setAskForSave(boolean askForSave) {
		this.askForSave = askForSave;
	}

	@Override
	public void setProjectName(final String projectName) {
		this.projectName = projectName;
	}

	@Override
	public String getShortcutText() {
		return "";
	}

	@Override
	public String getMenuLabel() {
		return Messages.getMessage("FileMenu.OpenSharedPrototype");
	}

	public void setLocalSave(final boolean localSave) {
		this.localSave = localSave;
	}

	@Override
	protected void openScenariosIfNeeded() {

	}

	private static Exception passThrough(final Exception e) {
		return e;
	}

}
