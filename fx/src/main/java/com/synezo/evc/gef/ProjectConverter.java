package com.synezo.evc.gef;

import com.synezo.utils.CancellableStatusTask;

/**
 * The conversions a project opened from an older version needs, each a task over the elements its
 * translators queued while the project was read.
 */
public class ProjectConverter {

    /**
     * Routes again the scenario connections read from the project file (the entries of
     * ConnectionTranslatorRegistry).
     */
    public CancellableStatusTask convertTo10_3() {
        return GefContext.getContextState().createConnectionRouteTask();
    }

    /**
     * Spaces again the image check and radio lists of files up to 9.8.4 (the entries of
     * ItemRegistry), measured in the border viewer.
     */
    public CancellableStatusTask convertTo9_8_5() {
        return GefContext.getPanelState().createCleanupTask();
    }
}
