/*
 * Duplicates a Teamwork prototype through UserNoteManager and keeps the copy for later reads.
 * undo() first checks the plan limits and then the available project slots, each of which may show
 * an upgrade prompt, and only then runs the parent's checks. run() builds a task bound to the
 * prototype; on an OK result, the task stores the returned copy in duplicatedPrototype. Whether
 * the pre-execute step runs in the foreground depends on the prototype being read-only and on
 * remote duplication support.
 */
package com.synezo.evc.gui.main.actions.controlpanel.prototype;

import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.actions.FulfillPlanLimitsVerifier;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

/**
 * Action to duplicate a Teamwork prototype. Without an explicit prototype
 * it acts on the current one.
 */
public class DuplicatePrototypeAction extends TeamworkPrototypeAction {

    /**
     * Written by the task only on success, so getDuplicatedPrototype() returns null before a run
     * or after a failure.
     */
    private TeamworkPrototype duplicatedPrototype;

    public DuplicatePrototypeAction() {

    }

    public DuplicatePrototypeAction(TeamworkPrototype prototype) {
        super(prototype);
    }

    @Override
    public ActionStatus undo() {
        // && short-circuits, so the slot check and its prompt happen only after the plan check
        // passes; either check failing cancels the action.
        if (FulfillPlanLimitsVerifier.checkOrShowUpgrade(FulfillPlanLimitsVerifier.VerificationType.FULFILL_PLAN)
                && FulfillPlanLimitsVerifier.checkOrShowUpgrade(FulfillPlanLimitsVerifier.VerificationType.AVAILABLE_PROJECT_SLOTS)) {
            return super.undo();
        } else {
            return ActionStatus.STATUS_CANCELLED;
        }
    }

    @Override
    public String getAccountId() {
        return Messages.getMessage("UsernoteDuplicatePrototypeAction.performMessage");
    }

    @Override
    public ActionStatus run() {
        // getPrototype() is evaluated when run() starts, so the task duplicates the prototype resolved
        // at that moment.
        return runWithResult(createDuplicateOperation(getPrototype()));
    }

    private StatusTask createDuplicateOperation(TeamworkPrototype prototype) {
        return () -> {
            Pair<UsernoteStatus, TeamworkPrototype> duplicated = UserNoteManager.getInstance().duplicate(prototype);
            // Success needs a non-null pair, a non-null status and isOK(); only then is the copy
            // taken from the pair's second element.
            if (duplicated != null && duplicated.first != null && duplicated.first.isOK()) {
                duplicatedPrototype = duplicated.second;
                return ActionStatus.STATUS_OK;
            }
            // On failure, the service's own status becomes the result.
            return duplicated.first;
        };
    }

    public TeamworkPrototype getDuplicatedPrototype() {
        return duplicatedPrototype;
    }

    @Override
    protected boolean requiresTeamworkConnection() {
        return false;
    }

    @Override
    protected boolean requiresPrototypeOwner() {
        return false;
    }

    @Override
    public Action.BackgroundPreExecuteMode getPreExecuteMode() {
        // Example: an editable prototype with remote duplication available keeps the parent's
        // mode; a read-only prototype, or no remote support, forces FOREGROUND.
        return !getPrototype().isReadOnly() && TeamworkManager.getInstance().canDuplicateRemotely() ?
                super.getPreExecuteMode() : Action.BackgroundPreExecuteMode.FOREGROUND;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.DUPLICATE_PROTOTYPE;
    }

    @Override
    public JPNotification getNotification() {
        return NotificationList.createNotification(NotificationList.Notifications.DUPLICATED);
    }

}
