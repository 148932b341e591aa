package com.synezo.evc.gui.main.actions.project;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.operations.SaveProjectOperation;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.persistence.recent.RecentEntry;
import com.synezo.evc.persistence.teamwork.TeamworkPersistence;
import com.synezo.jobs.AutosaveJob;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class SaveProjectAction extends ParameterizedAction
{
    public static final String ID = "com.synezo.evc.igu.actions.saveProject";

    protected SaveProjectOperation saveOperation;
    protected ActionStatus saveStatus;
    protected boolean inBackground;
    protected boolean keepModified = true;
    protected boolean showSaveError = false;
    protected boolean forceSave = false;

    // Lists with the updated and deleted files and folders
    protected List<ProjectElement> deletedUnits = new ArrayList<ProjectElement>();
    protected List<ProjectElement> modifiedUnits = new ArrayList<ProjectElement>();

    public SaveProjectAction()
    {
        super();
        inBackground = false;
    }

    @Override
    public ActionStatus undo()
    {
        // Mark the autosave job as executing
        AutosaveJob.getInstance().setExecuting(true);
        return super.undo();
    }

    @Override
    public boolean isAvailable()
    {
        // Check if there is an open project
        return Application.instance.getEditorManager().getProject() != null;
    }

    public void setInBackground(boolean inBackground)
    {
        this.inBackground = inBackground;
    }

    @Override
    public ActionStatus run()
    {
        EVCProjectModel model = Application.instance.getEditorManager().getProject();
        String path = model.getPathFile();

        // No save path, no previous save
        if (path == null)
        {
            return new SaveAsProjectAction().executeNow();
        }

        // Stash teamwork changes and write to project
        this.saveStatus = null;
        try
        {
            TeamworkManager2 teamworkManager = Application.instance.getTeamworkManager();
            if (teamworkManager.getPrototype() != null)
            {
                if (teamworkManager.getPrototype() != null)
                {
                    TeamworkPersistence.writeStashedChanges(teamworkManager.getStashInfoPath(), teamworkManager);
                }
            }

            // Perform save project
            this.saveStatus = saveProject(model, path);

            // Write to disk the prototype info and folder tree
            if (teamworkManager.getPrototype() != null)
            {
                teamworkManager.getPrototype().update();
                TeamworkPersistence.writePrototypeInfo(teamworkManager.getPrototypeInfoPath(), teamworkManager);
                TeamworkPersistence.saveFolderTree(teamworkManager.getStashResourcePath(), teamworkManager);
            }
        }
        catch (Exception e)
        {
            // A save that did not end with a status is handled as an exception below
            if (saveStatus == null)
            {
                saveStatus = ActionStatus.EXCEPTION;
            }
        }

        // Failed saves return without showing any dialog
        if (showSaveError)
        {
            if (saveStatus == ActionStatus.FAILED || saveStatus == ActionStatus.REJECTED
                    || saveStatus == ActionStatus.EXCEPTION)
            {
                return ActionStatus.HANDLED;
            }
        }

        if (saveStatus == ActionStatus.FAILED || saveStatus == ActionStatus.REJECTED)
        {
            new SaveAsProjectAction().executeNow();
            return ActionStatus.HANDLED;
        }
        else if (saveStatus == ActionStatus.EXCEPTION)
        {
            SaveExceptionAction saveExceptionDialog =
                    new SaveExceptionAction(model, path, Messages.getMessage("SaveExceptionDialog.description"),
                            false);
            saveExceptionDialog.executeNow();
            return ActionStatus.EXCEPTION;
        }

        // Update project model modified state
        Application.instance.getCommandStack().setModified(false);
        if (!keepModified)
        {
            Application.instance.getCommandStack().setModified(true);
        }

        Application.instance.getCommandStack().markSaved();

        return ActionStatus.SUCCESS;
    }

    /**
     * This method saves the current project and handles the result status.
     * 
     * @param model - The EVC project model associated with the project
     * @param path - the project path
     * @return the operation status
     */
    protected ActionStatus saveProject(EVCProjectModel model, String path) throws Exception
    {
        this.saveOperation = createSaveOperation(model, path);
        AppLoggers.prototyperLogger.info("Save: " + path);

        // Execute the save job and return the status
        if (!inBackground)
            this.saveStatus = executeWithProgress(asJob(saveOperation), Messages.getMessage("SaveProject.savingTitle"));
        else
            this.saveStatus = asJob(saveOperation).call();

        return saveStatus;
    }

    /**
     * Create and configure the operation with the input parameters
     * 
     * @param model the model of the project to be saved
     * @param path the path of the project
     * @return the operation that saves the project
     */
    protected SaveProjectOperation createSaveOperation(EVCProjectModel model, String path)
    {
        SaveProjectOperation operation = new SaveProjectOperation(model);

        // Set operation parameter list
        OperationParameters parameters = new OperationParameters();

        parameters.put(ParameterKeyType.PATH.name(), path);
        parameters.put(ParameterKeyType.MODIFIED_UNITS.name(), modifiedUnits);
        parameters.put(ParameterKeyType.DELETED_UNITS.name(), deletedUnits);

        operation.setParameters(parameters);

        // The modified state is not kept if the model needs a full save (a project of an old file version)
        if (keepModified && Boolean.TRUE.equals(model.isOldFileVersion()))
            keepModified = false;
        operation.setKeepModified(keepModified);

        operation.setForceSave(forceSave);

        return operation;
    }

    public void setKeepModified(boolean keepModified)
    {
        this.keepModified = keepModified;
    }

    /**
     * Creates a job from an operation
     *
     * @param operation the operation to run
     * @return the operation to run as a job
     */
    protected StatusTask asJob(final SaveProjectOperation operation)
    {
        return () -> {
            try
            {
                return operation.execute();
            }
            catch (ExecutionException e)
            {
                return ActionStatus.EXCEPTION;
            }
        };
    }

    @Override
    public String getMenuLabel()
    {
        return Messages.getMessage("FileMenu.Safe");
    }

    @Override
    public String getShortcutText()
    {
        return ShortcutEnum.SAVE.getShortcut();
    }

    public boolean isUndoable()
    {
        return false;
    }

    @Override
    public ActionStatus filterStatus(ActionStatus status)
    {
        // Mark the autosave job as not executing
        AutosaveJob.getInstance().setExecuting(false);
        Application.instance.getEditorManager().getProject().getProjectState().setSaving(false);

        // Update prototype status in recents
        if (status.isOK())
        {
            RecentEntry item =
                    Application.instance.getRecentsManager().findRecentByPath(Application.instance.getEditorManager().getProject().getPath());

            if (item != null)
            {
                if (!item.isTeamwork())
                {
                    if (item.isAvailable())
                    {
                        item.copyThumbnail(Application.instance.getEditorManager().getProject());
                    }

                    item.firePropertyChange("RecentFileRefresh", null, null, null);
                }
            }
        }

        return super.filterStatus(status);
    }

    @Override
    public MetricActionNames getMetricName()
    {
        return null;
    }

    /**
     * Set if a failed save returns without showing the "save as" or error dialogs
     *
     * @param showSaveError true to return without dialogs when the save fails
     */
    public void setShowSaveError(boolean showSaveError)
    {
        this.showSaveError = showSaveError;
    }

    /**
     * Set if the save must be done even if there are no modified files from last save
     *
     * @param forceSave true to force the save
     */
    public void setForceSave(boolean forceSave)
    {
        this.forceSave = forceSave;
    }

    /**
     * Set the deleted projects and folders in the project
     *
     * @param list the deleted files and folders
     */
    public void setDeletedUnits(List<ProjectElement> list)
    {
        this.deletedUnits = list;
    }

    /**
     * Set the deleted projects and folders in the project, keeping only the project items of the list
     *
     * @param list the deleted files and folders
     */
    public void setDeletedUnits2(List<TeamworkItem> list)
    {
        List<ProjectElement> filteredList = new ArrayList<ProjectElement>();
        for (TeamworkItem unit : list)
        {
            if (unit instanceof ProjectElement)
                filteredList.add((ProjectElement) unit);
        }
        this.deletedUnits = filteredList;
    }

    /**
     * Set the modified projects and folders in the project, keeping only the project items of the list
     *
     * @param list the modified files and folders
     */
    public void setModifiedUnits(List<TeamworkItem> list)
    {
        List<ProjectElement> filteredList = new ArrayList<ProjectElement>();
        for (TeamworkItem unit : list)
        {
            if (unit instanceof ProjectElement)
                filteredList.add((ProjectElement) unit);
        }
        this.modifiedUnits = filteredList;
    }

    /** Set when the caller already decided to save, so no confirmation is asked. */
    protected boolean skipConfirmation = false;
    /** Set when a notification is shown once the save ends. */
    protected boolean showNotification = false;
    /** Set when the teamwork changes already stashed are saved rather than collected again. */
    protected boolean useCachedChanges = false;

    public void setSkipConfirmation(boolean skipConfirmation)
    {
        this.skipConfirmation = skipConfirmation;
    }

    public boolean isSkipConfirmation()
    {
        return skipConfirmation;
    }

    public void setShowNotification(boolean showNotification)
    {
        this.showNotification = showNotification;
    }

    public boolean isShowNotification()
    {
        return showNotification;
    }

    public void setUseCachedChanges(boolean useCachedChanges)
    {
        this.useCachedChanges = useCachedChanges;
    }

    public boolean isUseCachedChanges()
    {
        return useCachedChanges;
    }
}
