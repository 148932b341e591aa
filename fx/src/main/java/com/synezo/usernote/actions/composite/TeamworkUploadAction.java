/*
 * Uploads the project open in the editor to the server as a new prototype, then hands the local
 * project over to that prototype. run calls publishProject, which gives the project a fresh UUID
 * and rebuilds the teamwork folder with a current working copy and a base snapshot. It then zips
 * the base snapshot and passes it to publishFile, whose task stores the server's answer in
 * uploadedPrototype. On success run connects to the prototype, and filterStatus registers it as
 * open, may share it, and calls closeProject to swap the local recent entry for a teamwork one.
 * uploadedPrototype is the state these steps share, and run clears it first.
 */
package com.synezo.usernote.actions.composite;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.controlpanel.account.PrototypeConnectAction;
import com.synezo.evc.gui.main.actions.controlpanel.prototype.SharePrototypeAction;
import com.synezo.evc.gui.main.actions.teamwork.TeamworkActionBase;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.persistence.recent.RecentsManager;
import com.synezo.evc.persistence.recent.RecentEntry;
import com.synezo.evc.persistence.teamwork.TeamworkPersistence;
import com.synezo.evc.utils.ImageUtils;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.login.LoginSession;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.plugins.AzurePlugin;
import com.synezo.plugins.JiraPlugin;
import com.synezo.plugins.PluginSettingsPair;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.server.model.ErrorConstants;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.CommentCache;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.usernote.model.UsernoteProject;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;
import lombok.SneakyThrows;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 *
 * This action handles the upload of a project to the Teamwork server.
 */
public class TeamworkUploadAction extends TeamworkActionBase {

    /**
     * Passed to the upload call as its project argument; only the one-argument constructor sets
     * it, otherwise it stays null.
     */
    protected UsernoteProject userNote;
    /**
     * The resulting uploaded prototype. Will be null if the upload has failed.
     */
    protected TeamworkPrototype uploadedPrototype;
    protected boolean showProgress;
    /**
     * Defines whether the prototype needs to be connected once uploaded or not
     */
    protected boolean connected;
    /**
     * Defines if project must be closed after upload
     */
    protected boolean closeOnFinish = true;

    /**
     * Defines if the local project file must be deleted after upload
     */
    protected boolean deleteTempFile = true;

    /**
     * Path of the project file that is uploaded
     */
    protected String projectPath;

    /**
     * connected starts from the share-on-upload preference, so filterStatus shares the new
     * prototype only when that preference is on, unless setConnected overrides it.
     */
    public TeamworkUploadAction() {
        showProgress = true;
        connected = Preferences2.get(Boolean.class, PreferenceKeyType.SHARE_ON_UPLOAD);
    }

    /**
     * True when this action was started in the background with executeAsync.
     */
    protected boolean isAsync() {
        // A background task on the wrapper means this run came from executeAsync; filterStatus
        // uses this to pick async sharing and to decide who closes the project.
        return getWrapper().getBackgroundTask() != null;
    }

    /**
     * Chains to the default constructor so connected and showProgress get their defaults before
     * the note project is stored.
     */
    public TeamworkUploadAction(UsernoteProject up) {
        this();
        this.userNote = up;
    }

    @Override
    public String getAccountId() {
        return Messages.getMessage("TeamworkUploadProject.upload");
    }

    @Override
    public ActionStatus run() {
        // Cleared first so filterStatus never acts on a prototype left over from an earlier run.
        uploadedPrototype = null;
        ActionStatus status = ActionStatus.OK;
        UsernoteAccount account = TeamworkManager.getInstance().getAccount();

        status = publishProject(Application.instance.getEditorManager().getProject(), account);

        // The prototype connected here is the one publishProject stored in the manager; a connect
        // error turns the run into ERROR even though the upload itself succeeded.
        if (status.isOK()) {
            PrototypeConnectAction PCA = new PrototypeConnectAction(Application.instance.getTeamworkManager().getPrototype());
            PCA.onPreExecute();
            if (PCA.executeNow().isError()) {
                status = ActionStatus.ERROR;
            }
        } else {
            // On failure confirmDisconnect(false) runs again, as publishProject also does before
            // it starts.
            confirmDisconnect(false);
        }
        return status;
    }

