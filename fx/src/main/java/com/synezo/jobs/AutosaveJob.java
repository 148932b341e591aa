package com.synezo.jobs;

import com.synezo.backups.BackupManager;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectChangeSet;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.reporter.ErrorHandler;
import com.synezo.siteXmlDef.Igu.model.SaveInfo;
import com.synezo.utils.logs.AppLoggers;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Represents a background Eclipse job that takes care of autosaving a project.
 *
 */
public class AutosaveJob extends BaseJob
{
    /**
     * The name used to autosave the project.
     */
    public static final String AUTOSAVE_NAME  = "autosave";

    /**
     * The saved name of the project.
     */
    private String projectName;

    /**
     * The actual project.
     */
    private EVCProjectModel project;

    protected int failureCount;

    /**
     * Current state of the autosaving job.
     */
    private AutosaveState state;

    /**
     * Indicates whether autosave is being executed or not.
     */
    private boolean executing;

    private static AutosaveJob instance;

    /**
     * Represents the states of the autosave job.
     */
    private enum AutosaveState
    {
        /**
         * Indicates the the job needs immediate execution.
         */
        NEEDS_EXECUTION,

        POSTPONED,

        /**
         * Indicates that the autosave is running normally.
         */
        NORMAL,

        /**
         * Indicates that the autosave is being executed.
         */
        EXECUTING;
    }

    /**
     * Creates a new autosave job for a specific project.
     *
     * @param name The name of this job.
     * @param project The project that will be saved automatically.
     */
    private AutosaveJob(String name, EVCProjectModel project)
    {
        super(name);

        // Set up internal variables.
        this.project = project;
        this.projectName = project != null ?
                            project.getName() :
                            null;
        state = AutosaveState.NORMAL;
    }

    /**
     * Sets the project for this job to autosave.
     *
     * @param project The new project that will be saved.
     */
    public void setProject(EVCProjectModel project)
    {
        // Set up internal variables.
        if (project != null)
        {
            // A null project keeps the previous job name and project name and only clears the
            // project reference.
            setName("Autosaving " + project.getName());
            projectName = project.getName();
        }

        this.project = project;
    }

    public static AutosaveJob getInstance()
    {
    	if (instance == null) instance = new AutosaveJob("", null);

        return instance;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor)
    {
        // Read once so the finally block decides on rescheduling with the same value. When
        // autosave is disabled nothing is rescheduled, and the job stays idle until it is
        // scheduled again.
        boolean enableAutosave = Preferences2.get(Boolean.class, PreferenceKeyType.ENABLE_AUTOSAVE).booleanValue();

        try
        {
	        // Check if the job has been canceled.
	        if (monitor.isCanceled()) return Status.CANCEL_STATUS;
	        else if (enableAutosave)
	        {
	        	// With no connection, no session or a save still running, the state asks for a
	        	// short retry instead of a full interval.
	        	if (!isConnectionAvailable() || !isSessionActive() || isExecuting())
	    		{
	        		state = AutosaveState.NEEDS_EXECUTION;
	    		}
	        	else
	        	{
		        	state = AutosaveState.NORMAL;

		        	try
		            {
		        		// If the application is not ready, the state stays NORMAL and the job
		        		// waits a full interval.
		        		if (Application.instance.isReady())
		        		{
				            setExecuting(true);

				            autosave();
		        		}
		            }
		            catch(Exception ex)
		            {
		            }
		        	finally
		        	{
			            setExecuting(false);
		        	}
	        	}
	    	}
        }
        finally
        {
            if (!monitor.isCanceled() && enableAutosave)
            {
	            // Only NEEDS_EXECUTION gets the 5,000 ms retry, so a POSTPONED failure waits the
	            // normal interval. The interval preference is in minutes and keeps its fraction:
	            // 2.5 gives 2.5 × 60,000 = 150,000 ms.
	            if (state.equals(AutosaveState.NEEDS_EXECUTION)) schedule(5 * 1000L);
	            else schedule((long) (Preferences2.get(Double.class, PreferenceKeyType.BACKUP_INTERVAL).doubleValue() * 60000L));
            }
        }

        return Status.OK_STATUS;
    }

