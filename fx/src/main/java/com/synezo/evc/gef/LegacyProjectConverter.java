package com.synezo.evc.gef;

import com.synezo.utils.CancellableStatusTask;

/**
 * The conversion a project made before version 9.0 needs.
 */
public class LegacyProjectConverter {

    /**
     * Loads once in a viewer the translated canvas components of WidgetRegistry.
     */
    public CancellableStatusTask convertTo9_0() {
        return GefContext.getStateTracker().createCleanupTask();
    }
}
