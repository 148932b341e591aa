/*
 * Switches teamwork to offline mode and blocks, on this side, the units this user cannot edit.
 * Nothing happens unless a prototype is loaded. When one is, cloud mode is turned off and units
 * are collected if their type needs blocking, they exist in the current project and they are not
 * available to this user. The collected items go to a single BlockUnitsAction, and then listeners
 * are told the state changed.
 */
package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.teamwork.model.TeamworkUnit;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches teamwork to offline mode and blocks the units that need blocking.
 */
public class TeamworkGoOfflineAction extends TeamworkActionBase {

    @Override
    public ActionStatus run() {

        if (Application.instance.getTeamworkManager().getPrototype() != null) {
            Application.instance.getTeamworkManager().setCloudMode(false);

            // The unit map's values are copied into a list before the loop walks them.
            List<TeamworkUnit> project = new ArrayList<>(Application.instance.getTeamworkManager().getAllUnits().values());
            List<TeamworkItem> unitsToBlock = new ArrayList<>();
            for (TeamworkUnit item : project) {
                if (item.getType().needsBlocking()) {
                    TeamworkItem xunit = TeamworkUnitUtils.findUnitOfType(item.getKey(), item.getType(), EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
                    // Units with no matching item in the current project are skipped, and so are
                    // units this user may edit.
                    if (xunit != null && !Application.instance.getTeamworkManager().isUnitAvailableToMe(item.getKey())) {
                        unitsToBlock.add(xunit);
                    }
                }
            }
            if (!unitsToBlock.isEmpty()) {
                new BlockUnitsAction(unitsToBlock).executeNow();
            }
            // The event fires even when nothing was blocked, and the method returns OK in every
            // case.
            Application.instance.getTeamworkManager().firePropertyChange("p_teamwork_state_change", null, null);
        }

        return ActionStatus.OK;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

}
