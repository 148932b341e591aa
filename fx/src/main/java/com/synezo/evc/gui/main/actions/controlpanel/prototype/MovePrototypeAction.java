/*
 * Moves a prototype into another folder of the account through UserNoteManager. undo() gathers the
 * account's non-hidden folders into a field before the parent's checks, and getParams() publishes
 * that list with a starting selection, so undo() must run first for the list to be set. run()
 * reads the chosen folder back from SELECTED_PROJECT, keeps it for the notification and runs the
 * move task. After an OK status, filterStatus() refreshes the current prototype, and the
 * notification links to the destination folder.
 */
package com.synezo.evc.gui.main.actions.controlpanel.prototype;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.controlpanel.ui.ShowMyProjectsAction;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.model.UsernoteProject;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Action to move Teamwork prototype to another folder
 *
 */
public class MovePrototypeAction extends TeamworkPrototypeAction {

    /**
     * The folder the user chose; set in run() and read by getNotification().
     */
    private UsernoteProject targetFolder;
    /**
     * The non-hidden folders, filled by undo() and null until it runs.
     */
    private List<UsernoteProject> folders;

    public MovePrototypeAction() {

    }

    public MovePrototypeAction(TeamworkPrototype prototype) {
        super(prototype);
    }

    @Override
    public String getDefaultAccountId() {
        return Messages.getMessage("UsernoteMovePrototypeAction.fetchMessage");
    }

    @Override
    public String getAccountId() {
        return Messages.getMessage("UsernoteMovePrototypeAction.performMessage");
    }

    @Override
    public ActionStatus undo() {
        folders = TeamworkManager.getInstance().getAccount().getFolders().stream().filter(project -> !project.isHidden())
                .collect(Collectors.toList());
        return super.undo();
    }

    @Override
    public ActionStatus run() {
        // The folder picked in the dialog is both the move target and the folder named in the
        // notification.
        targetFolder = params.get(UsernoteProject.class, ParameterKeyType.SELECTED_PROJECT.name());
        return runWithResult(createMoveOperation(getPrototype(), targetFolder));
    }

    @Override
    public ActionStatus filterStatus(ActionStatus status) {
        ActionStatus filtered = super.filterStatus(status);

        // Skipped on failure, or when no prototype is current, because then there is nothing to
        // reload.
        if (filtered.isOK() && Application.instance.getTeamworkManager().getBusy()) {
            //Update current prototype to account for possible move
            Application.instance.getTeamworkManager().setCurrentPrototype(Application.instance.getTeamworkManager().getPrototype().getId());
        }

        return filtered;
    }

    private StatusTask createMoveOperation(TeamworkPrototype prototype, UsernoteProject targetFolder) {
        return () -> {
            UsernoteStatus usernoteStatus = UserNoteManager.getInstance().movePrototype(prototype, targetFolder);
            if (usernoteStatus != null && usernoteStatus.isOK()) {
                return ActionStatus.STATUS_OK;
            }
            return usernoteStatus;
        };
    }

    @Override
    public OperationParameters getParams() {
        // Writes into the inherited params object instead of a new one, so entries already there
        // stay.
        params.put(ParameterKeyType.LIST.name(), folders);
        // The prototype itself is the starting value of the selection.
        params.put(ParameterKeyType.SELECTED_PROJECT.name(), getPrototype());

        return params;
    }

    @Override
    public JPNotification getNotification() {
        // Example: a read-only prototype, or one whose folder is root, is reported as moved to My
        // projects, and its link opens ShowMyProjectsAction with null; otherwise the notice names
        // targetFolder and opens that folder.
        boolean root = getPrototype().getFolder().isRoot() || getPrototype().isReadOnly();
        String folderName = root ? Messages.getMessage("ControlPanel.myProjects") : targetFolder.getName();
        return NotificationList.createFromBundle(new MessageConfig(
                Messages.getMessage("Notifications.moveTo") + " " + folderName,
                new ShowMyProjectsAction(root ? null : targetFolder),
                Messages.getMessage("Notifications.viewFolder")));
    }

    @Override
    public MessageConfig getFeedback(ActionStatus status) {
        // Missing owner permission gets its own notice; other statuses use the parent's feedback.
        if(status.matches(ActionStatus.STATUS_NO_OWNER_PERMISSION)){
            return NotificationList.Notifications.NEED_TW_OWNER_PERMISSION.actionBundle;
        }
        return super.getFeedback(status);
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.MOVE_PROTOTYPE;
    }
}
