/*
 * Converts a published teamwork prototype through CommentCache.convertPrototype, run as a
 * StatusTask under executeWithProgress. A non-null OK status becomes ActionStatus.OK, and any
 * other result is returned as the task's result.
 */
package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.CommentCache;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

public class TeamworkOpenProjectAction extends TeamworkActionBase {

    /**
     * The task lambda reads this.item when it executes, not when it is built, so the value at
     * execution time is the one converted.
     */
    protected TeamworkPrototype item;

    public TeamworkOpenProjectAction(TeamworkPrototype item) {
        this.item = item;
    }

    @Override
    public String getAccountId() {
        return Messages.getMessage("TeamworkOpenProject.convertingPublished");
    }

    @Override
    public ActionStatus run() {
        return executeWithProgress(buildTask(), null);
    }

    private StatusTask buildTask() {
        return () -> {
            UsernoteStatus status = CommentCache.getInstance().convertPrototype(this.item);
            if (status != null && status.isOK()) {
                return ActionStatus.OK;
            } else {
                return status;
            }
        };
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
