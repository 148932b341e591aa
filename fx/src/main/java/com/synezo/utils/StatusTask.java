package com.synezo.utils;

import com.synezo.utils.status.ActionStatus;

/**
 * A cancellable task whose result is an {@link ActionStatus}.
 */
@FunctionalInterface
public interface StatusTask extends CancellableStatusTask {

    @Override
    public ActionStatus call();
}
