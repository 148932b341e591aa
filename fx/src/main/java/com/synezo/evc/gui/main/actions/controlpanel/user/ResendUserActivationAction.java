/*
 * Asks the user-note manager to resend the activation for a user given at construction, running
 * the request as a task through runWithResult. An OK status becomes OK, and any other status,
 * including null, is returned as is. The action is paired with the resend-invitation notification.
 */
package com.synezo.evc.gui.main.actions.controlpanel.user;

import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

public class ResendUserActivationAction extends UserNoteAction {

    private UsernoteUser user;

    public ResendUserActivationAction(UsernoteUser user) {
        this.user = user;
    }

    @Override
    public ActionStatus run() {
        return runWithResult(createTask());
    }

    protected StatusTask createTask() {
        return () -> {
            UsernoteStatus status = UserNoteManager.getInstance().resendActivation(user);
            // Only the returned status decides the result; nothing from the call is stored.
            if (status != null && status.isOK()) {
                return ActionStatus.OK;
            } else {
                return status;
            }
        };
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.RESEND_USER_ACTIVATION;
    }

    @Override
    public JPNotification getNotification() {
        return NotificationList.createNotification(NotificationList.Notifications.RESEND_INVITATION);
    }

}