    /**
     * Returns IO_ERROR when the save or a file copy fails and CANCEL when the server returns OK
     * without a prototype; checked exceptions outside the two IOException blocks are rethrown
     * unchecked through SneakyThrows.
     */
    @SneakyThrows
    protected ActionStatus publishProject(EVCProjectModel projectModel, UsernoteAccount account) {
        File file;
        projectPath = projectModel.getPathFile();
        confirmDisconnect(false);
        String name = projectModel.getName();
        TeamworkManager2 tm = Application.instance.getTeamworkManager();
        // The upload gets a fresh UUID, and the Jira and Azure settings stored under the old UUID
        // are copied to it before the project and manager switch over.
        String uuid = UUID.randomUUID().toString();
        copyOpenProjectEntry(projectModel.getUuid(), uuid);
        String projectDir;
        // Both UUIDs are updated before projectDir is resolved below.
        tm.getProject().setUuid(uuid);
        tm.setCurrentUuid(uuid);

        projectDir = tm.getProjectDir();
        file = new File(projectDir);
        // An existing folder is emptied but kept, and a missing one is created with its parents,
        // so the two subfolders below can be made with plain mkdir.
        if (file.exists()) {
            FileUtils.deepDeleteDirExceptRoot(projectDir);
        } else {
            file.mkdirs();
        }

        // base and current are sibling folders under projectDir; current becomes the working copy,
        // and base a snapshot of it taken after the slices are exported.
        final String BASE_PATH = projectDir + File.separator + TeamworkManager2.BASE_DIR;
        file = new File(BASE_PATH);
        file.mkdir();

        final String CURRENT_PATH = projectDir + File.separator + TeamworkManager2.CURRENT_DIR;
        file = new File(CURRENT_PATH);
        file.mkdir();

        try {
            // The save runs under a progress task; if it fails, IO_ERROR is returned before any
            // files are copied, and the manager stays unlocked.
            tm.setLocked(false);
            if (executeWithProgress((StatusTask) () -> saveProject(true, false), null).isError()) {
                return ActionStatus.IO_ERROR;
            }
            // the saved project's files (its work folder) are the prototype's working copy, where its saves go from now on
            FileUtils.copyDirectoryTo(projectModel.getPath(), CURRENT_PATH);
            projectModel.setPathFile(CURRENT_PATH);
            // Slices are exported into current before base is copied, so both folders hold them.
            ImageUtils.exportProjectSlices(CURRENT_PATH, projectModel);
            // base is copied last so that it mirrors current; it is the tree that gets zipped and
            // uploaded.
            FileUtils.copyDirectoryTo(CURRENT_PATH, BASE_PATH);
        } catch (IOException ex) {
            AppLoggers.prototyperLogger.error("Could not copy TW necessary files");
            return ActionStatus.IO_ERROR;
        }

        // The archive holds each top-level entry of base, written as request.zip in the temp dir,
        // so each upload reuses the same file name.
        file = new File(BASE_PATH);
        String zipName = "request.zip";
        String targetPath = FileUtils.getTempDir();

        List<String> dirsList = new ArrayList<>();
        try {
            for (File f : file.listFiles()) {
                dirsList.add(f.getCanonicalPath());
            }
            FileUtils.zip(dirsList, targetPath, zipName);
        } catch (IOException e) {
            return ActionStatus.IO_ERROR;
        }

        // publishFile's status is the task's own; the task sets uploadedPrototype only when the
        // server reports no error.
        ActionStatus status = publishFile(new File(targetPath + File.separator + zipName), name, uuid, account, ProjectVersion.DEFAULT, userNote);
        if (status.isOK() && uploadedPrototype != null) {
            // The upload time becomes the last comments update, and every existing comment is
            // marked archived.
            projectModel.getSettings().setLastCommentsUpdate(new Date().getTime());
            projectModel.getComments().getAllComments().stream().forEach((Comment s) -> {
                s.setArchived(true);
            });

            // If saving the prototype locally fails, IO_ERROR is returned even though the server
            // upload already succeeded.
            tm.setPrototype(uploadedPrototype);
            try {
                TeamworkPersistence.savePrototype(tm);
            } catch (IOException ex) {
                AppLoggers.prototyperLogger.error("Could not save TW necessary files");
                return ActionStatus.IO_ERROR;
            }
            // Errors while resetting, saving or refreshing the layout are swallowed, so they
            // cannot turn the finished upload into a failure.
            resetTeamworkState(false);
            try {
                TeamworkPersistence.resetAndSave(tm);
                Application.instance.getMainFrameController().refreshLayout();
            } catch (Exception ex) {
                // ignored
            }

            // Listeners are notified on the FX thread; when the manager is busy, the current
            // prototype is selected by the id just stored.
            ThreadUtils.runOnFxThread(false, () -> {
                tm.firePropertyChange("p_teamwork_state_change", null, null);
                projectModel.firePropertyChange("p_teamwork_state_change", null, null);
                if (Application.instance.getTeamworkManager().getBusy()) {
                    Application.instance.getTeamworkManager().setCurrentPrototype(Application.instance.getTeamworkManager().getPrototype().getId());
                }
            });
        } else if (status.isOK()) {
            // An OK status with no prototype becomes CANCEL, so run and filterStatus treat it as
            // not uploaded.
            status = ActionStatus.CANCEL;
        }
        return status;
    }

