/*
 * Removes a project from the recent list, either by the path of a recent entry or by a teamwork
 * project. It does this only when the open-projects manager reports the project as FREE. For a
 * path it also clears the open-project record for that path. For a teamwork project it deletes the
 * local project directory, and when that deletion succeeds it clears the project's dirty flag. Any
 * other state shows a notification and returns CANCEL.
 */
package com.synezo.evc.gui.main.actions.controlpanel.ui;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.teamwork.TeamworkUnitUtils;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.persistence.recent.RecentEntry;
import com.synezo.evc.persistence.teamwork.pid.OpenProjectsManager;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class RemoveFromRecentAction extends Action {

    /**
     * Each constructor sets only one of these two fields and the other stays null. The state
     * lookup and the removal branch both check projectId first.
     */
    private TeamworkPrototype project;
    private String projectId;

    public RemoveFromRecentAction(RecentEntry recentEntry) {
        this.projectId = recentEntry.getPath();
    }
    public RemoveFromRecentAction(TeamworkPrototype project) {
        this.project = project;
    }

    @Override
    public ActionStatus run() {
        // With neither field set, nothing is looked up and CANCEL is returned.
        if (projectId != null || project != null) {

            // a project that is currently open cannot be removed
            if (Application.instance.getOpenProjectsManager().getProjectState(
                    (projectId != null) ? projectId : String.valueOf(project.getId()))
                            .equals(OpenProjectsManager.OPEN_STATE.FREE)) {
                if (projectId != null) {
                    Application.instance.getRecentsManager().removeRecentByPath(projectId);
                    Application.instance.getOpenProjectsManager().removeProjectOpen(projectId);
                } else if (project != null) {
                    Application.instance.getRecentsManager().removeRecent(project);
                    // The dirty flag is cleared only when the directory deletion reports success.
                    if (TeamworkUnitUtils.deleteProjectDir(project))
                        project.setDirty(false);
                }
               return ActionStatus.OK;
            } else {
                Application.instance.getNotificationManager().show(
                        NotificationList.createNotification(NotificationList.Notifications.PROJECT_CURRENTLY_WORKING));
            }
        }
        // Reached both after the busy-project notification and when no project was given.
        return ActionStatus.CANCEL;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.REMOVE_FROM_RECENT;
    }
}
