/*
 * Runs a self-rescheduling Eclipse job that saves the current project and then zips a backup of it
 * through BackupManager. One shared instance comes from getInstance, and setProject or
 * setProjectName attaches it to a project. Each run first reads the autosave preference. When
 * autosave is on and the job is neither paused nor held off, it saves and reruns after the
 * configured interval in minutes; otherwise it enters the exec state and retries after 5 seconds.
 * The job also listens to the preference store, so changes to the three keys cancel it and restart
 * its timer.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class AutosaveJob extends Job implements IPropertyChangeListener {

	public final static String AUTOSAVE_KEY = "autosave";
	public final static String BACKUP_INTERVAL_KEY = "backup interval";
	public final static String NUMBER_BACKUPS_KEY = "number backups";
	/**
	 * Scheduler execution states
	 */
	public final static String EXEC_STATE = "exec";
	public final static String NORMAL_STATE = "normal";
	
	private final IPreferenceStore preferenceStore;
	private EVCProjectModel project;
	protected Shell shell;
	protected boolean dialogConfirmed;
	protected int backupCount;
	protected IWorkbenchWindow workbenchWindow;
	/**
	 * Holds NORMAL_STATE or EXEC_STATE; while it holds EXEC_STATE, the finally block in run
	 * schedules the next run after 5 seconds instead of after the full interval.
	 */
	private String state;
	protected boolean running;
	private String projectName;
	private boolean paused;
	/**
	 * Lazily created by getInstance with an empty name and no project; not synchronized.
	 */
	private static AutosaveJob instance;

	/**
	 * Registers the job as a listener on the plugin preference store, so preference edits reach
	 * propertyChange for as long as the instance lives.
	 */
	private AutosaveJob (String name, EVCProjectModel project) {
		super (name);
        this.project = project;
		if (project != null) projectName = project.getName();
		this.preferenceStore = EVCPlugin.getDefault().getPreferenceStore();
		state = NORMAL_STATE;
		preferenceStore.addPropertyChangeListener(this);
	}
	
	public void setProject (EVCProjectModel project) {
		if (project != null) {
			this.setName("Autosaving " + project.getName());
			projectName = project.getName();
		}
		this.project = project;
	}
	
	public static AutosaveJob getInstance () {
		if (instance == null) instance = new AutosaveJob("", null);
		return instance;
	}

	/**
	 * Returns CANCEL_STATUS only when the monitor is already cancelled; every other path returns
	 * OK_STATUS, and the finally block does the rescheduling.
	 */
	protected IStatus run(IProgressMonitor monitor) {
		boolean autosave = preferenceStore.getBoolean(AUTOSAVE_KEY);
		try {
			if (monitor.isCanceled()) return Status.CANCEL_STATUS;
			if (autosave) {
				if (!paused && isAutosaveAllowed()) {
					// Returning to the normal state before saving means a successful save leads to
					// the full interval next time.
					if (state.equals(EXEC_STATE)) state = NORMAL_STATE;
					performAutosave();
				}
				else {
					state = EXEC_STATE;
				}
			}
			return Status.OK_STATUS;
		} finally {
			if (!monitor.isCanceled() && autosave) {
				// The interval preference is in minutes; for example, 10 gives 10 * 60000 = 600000
				// ms. Nothing is scheduled when autosave is off, so the job stops until
				// propertyChange schedules it again.
				if (state == EXEC_STATE) this.schedule(5000L);
				else this.schedule(preferenceStore.getInt(BACKUP_INTERVAL_KEY) * 60000);
			}
		}
	}
	
	/**
	 * Does nothing while projectName is null. Otherwise it saves the scenarios editor on the UI
	 * thread, saves the project model through a TranslatorsUtilities bound to the project and its
	 * file manager, and then writes a zipped backup.
	 */
	private void performAutosave() {
		try {
			BackupManager backupManager = BackupManager.getInstance();
			if (projectName != null) {
				GefResources.LOGGER.info("Autosave " + projectName + " STARTED");
				saveScenariosEditor();
				TranslatorsUtilities utilities = new TranslatorsUtilities();
				utilities.setProject(project);
				utilities.setFileManager(project.getFileManager());
				project.save(utilities);
				backupManager.createBackup(project, projectName);
				GefResources.LOGGER.info("Autosave " + projectName + " ENDED");
			}
		}
		catch (NullPointerException e) {
			// A NullPointerException anywhere in the save cancels this job rather than postponing
			// it.
			this.cancel();
		}
		catch (Exception e) {
			// Any other failure, including the IOException from createBackup, switches to the exec
			// state and schedules a retry in 5 seconds.
			state = EXEC_STATE;
			this.schedule(5000L);
			GefResources.LOGGER.info("Autosave " + projectName + " POSTPONED");
		}
	}

	/**
	 * Handles only the autosave, backup interval and number-of-backups keys and returns early for
	 * every other property. For each handled key, it writes the new value back into the store as a
	 * string.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getProperty().equals(AUTOSAVE_KEY)) {
			boolean activate = false;
			// The new autosave value may arrive as a String or as a Boolean, so both forms are
			// converted.
			if (event.getNewValue() instanceof String) activate = (Boolean.parseBoolean((String) event.getNewValue()));
			else activate = (Boolean) event.getNewValue();
			setPreference(AUTOSAVE_KEY, activate);
		}
		else if(event.getProperty().equals(BACKUP_INTERVAL_KEY)) {
			setPreference(BACKUP_INTERVAL_KEY, Integer.parseInt(event.getNewValue().toString()));
		}
		else if (event.getProperty().equals(NUMBER_BACKUPS_KEY)) {
			setPreference(NUMBER_BACKUPS_KEY, Integer.parseInt(event.getNewValue().toString()));
		}
		else return;
		// Stops any pending run. The job is rescheduled with the new interval only when its
		// project is the current project and autosave is enabled.
		this.cancel();
		if (EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().equals(project) 
				&& preferenceStore.getBoolean(AUTOSAVE_KEY)) this.schedule(preferenceStore.getInt(BACKUP_INTERVAL_KEY) * 60000);
		
	}
	
	private void setPreference (String preference, Object value) {
		if (preferenceStore == null || value == null) return;
		preferenceStore.setValue(preference, value.toString());
	}
	
	public boolean belongsTo (Object object) {
		if (project == null) return false;
		else return project.equals(object);
	}
	
	public EVCProjectModel getProject() {
		return project;
	}
	
	/**
	 * Posts an ActiveShellChecker to the UI thread asynchronously and immediately returns
	 * dialogConfirmed as it stands. The posted check therefore runs after this call returns, so
	 * its result can only affect a later run.
	 */
	private boolean isAutosaveAllowed() {
		PlatformUI.getWorkbench().getDisplay().asyncExec(new ActiveShellChecker(this));
		return dialogConfirmed;
	}
	
	private void saveScenariosEditor() {
		// syncExec blocks this job thread until the scenarios editor has been saved, so the
		// project save that follows sees its contents.
		PlatformUI.getWorkbench().getDisplay().syncExec(new SaveScenariosEditorTask(this));
	}

	/**
	 * Holds autosaves off while a save, export or close is running; held-off runs retry in 5 seconds
	 * @param paused True to hold autosaves off, false to let them run again
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public String getExecutionState() {
		return state;
	}
	
	/**
	 * Unlike setProject, this also renames the job when the name is null.
	 */
	public void setProjectName (String projectName) {
		this.setName("Autosaving " + projectName);
		this.projectName = projectName;
	}

}
