/*
 * Resets the activation of a user given at construction on behalf of the current session user,
 * running the request as a task through runWithResult. An OK status becomes OK and any other
 * status is passed through. A successful action is paired with the reset notification, while
 * getFeedback returns the reset-error message bundle.
 */
package com.synezo.evc.gui.main.actions.controlpanel.user;

import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.usernote.UserSession;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

public class ResetUserActivationAction extends UserNoteAction {

    private UsernoteUser user;

    public ResetUserActivationAction(UsernoteUser user) {
        this.user = user;
    }

    @Override
    public ActionStatus run() {
        return runWithResult(createTask());
    }

    protected StatusTask createTask() {
        return () -> {
            // The session user is read when the task runs, not when the action is built.
            UsernoteStatus status = UserNoteManager.getInstance().resetActivation(user, UserSession.getInstance().getUser());
            if (status != null && status.isOK()) {
                return ActionStatus.OK;
            } else {
                return status;
            }
        };
    }

    @Override
    public JPNotification getNotification() {
        return NotificationList.createNotification(NotificationList.Notifications.RESET_USER_ACTIVATION);
    }

    @Override
    public MessageConfig getFeedback(ActionStatus actionStatus) {
        // The status argument is not consulted, so every status gets the same error bundle.
        return NotificationList.Notifications.RESET_USER_ACTIVATION_ERROR.actionBundle;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.RESET_USER_ACTIVATION;
    }

}
