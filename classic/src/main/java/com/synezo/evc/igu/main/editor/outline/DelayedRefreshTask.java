package com.synezo.evc.igu.main.editor.outline;

import java.util.TimerTask;

/**
 * Runs once the delay after an auto scroll step of a {@link TreeContainerDropPolicy} has passed:
 * it clears the policy's auto scroll flag, so the next drag feedback may scroll again.
 */
class DelayedRefreshTask extends TimerTask {
    final TreeContainerDropPolicy policy;

    DelayedRefreshTask(TreeContainerDropPolicy policy) {
        this.policy = policy;
    }

    @Override
    public void run() {
        TreeContainerDropPolicy.setAutoScrollActive(policy, false);
    }
}
