/*
 * Discards local prototype changes by rebuilding the project from the server copy. run backs the
 * project directory up to a temporary folder, then either loads the base content at the server
 * revision when it differs from the committed one, or deletes the content folders, downloads and
 * unpacks the prototype, applies later revisions, reopens it and downloads comments again.
 * filterStatus runs after run: it resumes the editor listeners that run suspended, restores the
 * backup and closes the project when the save was cancelled, and deletes the temporary folders.
 */
package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.commentable.DownloadCommentsProcess;
import com.synezo.evc.gui.main.actions.project.CloseProjectAction;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.persistence.teamwork.TeamworkPersistence;
import com.synezo.teamwork.model.TeamworkRevision;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * Teamwork action to update the current state of the local prototype file with the commited state in the server.
 */
public class TeamworkRevertAction extends OpenTeamworkAction {

    /**
     * Set by run; rollbackChanges copies the backup back into it.
     */
    private File prototypeDir;
    /**
     * Temporary copy of the project directory taken before any file is deleted; removed in
     * filterStatus.
     */
    private File backupDir;
    /**
     * Revisions fetched after the unpacked one, each with its file; deleteTempFiles removes the
     * directory of the first file.
     */
    private List<Pair<TeamworkRevision, File>> revisionBackups;

    public TeamworkRevertAction(TeamworkPrototype prototype) {
        super(prototype);
    }

    @Override
    public ActionStatus undo() {
        // Background runs skip the question; declining returns CANCEL before any file is touched.
        if (!isBackground()) {
            if (!confirmQuestion(Messages.getMessage("TeamworkRevert.questionAll"),
                    Messages.getMessage("TeamworkRevert.title"))) {
                return ActionStatus.CANCEL;
            }
        }
        return super.undo();
    }

    @Override
    public ActionStatus run() {
        // Paired with resumeListeners at the start of filterStatus.
        Application.instance.getEditorManager().suspendListeners();

        TeamworkManager2 teamworkManager = Application.instance.getTeamworkManager();

        String prototypePath = teamworkManager.getProjectDir();
        prototypeDir = new File(prototypePath);
        // On copy failure IO_ERROR is returned here and backupDir is not assigned.
        Pair<ActionStatus, File> tempDir = copyToTempDir(prototypeDir);
        if (tempDir.getFirst().isError()) {
            return tempDir.getFirst();
        }
        backupDir = tempDir.getSecond();
        String baseContentDirPath = prototypePath + File.separator + TeamworkManager2.BASE_DIR;
        String currentContentDirPath = prototypePath + File.separator + TeamworkManager2.CURRENT_DIR;

        Integer committedRevision = teamworkManager.getLatestRevision();
        Integer serverRevision = committedRevision;
        try {
            // serverRevision starts as the committed revision, so any failure reading the info
            // file counts as equal revisions and skips the early load below.
            serverRevision = TeamworkPersistence.readCurrentRevision(teamworkManager.getPrototypeInfoPath());
        } catch (Exception e) {
        }

        // Example: committed 5 and info file 6 give a load of the base content at revision 6 and
        // an immediate return, with no deletion or download.
        if (committedRevision != null && !committedRevision.equals(serverRevision)) {
            //the revisions differ, forcing prototype download
            ActionStatus openPrototypeStatus = loadPrototype(baseContentDirPath, getPrototype(), true, true, false, false, serverRevision);
            if (openPrototypeStatus.isError()) {
                AppLoggers.prototyperLogger.error("Cannot open prototype");
            }
            return openPrototypeStatus;
        }

        System.gc();
        // Both content folders are removed so the unpacked download replaces them fully; the
        // backup made above is what rollback restores.
        FileUtils.deepDeleteDir(baseContentDirPath);
        FileUtils.deepDeleteDir(currentContentDirPath);
        // Read-only prototypes are downloaded without history.
        boolean withHistory = !getPrototype().isReadOnly();
        TeamworkPrototype usedPrototype = getPrototype();
        DownloadPrototypeAction downloadPrototype = new DownloadPrototypeAction(usedPrototype.getId(), withHistory);
        ActionStatus downloadPrototypeAction = downloadPrototype.executeNow();

        // Any status that is not OK is reported as DOWNLOAD_ERROR.
        if (!downloadPrototypeAction.isOK()) {
            return ActionStatus.DOWNLOAD_ERROR;
        }

        ActionStatus currentRevReach = null;
        Pair<ActionStatus, Pair<Long, Integer>> status = unpackPrototype(
                downloadPrototype.getPrototypeFile(), prototypeDir.getAbsolutePath());
        if (status.getFirst().isError()) {
            return status.getFirst();
        }
        Pair<Long, Integer> statusInfo = status.getSecond();
        // The second value of the pair is the revision of the unpacked copy; the first is not used
        // here.
        Integer currentRevision = statusInfo.getSecond();
        // the revisions committed after the downloaded one, applied to its base: the copy reaches the server's revision
        FetchRevisionsAction fetchRevisions = new FetchRevisionsAction(getPrototype(), currentRevision, null);
        currentRevReach = fetchRevisions.executeNow();
        revisionBackups = fetchRevisions.getResults();
        // Example: unpacked at 7 with revisions 8 and 9 fetched, both are applied to the base
        // folder and currentRevision becomes 9; with none fetched it stays 7 and the fetch status
        // alone decides.
        if (!currentRevReach.isError() && !revisionBackups.isEmpty()) {
            currentRevReach = new TWChangesApplier(revisionBackups, baseContentDirPath, true).executeNow();
            currentRevision = revisionBackups.get(revisionBackups.size() - 1).getFirst().getNumber();
        }
        if (currentRevReach.isError()) {
            return currentRevReach;
        }

        ActionStatus openPrototypeStatus = loadPrototype(baseContentDirPath, getPrototype(), false, true, false, false, currentRevision);
        if (openPrototypeStatus.isError()) {
            AppLoggers.prototyperLogger.error("Cannot open prototype");
            return openPrototypeStatus;
        }

        // Zeroed before the comments download that follows, which runs without a confirmation
        // dialog.
        Application.instance.getTeamworkManager().getProject().getSettings().setLastCommentsUpdate(0L);

        //download comments again
        DownloadCommentsProcess commentsProcess = new DownloadCommentsProcess(prototype);
        commentsProcess.setConfirmDialog(false);
        commentsProcess.onPreExecute();
        commentsProcess.executeNow();

        try {
            // On a save failure the manager is disconnected and IO_ERROR returned; restoring files
            // is left to rollbackChanges.
            teamworkManager.reset();
            Application.instance.getTeamworkManager().firePropertyChange("p_teamwork_upload", null, null);
            TeamworkPersistence.savePrototype(teamworkManager);
        } catch (IOException e) {
            teamworkManager.disconnect();
            AppLoggers.prototyperLogger.error("Connect - Could not save Teamwork necessary files", e);
            return ActionStatus.IO_ERROR;
        }

        return ActionStatus.OK;
    }

