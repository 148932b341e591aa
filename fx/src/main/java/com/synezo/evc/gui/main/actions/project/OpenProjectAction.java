/*
 * Opens a prototype project file through a series of checks and staged work. run takes the path
 * from filePath or from a file chooser. It stops early when opening is not permitted, when the
 * same path is already loaded, or when another PID owns the path; otherwise it opens the file here
 * or launches a new instance. Opening here runs openProject, then doOpen (close the current
 * project, validate the file, run openProjectTask and then loadGuiTask under a progress dialog),
 * then postLoad (conversions, thumbnails, onboarding), and finally openEditors, which runs the
 * fonts and libraries checks. filterStatus then records or clears the path in OpenProjectsManager
 * and in the recent list, according to the final status.
 */
package com.synezo.evc.gui.main.actions.project;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.backups.RecoverPrototypeAction;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.OpenFileParser;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.actions.WidgetLibraryLoader;
import com.synezo.evc.gui.main.actions.embedfonts.CheckMissingFontsAction;
import com.synezo.evc.gui.main.actions.libraries.MissingLibrariesAction;
import com.synezo.evc.gui.main.actions.snapshots.GenerateThumbnailsAction;
import com.synezo.evc.gui.main.actions.welcome.OnboardingAction;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.GefInitializer;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.operations.OpenProjectOperation;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.persistence.teamwork.pid.OpenProjectsManager;
import com.synezo.util.BrowserUtils;
import com.synezo.evc.utils.DialogResult;
import com.synezo.login.actions.LicenseActivationAction;
import com.synezo.login.LoginSession;
import com.synezo.metrics.MetricsReporter;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.updates.actions.SearchUpdatesAction;
import com.synezo.usernote.actions.OriginAware;
import com.synezo.evc.model.teamwork.ResourceVersionMap;
import com.synezo.usernote.UserNoteManager;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Optional;

import javafx.application.Platform;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.fx.core.app.ExitStatus;

public class OpenProjectAction extends ParameterizedAction implements WidgetLibraryLoader, OriginAware, OpenProjectErrorHandler {

	/**
	 * Path given by the caller; when it is null, run shows a file chooser instead.
	 */
	protected String filePath;
	protected String projectName;
	/**
	 * Set only when run ends up with no path to open.
	 */
	protected boolean cancelled;
	/**
	 * When true, run also proceeds when the path's state is OPEN_REQUESTED, not only when it is
	 * FREE.
	 */
	protected boolean openRequested = false;

	/**
	 * Path actually being opened. run sets it from filePath or the chooser, then replaces it with
	 * the path parsed from the file; filterStatus and loadGuiTask use this final value.
	 */
	private String projectPath;

	/**
	 * When true, license files are not activated; on trial instances they are ignored instead.
	 */
	private boolean skipLicenseCheck;
	//behavioural boolean that sets whether the actions saves the recent project or not.
	private boolean enabled3 = true;
	/**
	 * When true, openProjectTask clears the loaded project's source link; run also sets it when
	 * the parsed file type is TWLINK.
	 */
	private boolean twLink;

	/**
	 * Set when license activation fails or is cancelled, so that filterStatus removes the pending
	 * opening request on CANCEL.
	 */
	private boolean licenseOpened;

	/**
	 * Assigned only at the end of a successful openProjectTask; doOpen, postLoad, openEditors and
	 * getMetricParams read it.
	 */
	protected EVCProjectModel projectModel;
	/**
	 * Reported as "where" in metrics and passed on to UpgradePlanCheckAction; it may be null.
	 */
	private /*@ nullable @*/ ActionOriginEnum origin = ActionOriginEnum.UNDEFINED;

