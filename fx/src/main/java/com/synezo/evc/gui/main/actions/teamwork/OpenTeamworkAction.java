package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.project.CloseProjectAction;
import com.synezo.evc.gui.main.actions.project.OpenSharedProjectAction;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.persistence.teamwork.TeamworkPersistence;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.io.IOException;

/**
 * Opens a prototype shared on the teamwork server. The local copy under the teamwork folder
 * (teamwork/<key>/: base/ the last revision from the server, current/ the working copy) is opened
 * when there is one; otherwise the prototype is downloaded first.
 */
public class OpenTeamworkAction extends TeamworkActionBase {

    protected TeamworkPrototype prototype;

    private boolean fromLink;

    public OpenTeamworkAction(TeamworkPrototype prototype) {
        this.prototype = prototype;
    }

    /** The prototype given, or without one (as the menu makes TW_SHOW_HISTORY) the prototype open in the teamwork session. */
    public TeamworkPrototype getPrototype() {
        return prototype != null || !Application.instance.getTeamworkManager().getBusy() ? prototype
                : Application.instance.getTeamworkManager().getPrototype();
    }

    /** Whether the prototype is opened from a link to it. */
    public void setFromLink(boolean fromLink) {
        this.fromLink = fromLink;
    }

    @Override
    public String getAccountId() {
        return Messages.getMessage("TeamworkOpenProject.2");
    }

    @Override
    public ActionStatus run() {
        TeamworkPrototype prototype = getPrototype();
        if (isPrototypeOpen(prototype)) {
            EditorManager manager = Application.instance.getEditorManager();
            manager.openEditor(manager.getLastEditorType());
            Application.instance.getNotificationManager().show(
                    NotificationList.createNotification(NotificationList.Notifications.PROJECT_ALREADY_WORKING));
            return ActionStatus.CANCEL;
        }
        return openPrototype(prototype);
    }

    /** Whether the prototype is the one open in the teamwork session. */
    protected boolean isPrototypeOpen(TeamworkPrototype prototype) {
        return Application.instance.getTeamworkManager().isOpen(prototype.getId());
    }

    /**
     * Opens the prototype: its local copy with the teamwork state kept beside it, or, without one,
     * the prototype downloaded and its working copy taken from the downloaded revision.
     */
    protected ActionStatus openPrototype(TeamworkPrototype prototype) {
        String projectDir = TeamworkManager2.getProjectDir(prototype.getKey());
        String baseDir = projectDir + File.separator + TeamworkManager2.BASE_DIR;
        File info = new File(projectDir + File.separator + TeamworkManager2.PROTOTYPE_INFO_FILE);
        if (info.exists() && new File(projectDir + File.separator + TeamworkManager2.CURRENT_DIR).exists()) {
            return loadPrototype(baseDir, prototype, false, false, true, true, prototype.getLatestRevisionCount());
        }
        return loadPrototype(baseDir, prototype, true, true, true, false, null);
    }

