/*
 * Trash action that moves a prototype to trash through the user-note manager, as a background
 * task, and afterwards shows the TRASHED notification. Ownership and a live teamwork connection
 * are not required before running. A NOT_OWNER result is turned into the owner-permission
 * feedback, and any other status goes to the parent's handling.
 */
package com.synezo.evc.gui.main.actions.controlpanel.prototype;

import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.UserNoteManager;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

public class TrashPrototypeAction extends TeamworkPrototypeAction {

    public TrashPrototypeAction(TeamworkPrototype viewer) {
        super(viewer);
    }

    @Override
    public ActionStatus run() {
        return runWithResult(createTrashTask());
    }

    protected StatusTask createTrashTask() {
        return () -> { 
            UsernoteStatus status = UserNoteManager.getInstance().trashPrototype(getPrototype());
            // An OK status is normalized to SUCCESS. Other statuses pass through so getFeedback
            // can match NOT_OWNER.
            return (status != null && status.isOK()) ? ActionStatus.SUCCESS : status;            
        };
    }

    @Override
    public JPNotification getNotification() {
        return NotificationList.createNotification(NotificationList.Notifications.TRASHED);
    }

    @Override
    protected boolean requiresPrototypeOwner() {
        return false;
    }

    @Override
    protected boolean requiresTeamworkConnection() {
        return false;
    }
    
    @Override
    public MessageConfig getFeedback(ActionStatus status) {        
        // Because requiresPrototypeOwner returns false, a missing-ownership condition surfaces
        // only as this status and is mapped to the owner-permission notification.
        if (status.matches(ActionStatus.NOT_OWNER)) {
            return NotificationList.Notifications.NEED_TW_OWNER_PERMISSION.actionBundle;
        }
        return super.getFeedback(status);
    }

    @Override
    public MetricActionNames getMetricName() {        
        return MetricActionNames.MOVE_PROTOTYPE_TO_TRASH;
    }
    
}
