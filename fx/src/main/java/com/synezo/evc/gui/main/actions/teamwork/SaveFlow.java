/*
 * Pulls remote teamwork revisions into the open prototype and saves the result. run asks
 * UpdateTeamworkAction for pending revisions and stops early on a newer format version
 * (STATUS_RETRY) or a local conflict (STATUS_OFFLINE). Otherwise FetchRevisionsAction downloads
 * the revisions and applyUpdate saves the project, merges the files with TWChangesApplier, imports
 * the units and records the latest revision. Comments are then downloaded, and units added by the
 * revisions are registered from OpenProjectAction. filterStatus turns STATUS_OFFLINE into a
 * synchronization plus cancellation; after a successful run with changes it invalidates the
 * affected canvases, saves again and refreshes the workspace.
 */
package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.commentable.DownloadCommentsProcess;
import com.synezo.evc.gui.main.actions.project.CloseProjectAction;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.files.AttachmentFile;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.teamwork.TeamworkFileChange;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.evc.persistence.teamwork.TeamworkImporter;
import com.synezo.evc.persistence.teamwork.TeamworkPersistence;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.siteXmlDef.Igu.model.comments.beans.Comment;
import com.synezo.siteXmlDef.Igu.model.PropertyModel;
import com.synezo.teamwork.model.TeamworkRevision;
import com.synezo.teamwork.model.TeamworkUnit;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.updates.actions.SearchUpdatesAction;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.teamwork.FileChangeType;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

public class SaveFlow extends TeamworkActionBase {

    /**
     * When true, getNotification returns null and filterStatus skips the font and library checks.
     * Every constructor leaves it true unless SaveFlow(boolean) or setSilent2 sets it otherwise.
     */
    protected boolean silent2;

    private boolean skipLocalSave;
    /**
     * Set by run when the update query returns no revisions and forceSave is off. It skips
     * fetching and applying, makes run return STATUS_SUCCESS_LEVEL and suppresses the
     * notification.
     */
    private boolean noPendingChanges;
    /**
     * Revisions that TWChangesApplier applied in this run; undo creates it empty and applyUpdate
     * appends to it.
     */
    private ArrayList<TeamworkRevision> appliedChanges;
    /**
     * Each fetched revision paired with its downloaded file. It stays null when nothing was
     * fetched, which skips the added-unit scan in run.
     */
    private List<Pair<TeamworkRevision, File>> changeFiles;
    /**
     * Revisions reported by the update query; filterStatus compares their versions with
     * currentProject to decide whether the project is outdated.
     */
    private List<TeamworkRevision> remoteChanges;
    /**
     * ignoreConflicts skips the upcoming-change and revision-mismatch checks in run; deferSync
     * suppresses the font and library checks in filterStatus.
     */
    private boolean ignoreConflicts, deferSync;
    /**
     * Prototype used instead of the manager's own when it is non-null; see getPrototype.
     */
    private TeamworkPrototype teamworkOverride;
    /**
     * Conflicting file changes reported by the applier; filterStatus turns their paths into the
     * canvases to invalidate.
     */
    private HashSet<TeamworkFileChange> conflicts;
    private boolean loadComments;
    private boolean forceMerge;
    private boolean forceSave;
    /**
     * Result of addMissingLibraries after a successful apply. On its own it is enough to trigger
     * the post-update save in filterStatus.
     */
    private boolean hasUpdates;
    private List<Comment> comments;

    /**
     * Loaded project version, captured in run only after the update query succeeds.
     */
    private ProjectVersion currentProject;

    public SaveFlow() {
        this(null);
    }

    /**
     * this(null) has already set silent2 to true, so the flag is overwritten here with the
     * caller's value.
     */
    public SaveFlow(boolean silent) {
        this(null);
        this.silent2 = silent;
    }

    /**
     * By default comments are loaded and merging is not forced; forceSave, ignoreConflicts,
     * deferSync and skipLocalSave keep their false defaults.
     */
    public SaveFlow(TeamworkPrototype teamwork) {
        this.teamworkOverride = teamwork;
        this.noPendingChanges = false;
        this.loadComments = true;
        this.forceMerge = false;
        this.silent2 = true;
    }