    /**
     * Loads the prototype whose last server revision is (or is put) in baseDir.
     *
     * @param baseDir       the base folder of the prototype's teamwork folder
     * @param prototype     the prototype to open
     * @param download      whether the prototype is downloaded and unpacked into its teamwork folder first
     * @param resetCurrent  whether the working copy is replaced by the base revision
     * @param askForSave    whether closing the open project asks to save its changes
     * @param localSave     whether the teamwork state (blocks, stash) is read from the local files;
     *                      otherwise a new session starts and its files are written
     * @param revision      the revision the base holds (the downloaded one when download is set)
     */
    protected ActionStatus loadPrototype(String baseDir, TeamworkPrototype prototype, boolean download,
            boolean resetCurrent, boolean askForSave, boolean localSave, Integer revision) {
        File projectDir = new File(baseDir).getParentFile();
        if (download) {
            DownloadPrototypeAction downloadPrototype = new DownloadPrototypeAction(prototype.getId(), !prototype.isReadOnly());
            if (!downloadPrototype.executeNow().isOK()) {
                return ActionStatus.DOWNLOAD_ERROR;
            }
            Pair<ActionStatus, Pair<Long, Integer>> unpacked = unpackPrototype(downloadPrototype.getPrototypeFile(),
                    projectDir.getAbsolutePath());
            if (unpacked.getFirst().isError()) {
                return unpacked.getFirst();
            }
            revision = unpacked.getSecond().getSecond();
            try { // the link the downloaded info file gives (its "link"), which the prototype then keeps
                prototype.setComment(LoaderFactory.getLoaderFactory().getLoader()
                        .loadFile(projectDir + File.separator + TeamworkManager2.PROTOTYPE_INFO_FILE).getRootElement().getChildText("link"));
            } catch (Exception e) {
                return ActionStatus.IO_ERROR;
            }
        }
        String currentDir = projectDir.getAbsolutePath() + File.separator + TeamworkManager2.CURRENT_DIR;
        if (resetCurrent) {
            try {
                FileUtils.deepDeleteDir(currentDir);
                FileUtils.copyDirectoryTo(baseDir, currentDir);
            } catch (IOException e) {
                return ActionStatus.IO_ERROR;
            }
        }

        CloseProjectAction close = new CloseProjectAction();
        close.setAskForSaveType(askForSave ? CloseProjectAction.AskForSaveType.TRUE : CloseProjectAction.AskForSaveType.FALSE);
        if (!close.executeNow().isOK()) {
            return STATUS_SAVE_CANCELLED;
        }

        TeamworkManager2 manager = Application.instance.getTeamworkManager();
        manager.disconnect();
        manager.openSession(prototype);
        if (revision != null) {
            // the revision the local copy holds, and the server's when it is newer (as the info file keeps them)
            prototype.setLatestRevision(revision);
            prototype.setCurrentRevision(Math.max(revision, prototype.getCurrentRevision()));
        }

        OpenSharedProjectAction open = new OpenSharedProjectAction();
        open.setFilePath(currentDir);
        open.setProjectName(prototype.getName());
        open.setSharedPrototype(prototype);
        open.setLocalSave(localSave);
        open.setAskForSave(false);
        open.setTwLink(fromLink);
        ActionStatus status = open.executeNow();
        if (!status.isOK()) {
            return status;
        }
        if (!localSave) {
            try {
                TeamworkPersistence.savePrototype(manager);
            } catch (IOException e) {
                AppLoggers.prototyperLogger.error("Open - Could not save Teamwork necessary files", e);
                return ActionStatus.IO_ERROR;
            }
        }
        manager.firePropertyChange("p_teamwork_state_change", null, null);
        return ActionStatus.OK;
    }

    /**
     * Unpacks a downloaded prototype into its teamwork folder.
     *
     * @return the status and, when it is not an error, the prototype's id on the server and the
     *         revision it was downloaded at, as its prototype info file gives them
     */
    protected Pair<ActionStatus, Pair<Long, Integer>> unpackPrototype(File prototypeFile, String prototypeDir) {
        try {
            new File(prototypeDir).mkdirs();
            FileUtils.unZip(prototypeFile.getAbsolutePath(), prototypeDir);
            prototypeFile.delete();
            String info = prototypeDir + File.separator + TeamworkManager2.PROTOTYPE_INFO_FILE;
            if (!new File(info).exists()) {
                return new Pair<>(ActionStatus.DOWNLOAD_ERROR, null);
            }
            Long id = TeamworkPersistence.readUsernotePrototypeId(info);
            Integer revision = TeamworkPersistence.readCurrentRevision(info);
            return new Pair<>(ActionStatus.OK, new Pair<>(id, revision));
        } catch (Exception e) {
            AppLoggers.prototyperLogger.error("Open - Could not unpack the prototype", e);
            return new Pair<>(ActionStatus.IO_ERROR, null);
        }
    }

    /** The check of the parameters a dialog gives the action; a plain open needs none. */
    public ValidationResult validate(OperationParameters params) {
        return new ValidationResult();
    }

    @Override
    public ValidationResult createOperation(OperationParameters params) {
        return validate(params);
    }

    /** Undoes what a failed open left behind: the session of the prototype when it is left open. */
    protected void rollbackChanges() {
        if (prototype != null && isPrototypeOpen(prototype)) {
            confirmDisconnect(false);
        }
    }

    @Override
    public ActionStatus filterStatus(ActionStatus result) {
        if (result.matches(STATUS_SAVE_CANCELLED)) {
            return super.filterStatus(ActionStatus.CANCEL);
        }
        return super.filterStatus(result);
    }

    @Override
    public boolean isAvailable() {
        return getPrototype() != null && super.isAvailable();
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.OPEN_PROTOTYPE;
    }
}
