/*
 * Uploads a project file chosen by path, which need not be the one open in the editor. run cancels
 * and focuses the owning process when another process holds the file. If the editor has that file
 * open, it goes through the full publishProject rebuild; otherwise the file itself is uploaded
 * through publishFile under its name without .vp. setProjectFilePath must be called first, because
 * run returns ERROR without a path.
 */
package com.synezo.usernote.actions.composite;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.persistence.teamwork.pid.OpenProjectsManager;
import com.synezo.login.LoginSession;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.utils.status.ActionStatus;

import java.io.File;

public class UploadOpenProjectAction extends TeamworkUploadAction {

    private String projectFilePath;

    /**
     * The parent's default constructor still runs implicitly, so connected follows the preference
     * and only showProgress changes.
     */
    public UploadOpenProjectAction() {
        showProgress = false;
    }

    @Override
    public ActionStatus run() {
        ActionStatus status = ActionStatus.OK;
        File file;
        UsernoteAccount account = TeamworkManager.getInstance().getAccount();

        EVCProjectModel projectModel = null;
        String projectName = "";
        if (projectFilePath != null) {

            OpenProjectsManager opm = Application.instance.getOpenProjectsManager();
            OpenProjectsManager.OPEN_STATE independantOpenState = opm.getProjectState(projectFilePath);

            // Any state other than FREE means another process owns the file, so that process's
            // window is focused and the upload is cancelled.
            if (!independantOpenState.equals(OpenProjectsManager.OPEN_STATE.FREE)) {
                Application.instance.getPidManager().requestFocusToPID(opm.getProjectOwnerPID(projectFilePath));
                return ActionStatus.CANCEL;
            }
            projectModel = Application.instance.getEditorManager().getProject();
            // A file that is open in this editor goes through the full workspace rebuild, and the
            // teamwork connection is dropped on failure.
            if (projectModel != null && projectModel.getPathFile() != null && projectModel.getPathFile().equals(projectFilePath)) {
                status = publishProject(projectModel, account);
                if (!status.isOK()) {
                    confirmDisconnect(false);
                }
            } else {
                file = new File(projectFilePath);
                // A missing file triggers a warning and is removed from recents, returning
                // NOT_FOUND.
                if (!file.exists()) {
                    askUser(MessageDialogType.WARNING, Messages.getMessage("GeneralDialog.warning"), Messages.getMessage("OpenProject.fileNotFound"), null);
                    Application.instance.getRecentsManager().removeRecentByPath(projectFilePath);
                    return ActionStatus.NOT_FOUND;
                }
                if (file.exists()) {
                    // For example, "demo.vp" gives the name "demo"; a file with any other ending
                    // is uploaded with an empty name.
                    if (file.getName().endsWith(".vp")) {
                        projectName = file.getName().substring(0, file.getName().lastIndexOf(".vp"));
                    }
                }
                // projectPath is set so that filterStatus closes this file; no id, version or note
                // project is sent, and the prototype is marked clean only on OK.
                projectPath = projectFilePath;
                status = publishFile(file, projectName, null, account, null, null);
                if (status.isOK()) {
                    uploadedPrototype.setDirty(false);
                } else {
                    return status;
                }
                return status;
            }
        } else {
            return ActionStatus.ERROR;
        }
        return status;

    }

    @Override
    public String getTooltip() {
        return Messages.getMessage("ShareMenu" + (LoginSession.isOnSite() ? ".onsite" : ""));
    }

    public void setProjectFilePath(String projectFilePath) {
        this.projectFilePath = projectFilePath;
    }
}
