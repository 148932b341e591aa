/*
 * Teamwork unblock action for one or several items. It is offered only when the base action allows
 * it and the current user can take every item's key in the teamwork manager. It reuses the unblock
 * menu label, marks its metric parameters as specific and reports the unlock notification.
 */
package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.teamwork.TeamworkManager2;

import java.util.HashMap;
import java.util.List;

public class RefreshCanvasesAction extends TeamworkUnblockAction {

    public RefreshCanvasesAction(List<TeamworkItem> units) {
        super(units);
    }

    public RefreshCanvasesAction(TeamworkItem unit) {
        super(unit);
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("TeamworkUnblockAction.name");
    }

    @Override
    public HashMap<String, Object> getMetricParams() {
        HashMap<String, Object> s = super.getMetricParams();
        s.put("specific", true);
        return s;
    }
    
    @Override
    public JPNotification getNotification() {
        return NotificationList.createNotification(NotificationList.Notifications.TW_UNLOCK);
    }

    @Override
    public boolean isAvailable() {
        // A null or empty item list makes the action unavailable. Otherwise each item's key must
        // pass isUnitAvailableToMe; the loop goes on after a failure, but the result stays false.
        boolean available = super.isAvailable() && items != null && !items.isEmpty();
        if (available) {
            TeamworkManager2 manager = Application.instance.getTeamworkManager();
            for (TeamworkItem t : items) {
                available &= manager.isUnitAvailableToMe(t.getKey());
            }
            return available;
        }
        return available;
    }
}