    /**
     * Autosaves a project, making the necessary backups.
     */
    private void autosave()
    {
        SaveInfo saveInfo = null;
        boolean needsInmediateExecution = false;

        try
        {
            BackupManager manager = BackupManager.getInstance();

            // Nothing is saved while no project name is set.
            if (projectName != null)
            {
                ProjectChangeSet projectChangeSet = ProjectChangeSet.fromModel(project);

                AppLoggers.prototyperLogger.info("Autosave " + projectName + " STARTED");

                saveInfo = project.save(project.getProjectState(), projectChangeSet, true);

	            if (saveInfo.getError())
	            {
	            	needsInmediateExecution = true;

	            	AppLoggers.prototyperLogger.info("Autosave ERROR " + saveInfo.getErrorMessage());
	            }
	            else
	            {
		            // The backup is taken only after a save without errors.
		            manager.backup(project, projectName);

		            AppLoggers.prototyperLogger.info("Autosave " + projectName + " ENDED");
	            }
            }
        }
        catch (NullPointerException e)
        {
            // A NullPointerException ends autosaving, for example when a project name is set but
            // setProject(null) has cleared the project. Cancelling the running job marks its
            // monitor cancelled, so run does not reschedule it.
            AppLoggers.prototyperLogger.info("Autosave CANCELLED");

            cancel();
        }
        catch (Exception e)
        {
        	// Any other failure postpones this autosave. The failure itself is logged and
        	// reported here.
        	needsInmediateExecution = true;

        	AppLoggers.prototyperLogger.info("Autosave ERROR " + e.getMessage());
        	ErrorHandler.report(e, ErrorHandler.ErrorHandlingType.ONLY_SEND_REPORT);
        }

        if (needsInmediateExecution)
        {
	        try
	        {
		        if (saveInfo != null)
		        {
		            AppLoggers.prototyperLogger.error("SAVE EXCEPTIONS");

		            for (Exception ex : saveInfo.getExceptionsList())
		            {
		                if (ex != null)
		                {
		                    AppLoggers.prototyperLogger.info(ex.getMessage());

		                    StackTraceElement elems[] = ex.getStackTrace();

		                    // Only the first four frames of each save exception are logged.
		                    for (int i = 0; i < 4 && i < elems.length; i++)
		                    {
		                        AppLoggers.prototyperLogger.info(elems[i]);
		                    }
		                }
		            }

		            Throwable e = new RuntimeException();
		    		ErrorHandler.report(e, ErrorHandler.ErrorHandlingType.ONLY_SEND_REPORT);
		        }
	        }
	        catch(Exception ex) {}

	        // POSTPONED does not trigger the short retry in run.
	        state = AutosaveState.POSTPONED;

            AppLoggers.prototyperLogger.info("Autosave " + projectName + " POSTPONED");
        }
    }

    public void scheduleNext()
    {
        // Same interval as a normal run: the preference in minutes times 60,000 ms.
        schedule((long) (Preferences2.get(Double.class, PreferenceKeyType.BACKUP_INTERVAL).doubleValue() * 60000L));
    }

    /**
     * Returns whether this job belongs to the given project.
     */
    public boolean belongsTo(Object object)
    {
        // Without a project the job belongs to nothing.
        return project == null ?
                false :
                project.equals(object);
    }

    /**
     * Returns the project that autosaves.
     */
    public EVCProjectModel getProject()
    {
        return project;
    }

    /**
     * Returns the autosave state.
     */
    public AutosaveState getAutosaveState()
    {
        return state;
    }

    /**
     * Sets the name of the project.
     */
    public void setProjectName(String name)
    {
    	setName("Autosaving " + name);
        projectName = name;
    }

    /**
     * Sets whether the autosave is being executed o not.
     */
    public void setExecuting(boolean executing)
    {
        this.executing = executing;
    }

    /**
     * Returns whether the autosave is being executed or not.
     */
    public boolean isExecuting()
    {
        return executing;
    }
}