    /**
     * Copies the source UUID's Jira and Azure settings into fresh plugin objects registered under
     * the target UUID; nothing is stored when the source has no settings.
     */
    protected void copyOpenProjectEntry(String source, String target) {
        PluginSettingsPair settings = Application.instance.getPluginSettings().get(source);
        if (settings != null) {
            PluginSettingsPair duplicatedSettings = new PluginSettingsPair(new JiraPlugin(), new AzurePlugin());
            duplicatedSettings.getJira().copyFrom(settings.getJira());
            duplicatedSettings.getAzure().copyFrom(settings.getAzure());
            Application.instance.getPluginSettings().put(target, duplicatedSettings);
        }
    }

    /**
     *
     * @param name (name, otherwise null)
     * @param id (id, otherwise null)
     */
    protected ActionStatus publishFile(File file, String name, String id, UsernoteAccount account, ProjectVersion version, UsernoteProject up) {
        // Runs the task with progress, and sets uploadedPrototype as a side effect when the upload
        // succeeds.
        return executeWithProgress(buildPublishTask(account, name, id, file, version, up), null);
    }

    /**
     * Creates the publish task.
     *
     * @param account Account in which to upload the file
     * @param prototypeFile File to upload
     * @param prototypeName Name to assign in the server
     * @return Task that uploads the file.
     */
    private StatusTask buildPublishTask(UsernoteAccount account, String prototypeName, String prototypeId, File prototypeFile, ProjectVersion version, UsernoteProject up) {
        return () -> {
            if (prototypeFile != null && prototypeFile.exists()) {
                // A null first element means success, so the second is stored as the result; any
                // other first element is returned unchanged.
                Pair<ActionStatus, TeamworkPrototype> uploadPair = CommentCache.getInstance().upload(account, prototypeName, prototypeId, prototypeFile, version, up);
                if (uploadPair.first == null) {
                    uploadedPrototype = uploadPair.second;
                    return ActionStatus.OK;
                }
                return uploadPair.first;
            } else {
                // A null or missing file is logged and ends as ERROR.
                AppLoggers.prototyperLogger.error("Cannot publish. Prototype is null");
            }
            return ActionStatus.ERROR;
        };
    }