    public void setDeferSync(boolean deferSync) {
        this.deferSync = deferSync;
    }

    public void setIgnoreConflicts(boolean ignoreConflicts) {
        this.ignoreConflicts = ignoreConflicts;
    }

    public void setSkipLocalSave(boolean skip) {
        this.skipLocalSave = skip;
    }

    public boolean getSkipLocalSave() {
        return skipLocalSave;
    }

    /**
     * STATUS_OFFLINE yields no message, since filterStatus handles it by synchronizing. A retry
     * offers upgrading (with save on failure) or closing the project silently. An aborted status,
     * or any other status that has base feedback, becomes a silent error notification.
     */
    @Override
    public MessageConfig getFeedback(ActionStatus status) {

        if (status.matches(STATUS_OFFLINE)) {
            return null;
        } else
            if (status.matches(STATUS_RETRY)) {
                SearchUpdatesAction action = new SearchUpdatesAction();
                action.setSaveOnFailure(true);

                CloseProjectAction closeProject = new CloseProjectAction();
                closeProject.setAskForSaveType(CloseProjectAction.AskForSaveType.SILENT);

                return new MessageConfig(MessageDialogType.WARNING,
                        Messages.getMessage("TeamworkUpdate.versionError.title"),
                        Messages.getMessage("TeamworkUpdate.versionError"),
                        action, Messages.getMessage("TeamworkUpdate.versionError.upgrade"),
                        closeProject, Messages.getMessage("TeamworkUpdate.versionError.close"), null);
            } else if (status.matches(STATUS_ABORTED)) {
                MessageConfig config = new MessageConfig(Messages.getMessage("TeamworkUpdate.genericError"));
                config.setNotificationType(JPNotification.NotificationType.ERROR);
                config.setSilent(true);
                return config;
            } else {

                MessageConfig config = super.getFeedback(status);
                if (config != null) {
                    config.setNotificationType(JPNotification.NotificationType.ERROR);
                    config.setSilent(true);
                }
                return config;
            }
    }

    /**
     * Resets appliedChanges, conflicts and comments to empty and hasUpdates to false before
     * delegating, so the collections that applyUpdate and filterStatus read start without earlier
     * results.
     */
    @Override
    public ActionStatus undo() {
        this.appliedChanges = new ArrayList<>();
        this.hasUpdates = false;
        this.conflicts = new HashSet<>();
        this.comments = new ArrayList<>();
        return super.undo();
    }

