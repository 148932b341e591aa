/*
 * Hands a prototype to a new owner chosen from the account's members. getParams() offers the
 * non-archived users plus the current committer and preselects the committer, and
 * createOperation() rejects a missing choice. run() reads the chosen OWNER into a field, cancels
 * when that user is already the committer, and otherwise passes the user to
 * CommentCache.changeOwner in a StatusTask. Feedback is always the owner-permission bundle, marked
 * silent.
 */
package com.synezo.evc.gui.main.actions.controlpanel.prototype;

import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.CommentCache;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Change Prototype owner
 *
 */
public class ChangePrototypeOwnerAction extends TeamworkPrototypeAction {

    /**
     * Set by run() from params and null until then; the task reads this field again when it
     * executes.
     */
    private UsernoteUser owner;

    public ChangePrototypeOwnerAction(TeamworkPrototype prototype) {
        super(prototype);
    }

    @Override
    public String getDefaultAccountId() {
        return Messages.getMessage("FetchUsersProc.0");
    }

    @Override
    public String getAccountId() {
        return Messages.getMessage("TeamworkChangeOwner.changing");
    }

    @Override
    public ActionStatus run() {
        owner = params.get(UsernoteUser.class, ParameterKeyType.OWNER.name());

        // Choosing the current committer changes nothing: the ids match, so no request is sent and
        // the action reports STATUS_CANCELLED.
        if(getPrototype().getCommitter().getId().equals(owner.getId())){
            return ActionStatus.STATUS_CANCELLED;
        }
        return runWithResult(createChangeOwnerOperation(getPrototype(), owner));
    }

    private StatusTask createChangeOwnerOperation(TeamworkPrototype prototype, UsernoteUser owner) {
        return () -> {
            // The lambda reads the field, not the owner argument; both hold the same user when the
            // task is started from run().
            UsernoteStatus usernoteStatus = CommentCache.getInstance().changeOwner(prototype, ChangePrototypeOwnerAction.this.owner);
            // Here a null status means success, and any non-null status, OK or not, is returned
            // unchanged.
            if (usernoteStatus == null) {
                return ActionStatus.STATUS_OK;
            }
            return usernoteStatus;
        };
    }

    @Override
    public OperationParameters getParams() {
        OperationParameters params = new OperationParameters();

        UsernoteUser committer = getPrototype().getCommitter();

        // Archived users are left out of the choices.
        List usernoteUsers = TeamworkManager.getInstance().getAccount().getUsers().stream().filter(user -> !user.isArchived()).collect(Collectors.toList());
        // The committer is added back when filtered out, for example when archived, so the
        // preselected OWNER is always in USERNOTE_USERS.
        if(!usernoteUsers.contains(committer)){
            usernoteUsers.add(committer);
        }

        params.put(ParameterKeyType.USERNOTE_USERS.name(), usernoteUsers);
        params.put(ParameterKeyType.OWNER.name(), committer);

        return params;
    }

    public UsernoteUser getOwner() {
        return owner;
    }

    @Override
    public ValidationResult createOperation(OperationParameters params) {
        ValidationResult res = new ValidationResult();
        UsernoteUser owner = params.get(UsernoteUser.class, ParameterKeyType.OWNER.name());

        // Validation only checks that an owner is chosen; picking the current owner is handled
        // later by run().
        if(owner == null){
            res.addError(ParameterKeyType.OWNER.name(), ErrorKeyType.NO_OWNER_SELECTED.name());
        }

        return res;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.TEAMWORK_CHANGE_OWNER;
    }

    @Override
    public MessageConfig getFeedback(ActionStatus status) {
        // Every status gets the same bundle object from the enum constant, and setSilent(true)
        // changes that object itself.
        MessageConfig config = NotificationList.Notifications.NEED_TW_OWNER_PERMISSION.actionBundle;
        config.setSilent(true);
        return config;
    }

    @Override
    public JPNotification getNotification() {
        return NotificationList.createNotification(NotificationList.Notifications.CHANGE_OWNER);
    }

    @Override
    protected boolean requiresTeamworkConnection() {
        return false;
    }

    @Override
    protected boolean requiresPrototypeOwner() {
        return false;
    }

}