    @Override
    public ActionStatus filterStatus(ActionStatus status) {

        // The prototype is registered as open only if it is still the manager's current prototype,
        // compared by id.
        if (uploadedPrototype != null && status.isOK()) {
            if (Application.instance.getTeamworkManager().getPrototype() != null && Application.instance.getTeamworkManager().getPrototype().getId().equals(uploadedPrototype.getId())) {
                Application.instance.getOpenProjectsManager().addOpenEntry(String.valueOf(uploadedPrototype.getId()));
            }
        }

        if (uploadedPrototype != null && status.isOK()) {
            // With connected set, the prototype is shared using default options and no dialog;
            // async runs share in the background and close from the callback, while sync runs take
            // the share status as their own.
            if (connected) {
                SharePrototypeAction sharePTA = new SharePrototypeAction(uploadedPrototype);
                sharePTA.setOpenDialogAfter(false);
                sharePTA.getOptions().applyDefaults();
                sharePTA.setOrigin(getOrigin());
                if (isAsync()) {
                    sharePTA.executeAsync(
                            () -> {
                            },
                            (ActionStatus finalStatus) -> {
                                if (closeOnFinish) {
                                    closeProject(projectPath);
                                }
                            }
                    );
                } else {
                    status = sharePTA.executeNow();
                }
            }
            // Closes here for sync runs, after sharing, and for runs without sharing; an async,
            // connected run skips this because the share callback closes instead, so the project
            // is closed exactly once.
            if (closeOnFinish && (!isAsync() || !connected)) {
                closeProject(projectPath);
            }
        }
        return super.filterStatus(status);
    }

    @Override
    public String getTooltip() {
        // Adds .onsite to the message key when the login session is on-site.
        return Messages.getMessage("ShareMenu" + (LoginSession.isOnSite() ? ".onsite" : ""));
    }

    public void setShowProgress(boolean show) {
        showProgress = show;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setCloseOnFinish(boolean close) {
        closeOnFinish = close;
    }

    /**
     * Returns the notification(message) that warns the user the upload has
     * finished
     */
    @Override
    public JPNotification getNotification() {
        return NotificationList.createNotification(NotificationList.Notifications.UPLOADED);
    }

    /**
     * Returns the type of metric
     */
    @Override
    public MetricTypes getMetricType() {
        return MetricTypes.USERNOTE_OP;
    }

    /**
     * Returns the name of the metric, unless the action comes from a new project
     */
    @Override
    public MetricActionNames getMetricName() {
        // A null origin also returns null, so no metric name is reported.
        if (origin != null && !origin.equals(ActionOriginEnum.NEW_PROJECT)) {
            return MetricActionNames.UPLOAD_PROTOTYPE;
        }
        return null;
    }

    /**
     * Replaces the recent entry for filename with a teamwork entry for uploadedPrototype at the
     * old list position; with no matching entry, or one that is already teamwork, index 0 is
     * passed.
     */
    protected void closeProject(String filename) {
        RecentsManager rm = Application.instance.getRecentsManager();
        RecentEntry re = rm.findRecentByPath(filename);
        int index = 0;
        if (re != null && !re.isTeamwork()) {
            index = rm.getRecents().indexOf(re);
            rm.removeRecentByPath(filename);
            // A shared project is transferred into the teamwork project folder after its recent
            // entry is removed.
            if (re.isShared()) {
                Application.instance.getProjectStore().transferProject(filename, Application.instance.getTeamworkManager().getProjectDir());
            }
        }

        // The local file is deleted only after the recent entry is handled, and only while
        // deleteTempFile is true.
        if (deleteTempFile && filename != null) {
            File file = new File(filename);
            if (file.exists()) {
                file.delete();
            }
        }
        RecentEntry newRecentEntry = rm.addTeamworkRecent(uploadedPrototype, index);

        // The new entry keeps the old entry's last-opened time.
        if (re != null) {
            newRecentEntry.setLastOpened(re.getLastOpened());
        }
    }

    /**
     * Returns the feedback message for the given status
     */
    @Override
    public MessageConfig getFeedback(ActionStatus st) {
        // A prototype-too-big code gets a blocking error dialog with the size message; any other
        // code uses the base feedback.
        if (st.getCode() == ErrorConstants.ERROR_PROTOTYPE_TOO_BIG.getErrorCode()) {
            MessageConfig msg = new MessageConfig(Messages.getMessage("TeamworkUploadProject.errorSize"));
            msg.setBlocking(true);
            msg.setDialogType(MessageDialogType.ERROR);
            return msg;
        }
        return super.getFeedback(st);
    }
}