    @Override
    public ActionStatus run() {

        AppLoggers.prototyperLogger.info("Teamwork update");

        // remoteChanges and changeFiles are reset so that a run with no revisions carries nothing
        // over from an earlier run.
        remoteChanges = new ArrayList<>();
        changeFiles = null;
        UpdateTeamworkAction updateTeamworkAction
                = new UpdateTeamworkAction(getPrototype());
        // In background runs each sub-action gets onPreExecute before executeNow; the same pattern
        // repeats for the fetch, open and apply steps below.
        if (this.isBackground()) {
            updateTeamworkAction.onPreExecute();
        }
        // A failed query or a null result list cancels before any project state is read or saved.
        if (updateTeamworkAction.executeNow().isError()
                || updateTeamworkAction.getResults() == null) {
            return ActionStatus.CANCELLED;
        }

        currentProject = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getLoadedVersion();

        noPendingChanges = false;
        if (!updateTeamworkAction.getResults().isEmpty()) {
            remoteChanges = updateTeamworkAction.getResults();

            ProjectVersion latestVersionNumber = ProjectVersion.DEFAULT;

            // Any revision from a version newer than ProjectVersion.DEFAULT stops with STATUS_RETRY before
            // anything is fetched or applied.
            for (TeamworkRevision teamworkRevision : remoteChanges) {
                if (latestVersionNumber.compareTo(teamworkRevision.getJpVersion()) < 0) {
                    return STATUS_RETRY;
                }
            }

            // Either check ends the run with STATUS_OFFLINE, which filterStatus reports as
            // CANCELLED after starting a SynchronizeAction with cause CHANGES, unless the manager
            // is stashing.
            if (!ignoreConflicts) {
                if (hasUpcomingChanges(updateTeamworkAction.getResults())) {
                    AppLoggers.prototyperLogger.error("TWUpdate conflict: upcoming changes");
                    return SaveFlow.STATUS_OFFLINE;
                } else if (collectMissingLibraryIds()) {
                    AppLoggers.prototyperLogger.error("TWUpdate conflict: already updated");
                    return SaveFlow.STATUS_OFFLINE;
                }
            }
        } else {
            // An empty result means nothing is pending unless forceSave is set; in that case the
            // fetch and apply still run.
            noPendingChanges = !forceSave;
        }

        ActionStatus resultStatus = ActionStatus.SUCCESS;
        // A fetch error aborts the run; otherwise applyUpdate's status becomes the run's result.
        if (!noPendingChanges) {
            FetchRevisionsAction fetchRevisionsAction
                    = new FetchRevisionsAction(getPrototype());
            if (this.isBackground()) {
                fetchRevisionsAction.onPreExecute();
            }
            if (fetchRevisionsAction.executeNow().isError()) {
                return STATUS_ABORTED;
            }
            this.changeFiles = fetchRevisionsAction.getResults();
            resultStatus = applyUpdate(getPrototype());
        }

        // Comments load after a successful apply, or when nothing was pending, as long as
        // loadComments is on. They load without a confirm dialog and without a refresh.
        if (resultStatus.isOK() && loadComments) {
            DownloadCommentsProcess downloadCommentsProcess
                    = new DownloadCommentsProcess();
            downloadCommentsProcess.onPreExecute();
            downloadCommentsProcess.setConfirmDialog(false);
            downloadCommentsProcess.setRefreshAfter(false);
            downloadCommentsProcess.executeNow();
            this.comments = downloadCommentsProcess.getComments();
        }

        // Paths of files added by any fetched revision are collected. If there are any, the
        // prototype is reopened through OpenProjectAction to obtain its units. Each unit whose key
        // matches an added path is registered with the manager, and its project item, when it is a
        // PropertyModel, fires a p_teamwork_block property change.
        if (changeFiles != null) {
            List<String> addedUnits = new ArrayList<>();
            for (Pair<TeamworkRevision, File> change : changeFiles) {
                for (TeamworkFileChange changeFile : change.getFirst().getFileChanges()) {
                    if (changeFile.getChangeType().equals(FileChangeType.ADD)) {
                        addedUnits.add(changeFile.getPath());
                    }
                }
            }

            if (addedUnits.size() > 0) {
                OpenProjectAction openprotototype
                        = new OpenProjectAction(getPrototype(), false, false);
                if (this.isBackground()) {
                    openprotototype.onPreExecute();
                }
                if (!openprotototype.executeNow().matches(ActionStatus.SUCCESS)) {
                    AppLoggers.prototyperLogger.error("TWUpdate: cant get blocks.");
                    return STATUS_OFFLINE;
                }

                for (TeamworkUnit obtainedUnit : openprotototype.getUnits()) {
                    if (addedUnits.contains(obtainedUnit.getKey())) {
                        Application.instance.getTeamworkManager().putUnit(obtainedUnit);
                        TeamworkItem unit
                                = TeamworkUnitUtils.findUnitOfType(
                                        obtainedUnit.getKey(), obtainedUnit.getType(),
                                        EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
                        if (unit instanceof PropertyModel) {
                            ((PropertyModel) unit).firePropertyChange("p_teamwork_block", null, null);
                        }
                    }
                }
            }
        }

        // With nothing pending the run reports STATUS_SUCCESS_LEVEL instead of the SUCCESS held in
        // resultStatus.
        if (noPendingChanges) {
            return STATUS_SUCCESS_LEVEL;
        }
        return resultStatus;
    }

    /**
     * The project is saved before merging. The merged files are then imported from the base
     * directory, and only after that are the applied revisions recorded and the prototype info
     * written. A save error is returned as is; any later failure returns STATUS_ABORTED.
     */
    private ActionStatus applyUpdate(TeamworkPrototype prototype) {

        //Save prototype
        ActionStatus saveProjectStatus = saveProject(true);
        if (saveProjectStatus.isError()) {
            return saveProjectStatus;
        }

        String prototypeDirectory = Application.instance.getTeamworkManager().getBaseDir();
        // forceMerge is passed straight through to the applier.
        TWChangesApplier applyChangesAction = new TWChangesApplier(this.changeFiles, prototypeDirectory, this.forceMerge);
        if (this.isBackground()) {
            applyChangesAction.onPreExecute();
        }
        applyChangesAction.setSilent(false);

        ActionStatus result = applyChangesAction.executeNow();

        if (result.isError()) {
            AppLoggers.prototyperLogger.error("Error applying update");
            return STATUS_ABORTED;
        }

        // the open project takes the applied units, read from the base folder they were applied to
        try {
            TeamworkImporter.importUnits(Application.instance.getTeamworkManager(), applyChangesAction.getIndex(),
                    prototypeDirectory, prototypeDirectory, prototypeDirectory + File.separator + AttachmentFile.COMMENTS_ATTACHMENTS_PATH,
                    prototypeDirectory + File.separator + "fonts", prototypeDirectory + File.separator + "snapshots",
                    new ArrayList<>(), prototypeDirectory);
        } catch (Exception e) {
            AppLoggers.prototyperLogger.error("Error importing update", e);
            return STATUS_ABORTED;
        }

        this.appliedChanges.addAll(applyChangesAction.getResults());
        // the local copy now holds the last revision applied
        appliedChanges.forEach(applied -> prototype.setLatestRevision(applied.getNumber()));
        // and its info file says so (the units' refresh after the update reads the prototype from it)
        try {
            TeamworkPersistence.writePrototypeInfo(Application.instance.getTeamworkManager().getPrototypeInfoPath(), Application.instance.getTeamworkManager());
        } catch (java.io.IOException e) {
            return STATUS_ABORTED;
        }

        // hasUpdates and conflicts are set only when the whole apply succeeded. After an earlier
        // return they keep the values undo gave them.
        this.hasUpdates = addMissingLibraries();
        this.conflicts = applyChangesAction.getConflicts();
        return result;
    }

    /**
     * STATUS_OFFLINE is always reported as CANCELLED, after a synchronization is started when the
     * manager is not stashing. A successful run that applied revisions, found library updates or
     * downloaded comments triggers a second save; every other status passes through unchanged.
     */
    @Override
    public ActionStatus filterStatus(ActionStatus status) {

        if (status.matches(STATUS_OFFLINE)) {
            if (!Application.instance.getTeamworkManager().getStashing()) {
                new SynchronizeAction(SynchronizeAction.TWSynchronizeCause.CHANGES).executeNow();
            }
            return ActionStatus.CANCELLED;
        } else
            if (status.isOK() && (!appliedChanges.isEmpty() || hasUpdates
                    || (comments != null && !comments.isEmpty()))) {

                // Conflicts of type DELETE give the canvases to drop, and those of type MODIFY or
                // ADD give the canvases to add. Both lists are invalidated in the canvas registry
                // before the save that receives them.
                List<String> dependentCanvasesToDelete = conflicts
                        .stream()
                        .filter(a -> a.getChangeType()
                        .equals(FileChangeType.DELETE))
                        .map(a -> a.getPath())
                        .collect(Collectors.toList());
                List<String> dependentCanvasesToAdd = conflicts
                        .stream()
                        .filter(a -> a.getChangeType()
                        .equals(FileChangeType.MODIFY)
                        || a.getChangeType().equals(FileChangeType.ADD))
                        .map(a -> a.getPath())
                        .collect(Collectors.toList());

                // isOutdated becomes true as soon as one remote revision's version differs from
                // the loaded project version. For example, if every revision carries the loaded
                // version, it stays false and the save gets true as its second argument.
                boolean isOutdated = false;
                for (TeamworkRevision appliedChange : remoteChanges) {
                    if (!currentProject.equals(appliedChange.getJpVersion())) {
                        isOutdated = true;
                        break;
                    }
                }

                Application.instance.getCanvasRegistry().invalidate(dependentCanvasesToAdd);
                Application.instance.getCanvasRegistry().invalidate(dependentCanvasesToDelete);

                status = saveProjectWithOptions(true, !isOutdated, dependentCanvasesToAdd, dependentCanvasesToDelete, true, null);

                if (status.isError()) {
                    return status;
                }
                // The teamwork state is reset and the workspace refreshed only after a successful
                // save; a save error returns before either happens.
                resetTeamworkState(true);
                Application.instance.getWorkspace().refresh();

                // Missing fonts and library updates are checked only for foreground, non-silent
                // runs that neither skip the local save nor defer synchronization.
                if (!isBackground() && !silent2 && !getSkipLocalSave() && !deferSync) {
                    checkMissingFonts();
                    runLibrariesUpdate();
                }
            }
        return status;
    }

    /**
     * Returns true at the first file change of any revision for which the manager's needsBlock
     * reports true for that path and unit type; an empty list gives false.
     */
    private boolean hasUpcomingChanges(List<TeamworkRevision> results) {
        for (TeamworkRevision result : results) {
            for (TeamworkFileChange change : result.getFileChanges()) {

                String filePath = change.getPath();
                if (Application.instance.getTeamworkManager().needsBlock(filePath, change.getUnitType())) {
                    return true;
                }
            }
        }
        return false;
    }

    // True when the revision stored on disk differs from the prototype's latest revision count
    @SneakyThrows
    private boolean collectMissingLibraryIds() {
        TeamworkManager2 manager = Application.instance.getTeamworkManager();
        int libraryLatestRevisionCount, prototypeLatestRevisionCount;
        prototypeLatestRevisionCount = manager.getPrototype().getLatestRevisionCount();
        libraryLatestRevisionCount = prototypeLatestRevisionCount;
        String projectDir = manager.getProjectDir();
        int libraryLatestRevision = libraryLatestRevisionCount;
        try {
            String filePath
                    = projectDir + File.separator + TeamworkManager2.PROTOTYPE_INFO_FILE;
            // A read failure leaves this equal to the prototype's count, so the method then
            // returns false.
            libraryLatestRevision = TeamworkPersistence.readCurrentRevision(filePath);
        } catch (Exception e) {
            // keep the prototype's count when the file can't be read
        }

        if (libraryLatestRevision != libraryLatestRevisionCount) {
            return true;
        }
        return false;
    }

    public ArrayList<TeamworkRevision> getAppliedChanges() {
        return appliedChanges;
    }

    @Override
    public boolean isAvailable() {
        // Requires the base availability, a busy teamwork manager, and a current revision that
        // differs from the latest revision count.
        if (!super.isAvailable() || !Application.instance.getTeamworkManager().getBusy()) {
            return false;
        }

        TeamworkPrototype prototype = Application.instance.getTeamworkManager().getPrototype();
        if (prototype.getCurrentRevision() == prototype.getLatestRevisionCount()) {
            return false;
        }
        return true;
    }

    public HashSet<TeamworkFileChange> getConflicts() {
        return conflicts;
    }

    @Override
    public JPNotification getNotification() {

        // Because silent2 starts true, only callers that clear it ever see TW_GET_CHANGES, and
        // even then only when something was pending.
        if (noPendingChanges || silent2) {
            return null;
        }
        return NotificationList.createNotification(NotificationList.Notifications.TW_GET_CHANGES);
    }

    public void setSilent2(boolean silent) {
        this.silent2 = silent;
    }

    public void setLoadComments(boolean loadComments) {
        this.loadComments = loadComments;
    }

    public void setForceMerge(boolean forceMerge) {
        this.forceMerge = forceMerge;
    }

    /**
     * The override is used first, then the manager's prototype while the manager is busy.
     * Otherwise the result is null, and that null is what the update, fetch, open and apply steps
     * receive.
     */
    protected TeamworkPrototype getPrototype() {
        if (teamworkOverride != null) {
            return teamworkOverride;
        } else if (Application.instance.getTeamworkManager().getBusy()) {
            return Application.instance.getTeamworkManager().getPrototype();
        } else {
            return null;
        }
    }

    @Override
    public String getAccountId() {
        return Messages.getMessage("TeamworkUpdate.updating");
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.TEAMWORK_UPDATE;
    }

    /** A forced save fetches and applies revisions even when nothing is pending. */
    public void setForceSave(boolean forceSave) {
        this.forceSave = forceSave;
    }
}
