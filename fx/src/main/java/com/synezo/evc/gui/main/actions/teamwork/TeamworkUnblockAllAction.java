/*
 * Unblocks every unit the current user owns in teamwork. The item list starts empty and is filled
 * in loadProject from the manager's owned units before the base unblock logic runs. The action is
 * unavailable when no units are owned, and it shows the unlock-all notification only when items
 * were found.
 */
package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.teamwork.model.TeamworkUnit;

import java.util.ArrayList;

public class TeamworkUnblockAllAction extends TeamworkUnblockAction {

    public TeamworkUnblockAllAction() {
        super(new ArrayList<>());
    }

    @Override
    protected void loadProject() {
        items = new ArrayList<>();
        for (TeamworkUnit unit : Application.instance.getTeamworkManager().getOwnedUnits()) {
            TeamworkItem u = TeamworkUnitUtils.
                    findUnitOfType(unit.getKey(), unit.getType(),
                            EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
            // Owned units with no matching item in the current project are skipped, so items can
            // be smaller than the owned set.
            if (u != null) {
                items.add(u);
            }
        }
        super.loadProject();
    }

    @Override
    public JPNotification getNotification() {
        if (!items.isEmpty()) {
            return NotificationList.createNotification(NotificationList.Notifications.TW_UNLOCK_ALL);
        }
        return null;
    }

    @Override
    public boolean isAvailable() {
        if (!super.isAvailable() || Application.instance.getTeamworkManager().getOwnedUnits().isEmpty()) {
            return false;
        }
        return true;
    }
}
