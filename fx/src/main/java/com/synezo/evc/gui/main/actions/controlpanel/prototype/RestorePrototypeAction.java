/*
 * Restore action that takes a trashed prototype back out of trash through the user-note manager,
 * as a background task. When it finishes, it offers a notification whose button opens the project
 * list. getFeedback maps NOT_OWNER to the owner-permission message and leaves every other status
 * to the parent.
 */
package com.synezo.evc.gui.main.actions.controlpanel.prototype;

import com.synezo.evc.gui.main.actions.controlpanel.ui.ShowMyProjectsAction;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.UserNoteManager;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

public class RestorePrototypeAction extends TeamworkPrototypeAction {

    public RestorePrototypeAction(TeamworkPrototype viewer) {
        super(viewer);
    }

    @Override
    public ActionStatus run() {
        return runWithResult(createRestoreTask());
    }

    protected StatusTask createRestoreTask() {
        return () -> { 
            UsernoteStatus status = UserNoteManager.getInstance().restorePrototype(getPrototype());
            // An OK result becomes the SUCCESS constant. Other statuses are returned as they are,
            // so getFeedback can still see NOT_OWNER.
            return (status != null && status.isOK()) ? ActionStatus.SUCCESS : status;            
        };
    }
    
    @Override
    public JPNotification getNotification() {
        // The notification's action button shows the projects at the prototype's folder. If the
        // committer is archived or the prototype is read-only, it passes a null folder instead.
        // For example, a read-only prototype always gets null here, whatever its folder holds.
        return NotificationList.createFromBundle(new MessageConfig(
                Messages.getMessage("Notifications.restore"), 
                new ShowMyProjectsAction(this.getPrototype().getCommitter().isArchived() || this.getPrototype().isReadOnly() ? 
                        null : this.getPrototype().getFolder()),
                Messages.getMessage("Notifications.trashAction")
        ));
    }

    @Override
    public MessageConfig getFeedback(ActionStatus status) {        
        // Prototype ownership is not required before running, so a NOT_OWNER result is turned into
        // the owner-permission notification here.
        if (status.matches(ActionStatus.NOT_OWNER)) {
            return NotificationList.Notifications.NEED_TW_OWNER_PERMISSION.actionBundle;
        }
        return super.getFeedback(status);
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
    public MetricActionNames getMetricName() {        
        return MetricActionNames.RESTORE_TRASHED;
    }
    
}