    private void restoreFiles(File dir, File dirBack) {
        // A null argument or a missing backup does nothing; copy errors are printed and not
        // propagated, so rollbackChanges still goes on to confirmDisconnect.
        if (dir == null || dirBack == null) {
            return;
        }
        if (dirBack.exists()) {
            //copy the backup over the directory
            try {
                FileUtils.copyDirectoryTo(dirBack.getAbsolutePath(), dir.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private Pair<ActionStatus, File> copyToTempDir(File prototypeDir) {
        File tempDir;
        // A random UUID name gives each run its own folder under the temp directory.
        tempDir = new File(FileUtils.getTempDir() + File.separator + UUID.randomUUID());
        ActionStatus status = ActionStatus.OK;
        try {
            FileUtils.copyDirectoryTo(prototypeDir.getAbsolutePath(), tempDir.getAbsolutePath());
        } catch (IOException e) {
            status = ActionStatus.IO_ERROR;
            // The partial copy is removed, but the File is still returned alongside IO_ERROR.
            FileUtils.deepDeleteDir(tempDir.getAbsolutePath());
        }
        return  new Pair<>(status, tempDir);
    }

    private void deleteTempFiles(File tempDir) {
        if (tempDir != null && tempDir.exists()) {
            System.gc();
            FileUtils.deepDeleteDir(tempDir.getAbsolutePath());
        }
        if (revisionBackups != null && revisionBackups.size() > 0) {
            // The whole directory containing the first revision file is deleted.
            FileUtils.deepDeleteDir(revisionBackups.get(0).second.getParentFile().getAbsolutePath());
        }
    }

    /**
     * Recovers from backup.
     */
    @Override
    protected void rollbackChanges() {
        restoreFiles(prototypeDir, backupDir);
        // Passes false as rememberChoice; the disconnect runs only while the teamwork manager is
        // busy.
        confirmDisconnect(false);
    }

    @Override
    public ActionStatus filterStatus(ActionStatus result) {
        // Runs on every outcome, errors included, undoing the suspension made in run.
        Application.instance.getEditorManager().resumeListeners();
        // The superclass result is not used; the status returned is the incoming one unless the
        // save was cancelled.
        super.filterStatus(result);
        //when the save was cancelled, the changes are rolled back and the current prototype is closed
        if (result.matches(STATUS_SAVE_CANCELLED)) {
            // Files are restored from the backup before deleteTempFiles removes it, so this order
            // must be kept.
            rollbackChanges();
            deleteTempFiles(backupDir);
            CloseProjectAction close = new CloseProjectAction();
            close.setAskForSave(CloseProjectAction.AskForSaveType.FALSE);
            // The close action's status becomes the result.
            return close.executeNow();
        }
        deleteTempFiles(backupDir);
        return result;
    }

    @Override
    public ValidationResult validate(OperationParameters params) {
        // No parameter is checked; any input is accepted.
        return new ValidationResult();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        // Needs the teamwork manager to be busy besides the inherited conditions.
        if (super.isAvailable() && Application.instance.getTeamworkManager().getBusy()) {
            return true;
        }
        return false;
    }

    @Override
    public JPNotification getNotification() {
        return NotificationList
                .createNotification(NotificationList.Notifications.TW_DISCARD_CHANGES);
    }

    @Override
    public boolean isOfflineMode() {
        return false;
    }

    @Override
    public boolean shouldSkipConnect() {
        return true;
    }

}
