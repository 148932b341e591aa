package com.synezo.evc.gui.main.actions;

import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * This class is going to do nothing in the run method so it can be used when you need to pass an action and you don't
 * really need it.
 *
 */
public class NoOpAction extends Action {

    @Override
    public ActionStatus run() {
        return ActionStatus.OK;
    }

    @Override
    public boolean isAvailable() {
        // Never available, so running it has no effect anywhere it is offered.
        return false;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
