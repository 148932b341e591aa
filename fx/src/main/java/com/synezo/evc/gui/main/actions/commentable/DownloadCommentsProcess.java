/*
 * Fetches comments for a teamwork prototype through CommentCache and, when any arrive, merges them
 * into the current project with a RefreshCommentsOperation on the command stack. undo is the reset
 * step: it clears the comment list and noComments and fills in project and projectModel. run
 * depends on it, since projectModel is assigned only there. run fetches, may save pending edits
 * first, records the update time and can save the project afterwards. filterStatus and
 * getNotification then read the comments and noComments that run leaves behind.
 */
package com.synezo.evc.gui.main.actions.commentable;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.teamwork.SaveFlow;
import com.synezo.evc.gui.main.actions.teamwork.TeamworkActionBase;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.commentables.comments.RefreshCommentsOperation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.siteXmlDef.Igu.model.comments.beans.Comment;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.CommentCache;
import com.synezo.usernote.UserSession;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Remote process to check if exists remote comments and local saved, ask depending on configuration and download
 *
 */
public class DownloadCommentsProcess extends TeamworkActionBase {

    protected TeamworkPrototype project;
    protected EVCProjectModel projectModel;
    /**
     * This is the file the fetch returns alongside the comments; run deletes it in its finally
     * block.
     */
    protected File file;

    private List<Comment> comments;
    /**
     * Set by run when the fetch yields no comments; getNotification then picks the empty
     * notification.
     */
    private boolean noComments;
    private boolean confirmDialog = true;
    /**
     * When true, run saves the project after merging and filterStatus resets the teamwork state.
     */
    private boolean refreshAfter = true;

    public DownloadCommentsProcess() {
    }

    public DownloadCommentsProcess(TeamworkPrototype project) {
        this();
        this.project = project;
    }

    /**
     * Runs the task: directly when the process is silent, else behind the progress dialog.
     */
    private ActionStatus runTask(StatusTask task) {
        return silent ? task.call() : executeWithProgress(task, Messages.getMessage("FetchCommentsProc.retrieveComments"));
    }

    @Override
    public String getAccountId() {
        return Messages.getMessage("FetchCommentsProc.retrieveComments");
    }

    @Override
    public ActionStatus undo() {
        this.comments = new ArrayList<>();
        noComments = false;
        // A project passed to the constructor is kept; only a null one is replaced by the teamwork
        // manager's prototype.
        if (project == null) {
            project = Application.instance.getTeamworkManager().getPrototype();
        }
        projectModel = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        return ActionStatus.OK;
    }

    @Override
    public ActionStatus run() {
        ActionStatus status = ActionStatus.OK;
        // The fetch task writes comments and file as a side effect. If the fetch fails, comments
        // keeps the empty list set by undo, so run takes the no-comments branch and returns the
        // fetch status.
        status = runTask(fetchComments(project, projectModel.getSettings().getLastCommentsUpdate()));
        try {
            if (comments.size() > 0) {
                // Unsaved edits have to be saved before the merge. With confirmDialog off, run
                // cancels instead, and a save that does not come back OK also cancels.
                if (Application.instance.getCommandStack().isModified()) {
                    if (!confirmDialog) {
                        return ActionStatus.CANCEL;
                    }
                    SaveFlow saveFlow = new SaveFlow();
                    saveFlow.setForceSave(true);
                    saveFlow.setSilent2(true);
                    if (!saveFlow.executeNow().isOK()) {
                        return ActionStatus.CANCEL;
                    }
                }
                RefreshCommentsOperation downloadCommentsOperation = new RefreshCommentsOperation(projectModel);
                OperationParameters params = new OperationParameters();
                params.put(ParameterKeyType.FILE.name(), file);
                params.put(ParameterKeyType.COMMENT_LIST.name(), comments);
                downloadCommentsOperation.mergeSettings(params);

                status = Application.instance.getCommandStack().execute(new CompoundCommand(downloadCommentsOperation));
                if (!status.isError()) {
                    // The time is stored as epoch milliseconds and is passed to fetchComments as
                    // lastRevisionDate on the next run; an error status leaves the older date in
                    // place.
                    projectModel.getSettings().setLastCommentsUpdate(new Date().getTime());
                }

                if (refreshAfter) {
                    // This replaces the merge status, so run returns the result of saveProject.
                    status = saveProject(true);
                }

            } else {
                noComments = true;
            }
        } finally {
            // The finally block runs on every exit, including both CANCEL returns, so the
            // downloaded file is removed whether or not it was merged.
            if (file != null) {
                file.delete();
            }
        }

        return status;
    }

    @Override
    public ActionStatus filterStatus(ActionStatus status) {
        // Uses the same condition under which run saved the project afterwards.
        if (comments.size() > 0 && refreshAfter) {
            resetTeamworkState(true);
        }
        return super.filterStatus(status);
    }

    private StatusTask fetchComments(TeamworkPrototype project, Long lastRevisionDate) {
        return () -> {
            Pair<ActionStatus, CommentsData> data = CommentCache.getInstance().fetch(project, lastRevisionDate);
            // A null first element marks success; otherwise that first element is the failure
            // status handed back to runTask.
            if (data != null && data.first == null) {
                comments = data.second.getComments();
                file = data.second.getFile();
                return ActionStatus.OK;
            }
            return data.first;
        };
    }

    public void setConfirmDialog(boolean confirm) {
        confirmDialog = confirm;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setRefreshAfter(boolean refreshAfter) {
        this.refreshAfter = refreshAfter;
    }

    @Override
    public boolean isAvailable() {
        if (super.isAvailable() && UserSession.getInstance().isSignedIn()) {
            return true;
        }
        return false;
    }

    @Override
    public JPNotification getNotification() {
        if (noComments) {
            return NotificationList.createNotification(NotificationList.Notifications.REFRESH_COMMENTS_EMPTY);
        } else {
            return NotificationList.createNotification(NotificationList.Notifications.REFRESH_COMMENTS);
        }
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.DOWNLOAD_COMMENTS;
    }
}