	public boolean isCancelled2() {
		return cancelled;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	public void setFilePath(final /*@ nullable @*/ String path) {
		filePath = path;
	}

	/**
	 * Returns null when the dialog is dismissed without a choice, which run treats as a cancel.
	 */
	private /*@ nullable @*/ String chooseProjectFile() {
		final File file = FileChooserUtils.getInstance().showDialog(FileChooserUtils.FileChooserType.SHOW_OPEN, Application.instance.getPrimaryStage(), Messages.getMessage("OpenProject.openFileDialog"), null,
				FileChooserUtils.FileDirectory.FILE_DIRECTORY_VP, FileChooserUtils.FileFilter.FILE_FILTER_VP);
		return file == null ? null : file.getPath();
	}

	/**
	 * Setting dontAskForSave to true makes the close step skip the save prompt.
	 */
	protected CloseProjectAction.AskForSaveType getAskForSaveType() {
		return dontAskForSave ? CloseProjectAction.AskForSaveType.FALSE : CloseProjectAction.AskForSaveType.TRUE;
	}

	/**
	 * Closes the open project, if there is one, through CloseProjectAction; a non-OK status makes
	 * doOpen abort. With no project open it returns OK without closing anything.
	 */
	protected ActionStatus saveCurrentProject() {
		ActionStatus status = ActionStatus.OK;
		if (Application.instance.getEditorManager().getProject() != null) {
			final CloseProjectAction closeAction = new CloseProjectAction();
			closeAction.setAskForSaveType(getAskForSaveType());
			status = closeAction.executeNow();
			// force gc to clean memory from old resources
			System.gc();
		}
		return status;
	}

	protected StatusTask loadGuiTask(final EVCProjectModel model) {
		// openProject is only queued on the JavaFX application thread. This task returns OK without
		// waiting for it, so the logged time covers the queueing only.
		return () -> {
			long time = System.currentTimeMillis();
			// The model's monitor is held only while posting; the queued openProject runs later on
			// the FX thread, outside this lock.
			synchronized (model) {
				//load gui
				Platform.runLater(() -> {
					OpenProjectAction.this.openProject(model, projectPath);
				});
			}
			AppLoggers.prototyperLogger.info("LOAD GUI: " + ((double) (System.currentTimeMillis() - time)) / 1000);
			return ActionStatus.OK;
		};
	}

	/**
	 * Runs inside the progress dialog. It waits for GEF initialisation, runs the operation with
	 * "path" and an optional "projectName", then loads widget libraries. projectModel is assigned
	 * last, so it is replaced only when every earlier step succeeded.
	 */
	protected StatusTask openProjectTask(final String fileName) {
		return () -> {

			final long initTime = System.currentTimeMillis();
			GefInitializer.instance.awaitInit();

			final OpenProjectOperation operation = createOperation();
			final OperationParameters parameters = new OperationParameters();
			try {
				parameters.put("path",
						fileName);
				if (projectName != null) {
					parameters.put("projectName",
							projectName);
				}
			} catch (final RuntimeException e) {
				throw passThrough(e);
			}

			operation.mergeSettings(parameters);
			ActionStatus result;
			try {
				// An ExecutionException is printed and mapped to ERROR; an error status returns
				// before the editor context or projectModel is touched.
				result = operation.execute();
			} catch (final ExecutionException e) {
				e.printStackTrace();
				return ActionStatus.ERROR;
			}
			try {
				if (result.isError()) {
					return result;
				}
			} catch (final RuntimeException e) {
				throw passThrough(e);
			}
			
			// Set the current project on the editor context
			EditorContext.setProjectModel(operation.getCurrentProject());
			
			AppLoggers.prototyperLogger.info("EXEC OPERATION: " + ((double) (System.currentTimeMillis() - initTime)) / 1000);

			// Times are logged in seconds: 1250 ms elapsed logs 1.25.
			long time = System.currentTimeMillis();
			try {
				loadProjectLibraries(operation.getCurrentProject());
				AppLoggers.prototyperLogger.info("WIDGET LIBRARIES: " + ((double) (System.currentTimeMillis() - time)) / 1000);
				if (twLink) {
					operation.getCurrentProject().setSourceLink(null);
				}
			} catch (final RuntimeException e) {
				throw passThrough(e);
			}
			projectModel = operation.getCurrentProject();
			return ActionStatus.OK;
		};
	}

	/**
	 * Any exception from opening or post-processing is logged and turned into ERROR; postLoad runs
	 * only when doOpen returned OK.
	 */
	protected ActionStatus openProject(final String fileName) {
		ActionStatus status = ActionStatus.OK;
		try {
			ActionStatus result = doOpen(fileName);
			if (result.isOK()) {
				result = postLoad(result);
			}
			return result;
		} catch (final Exception e) {
			AppLoggers.prototyperLogger.error("", e);
			return ActionStatus.ERROR;
		}
	}

	protected ActionStatus doOpen(final String fileName) {
		if (!saveCurrentProject().isOK()) {
			//If the user decides not to save or cancels out the save dialog,
			//we should abort the open project process
			return ActionStatus.CANCEL;
		}
		// validate file
		if (!validateFile(fileName)) {
			// A missing or non-.vp file is removed from the recent list so it is not offered
			// again.
			Application.instance.getRecentsManager().removeRecentByPath(fileName);
			return ActionStatus.CANCEL;
		}
		final long initTime = System.currentTimeMillis();
		AppLoggers.prototyperLogger.info("START OPEN TASK: " + ((double) (System.currentTimeMillis() - initTime)) / 1000);
		ActionStatus result = executeWithProgress(openProjectTask(fileName), Messages.getMessage("OpenProject.loadingPrototype"));
		if (!result.isError()) {
			// The simulation cache is reset only for projects backed by a file path.
			if (projectModel.getPathFile() != null) {
				Application.instance.getSimulationCache().reset();
			}
			//Once project is imported and converted, initialise its gui.
			result = executeWithProgress(loadGuiTask(projectModel), Messages.getMessage("OpenProject.loadingPrototype"));
			AppLoggers.prototyperLogger.info("END OPEN TASK: " + ((double) (System.currentTimeMillis() - initTime)) / 1000);
		}
		return result;
	}

	protected ActionStatus postLoad(final ActionStatus status) {
		ActionStatus result = new ConvertProjectAction(new ResourceVersionMap(projectModel.getLoadedVersion()), projectModel.getStorage(), false, false,
				true).executeNow();
		openScenariosIfNeeded();

		// ConvertProjectAction2 runs only if the first conversion returned OK, while the
		// thumbnails run whatever that result was.
		if (result.isOK()) {
			result = new ConvertProjectAction2(projectModel).executeNow();
		}

		// The onboarding action is queued on the FX thread whenever the SHOW_OVERVIEW preference
		// is on, whatever the conversion result.
		if (Preferences2.get(EditorManager.EDITORS.UIEDITOR, Boolean.class, PreferenceKeyType.SHOW_OVERVIEW)) {
			Platform.runLater(new OnboardingAction()::executeNow);
		}

		return result;
	}

	// thumbnails are only generated when the project opens on the scenarios editor
	protected void openScenariosIfNeeded() {
		final EditorManager manager = Application.instance.getEditorManager();
		if (manager.getCurrentEditor().getEditorType().equals(EditorManager.EDITORS.SCENARIOS)) {
			// The current project's screens are copied into a new list before they are handed to
			// the thumbnail action.
			final GenerateThumbnailsAction generateThumbnails = new GenerateThumbnailsAction(new ArrayList(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getScreens()), false);
			generateThumbnails.executeNow();
		}
	}

	protected OpenProjectOperation createOperation() {
		return new OpenProjectOperation();
	}

	/**
	 * Rejects, with an information dialog, a path that does not exist or whose name lacks the
	 * ".vp" suffix. For example, an existing "demo.zip" gets the not-a-vp-file warning. text is
	 * reassigned only when a check fails, so any reassignment means rejection.
	 */
	protected boolean validateFile(final String fileName) {
		File aux = new File(fileName);
		String title = "";
		String text = "";
		if (!aux.exists()) {
			title = Messages.getMessage("OpenProject.fileNotFoundTitle");
			text = Messages.getMessage("OpenProject.fileNotFound");
		} else
			if (!aux.getName().endsWith(".vp")) {
				title = Messages.getMessage("GeneralDialog.warning");
				text = Messages.getMessage("OpenProject.notVpFile");
			}

		if (text != "") {
			askUser(MessageDialogType.INFORMATION, title, text, null);
			return false;
		}
		return true;
	}

	/**
	 * Runs the missing-fonts check and then the missing-libraries check, each through executeAsync
	 * with empty callbacks followed by executeNow; run calls this only after a successful open.
	 */
	private void openEditors(final EVCProjectModel project) {
		final CheckMissingFontsAction cmf = new CheckMissingFontsAction();
		cmf.executeAsync((Runnable) () -> {
		}, callbackStatus -> {
		});
		cmf.executeNow();

		final MissingLibrariesAction mlp = new MissingLibrariesAction();
		mlp.executeAsync((Runnable) () -> {
		}, callbackStatus -> {

		});
		mlp.executeNow();

	}

	public void setProjectName(final String projectName) {
		this.projectName = projectName;
	}

	@Override
	public String getProjectName() {
		return projectName;
	}

	@Override
	public String getMenuLabel() {
		return Messages.getMessage("FileMenu.Open");
	}

	@Override
	public ActionStatus run() {
		AppLoggers.prototyperLogger.info("START OPEN");
		final long initTime = System.currentTimeMillis();

		// Choose the project file name, if not choosen yet
		projectPath = null;
		if (this.filePath != null) {
			projectPath = this.filePath;
		} else {
			projectPath = chooseProjectFile();
		}
		//Check if a project file has been chosen
		if (projectPath == null) {
			cancelled = true;
			return ActionStatus.CANCEL;
		}

		//Check if we are allow to open or not.
		if (!Application.instance.getProtectionSupport().canOpenProjects()) {
			// Without permission to open projects, the path and origin go to the upgrade check and
			// the open is always cancelled.
			final UpgradePlanCheckAction upgradeCheck = new UpgradePlanCheckAction();
			upgradeCheck.setProjectFilePath(projectPath);
			upgradeCheck.setOrigin(getOrigin());
			upgradeCheck.executeNow();
			return ActionStatus.CANCEL;
		}

		//Check if the opening project is already loaded
		final EditorManager manager = Application.instance.getEditorManager();
		// Compared against the path as chosen, before parsing; a match brings back the last editor
		// and shows a notification instead of reopening.
		if (manager.getProject() != null && manager.getProject().getPathFile() != null
				&& manager.getProject().getPathFile().equals(projectPath)) {
			manager.openEditor(manager.getLastEditorType());
			Application.instance.getNotificationManager().show(
					NotificationList.createNotification(NotificationList.Notifications.PROJECT_ALREADY_WORKING));
			return ActionStatus.CANCEL;
		}

		//Check if the project is open or in process of being opened by another PID
		final OpenProjectsManager openProjectsManager = Application.instance.getOpenProjectsManager();
		final OpenProjectsManager.OPEN_STATE projectState = openProjectsManager.getProjectState(projectPath);
		// && binds tighter than ||, so the test reads FREE, or openRequested together with
		// OPEN_REQUESTED; any other state falls through to focusing the owning PID.
		if (projectState.equals(OpenProjectsManager.OPEN_STATE.FREE)
				|| this.openRequested && projectState.equals(OpenProjectsManager.OPEN_STATE.OPEN_REQUESTED)) {
			ActionStatus result = ActionStatus.OK;
			//Open project in the current PID -in development mode we want always to open the project in the current PID
            if ( org.eclipse.core.runtime.Platform.inDevelopmentMode() || Application.instance.getEditorManager().getProject() == null) {
            	//Open the project in the current PID
                final Pair<OpenFileParser.OpenFileFromType, String> pair = OpenFileParser.getInstance().parseVpFile(projectPath);
    			// The parser returns the file's type and the path to open; a null path aborts with
    			// ERROR before any opening request is registered.
    			if (pair.getSecond() == null) {
    				return ActionStatus.ERROR;
    			}

    			if (pair.getFirst().equals(OpenFileParser.OpenFileFromType.TWLINK)) {
    				twLink = true;
    			}
    			// The opening request is registered under the chosen path before projectPath is
    			// replaced by the parsed one.
    			openProjectsManager.addOpeningRequest(projectPath);
    			projectPath = pair.getSecond();

    			// For license files, a successful activation restarts the application, and an
    			// error or CANCEL sets licenseOpened and cancels. Any other status falls through,
    			// and the path is then opened as a project.
    			if (!skipLicenseCheck) {
    				boolean isUpdate = pair.getFirst().isOpeningLicense() && !UserNoteManager.getInstance().getSettings().isEnabled();
    				if (pair.getFirst().isOpeningLicense()) {
    					final LicenseActivationAction task = new LicenseActivationAction(projectPath, isUpdate, true);
    					ActionStatus actionStatus = task.executeNow();
    					if (actionStatus.isOK()) {
    						Application.instance.stop(ExitStatus.RESTART);
    						return ActionStatus.CANCEL;
    					} else if (actionStatus.isError() || actionStatus == ActionStatus.CANCEL) {
    						licenseOpened = true;
    						return ActionStatus.CANCEL;
    					}
    				}
    			} else {
    				if (pair.getFirst().isOpeningLicense() && LoginSession.isTrialInstance()) {
    					return ActionStatus.IGNORED;
    				}
    			}

    			result = openProject(projectPath);
    			if (result.isOK()) {
    				openEditors(projectModel);
    			}
            } else {
            	//Open the project in another PID
            	openProjectsManager.addOpenRequest(projectPath);
                // The path is registered as an open request and handed to a new application
                // instance; the result reflects only whether that launch succeeded.
                result = BrowserUtils.openInNewInstance(projectPath) ? ActionStatus.OK : ActionStatus.ERROR;
            }
			final double elapsedTime = System.currentTimeMillis() - initTime;
			AppLoggers.prototyperLogger.info("ELAPSED TIME: " + elapsedTime / 1000);
			return result;
		}
		//Request focus to the pid that owns the project
		Application.instance.getPidManager().requestFocusToPID(openProjectsManager.getProjectOwnerPID(projectPath));
		// Another PID owns the project, so focus moves there; the control panel opens only if no
		// editor is showing here.
		if (manager.getCurrentEditor() == null) {
			manager.openEditor(EditorManager.EDITORS.CONTROL_PANEL);
		}
		return ActionStatus.CANCEL;
	}

	@Override
	public /*@ nullable @*/MessageConfig getFeedback(final ActionStatus status) {

		// No message is built for ERROR and FILE_ERROR, because filterStatus shows its own error
		// dialog for them.
		if (status.matches(ActionStatus.ERROR)
				|| status.matches(ActionStatus.FILE_ERROR)) {
			return null;
		}
		if (status.matches(ActionStatus.ZIP_ERROR)) {
			return new MessageConfig(MessageDialogType.WARNING,
					Messages.getMessage("OpenProject.openZipError.title"),
					Messages.getMessage("OpenProject.openZipError.message")
					);
		}
		// The VERSION_ERROR warning offers a button that runs SearchUpdatesAction.
		if (status.matches(ActionStatus.VERSION_ERROR)) {
			final SearchUpdatesAction action = new SearchUpdatesAction();
			return new MessageConfig(MessageDialogType.WARNING, Messages.getMessage("ImportProjectOperation.versionError.title"),
					Messages.getMessage("ImportProjectOperation.higherVersion"), action,
					Messages.getMessage("ImportProjectOperation.updateButton"), null,
					Messages.getMessage("GenericButton.CANCEL"), null);
		} else {
			return super.getFeedback(status);
		}
	}

	@Override
	public ActionStatus filterStatus(final ActionStatus status) {
		// Uses projectPath as resolved by run. On OK the path becomes an open entry only if the
		// editor's current project has that path; otherwise the pending request is dropped.
		super.filterStatus(status);
		final OpenProjectsManager manager = Application.instance.getOpenProjectsManager();
		if (status.isOK()) {
			final EVCProjectModel currentProject = Application.instance.getEditorManager().getProject();
			if (currentProject != null && currentProject.getPathFile() != null
					&& currentProject.getPathFile().equals(projectPath)) {

				Application.instance.getOpenProjectsManager().addOpenEntry(projectPath);
			} else {
				manager.removeProjectOpen(projectPath);
			}

		} else if (status.matches(ActionStatus.ERROR)
				|| status.matches(ActionStatus.FILE_ERROR)) {

			// The error is reported and the path is dropped from the recents and from the open
			// state. A dialog then lets the user recover backups or open a help page, chosen by
			// whether the perspective has tutorials.
			reportOpenError();

			// remove the recent project.
			Application.instance.getRecentsManager().removeRecentByPath(projectPath);
			manager.removeProjectOpen(projectPath);
			final Optional<Integer> originalResult = showDialog(createErrorDialog());
			// the user may choose to recover backups or to look for help
			if (originalResult.get() == DialogResult.RECOVER_BACKUPS) {
				new RecoverPrototypeAction().executeNow();
			} else if (originalResult.get() == DialogResult.GET_HELP) {
				if ( Application.instance.getPerspective().hasTutorials() ) {
					BrowserUtils.openUrl("https://support.example/hc/en-us");
				}else{
					BrowserUtils.openUrl("https://community.example/?utm_source=prototyper&utm_medium=prototypermenu&utm_campaign=gotocommunity");
				}
			}

		} else if (status.matches(ActionStatus.VERSION_ERROR)) {
			// Version errors drop the path without a dialog here; getFeedback supplies the update
			// prompt.
			Application.instance.getRecentsManager().removeRecentByPath(projectPath);
			manager.removeProjectOpen(projectPath);
		} else if (this.licenseOpened && status.matches(ActionStatus.CANCEL)) {
			// A cancel after a failed license activation clears the opening request that run
			// registered; other cancels leave the state untouched.
			manager.removeProjectOpen(projectPath);
		}
		return status;
	}

	public void setSkipLicenseCheck(boolean skipLicense) {
		skipLicenseCheck = skipLicense;

	}

	@Override
	public boolean shouldSaveRecentProject() {

		return enabled3;
	}

	//setting of the behavioural boolean that controls whether this action saves the project on the recent projects list.
	public void setEnabled3(boolean enabled) {
		enabled3 = enabled;
	}

	private boolean dontAskForSave;

	/**
	 * When true, the current project is closed without a save prompt.
	 */
	public void setDontAskForSave(final boolean asf) {
		dontAskForSave = asf;
	}

	public void setTwLink(final boolean twLink) {
		this.twLink = twLink;
	}

	@Override
	public HashMap<String, Object> getMetricParams() {

		final HashMap<String, Object> map = new HashMap<>();

		// When origin is null, the "where" entry is left out.
		if (origin != null) {
			map.put("where", MetricsReporter.getInstance().originToString(origin));
		}

		// The plugin name is added only when the project has external properties with a plugin.
		if (this.projectModel != null && projectModel.getProperties().hasExternalProperties()
				&& projectModel.getProperties().getExternalProperties().getPlugin() != null) {
			map.put("plugin", projectModel.getProperties().getExternalProperties().getPlugin().getName());
		}

		// prevent from sending cloud names as the path
		if (this.projectModel != null && !isCloud() && projectModel.getPathFile() != null) {
			map.put("path", projectModel.getPathFile());
		}

		return map;
	}

	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.OPEN_PROTOTYPE;
	}

	@Override
	public void setOrigin(/*@ nullable @*/final ActionOriginEnum origin) {
		this.origin = origin;
	}

	@Override
	/*@ pure @*/
	public /*@ nullable @*/ActionOriginEnum getOrigin() {
		return this.origin;
	}

	public void setOpenRequested(final boolean openReq) {
		this.openRequested = openReq;
	}

	@Override
	public boolean isCloud() {
		return false;
	}

	@Override
	public Long getProjectId() {
		return null;
	}

	/**
	 * Returns the same exception, so the catch blocks rethrow it unchanged.
	 */
	private static RuntimeException passThrough(final RuntimeException e) {
		return e;
	}

}
