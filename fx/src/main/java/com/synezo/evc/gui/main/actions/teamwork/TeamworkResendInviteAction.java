/*
 * Asks for a teamwork invitation to be sent again for one resource and one user. run wraps
 * UserNoteManager.resendInvitation in a StatusTask under executeWithProgress. getNotification
 * supplies the resend-invitation notification entry.
 */
package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.UserNoteManager;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

public class TeamworkResendInviteAction extends TeamworkActionBase {
    private Long resourceId;
    private Long userId;

    public TeamworkResendInviteAction(Long resourceId, Long userId) {
        this.resourceId = resourceId;
        this.userId = userId;
    }

    @Override
    public ActionStatus run() {
       return executeWithProgress(buildTask(), null);
    }

    /**
     * Protected, so a subclass can supply a different task for run to execute.
     */
    protected StatusTask buildTask(){
        return () -> {
            UsernoteStatus cancelStatus = UserNoteManager.getInstance().resendInvitation(resourceId, userId);

            // A non-null status that reports OK maps to ActionStatus.OK. Any other result is
            // handed back unchanged, so the caller sees the UsernoteStatus itself.
            if (cancelStatus != null && cancelStatus.isOK()){
                return ActionStatus.OK;
            } else {
                return cancelStatus;
            }
        };
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

    @Override
    public JPNotification getNotification() {
        return NotificationList.createNotification(NotificationList.Notifications.RESEND_INVITATION);
    }

    @Override
    public String getAccountId() {
        return Messages.getMessage("TeamworkResendInviteAction.progress");
    }
}
