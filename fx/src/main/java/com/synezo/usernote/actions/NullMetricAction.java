/*
 * A user-note action that does nothing and always succeeds, reporting no metric name.
 */
package com.synezo.usernote.actions;

import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class NullMetricAction extends UserNoteAction {

    @Override
    public ActionStatus run() {
        return ActionStatus.OK;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
