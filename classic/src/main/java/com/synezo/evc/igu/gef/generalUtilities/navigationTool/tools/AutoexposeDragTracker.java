package com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools;

import org.eclipse.gef.DragTracker;

public class AutoexposeDragTracker extends NavigationDragTool
        implements DragTracker {

    /**
     * Updates the autoexpose helper before handling the drag.
     *
     * @return the result of the inherited drag handling
     */
    @Override
    protected boolean handleDragInProgress() {
        // Refreshes autoexpose before the inherited drag step, so any automatic scrolling follows
        // the pointer as it moves.
        updateAutoexposeHelper();
        return super.handleDragInProgress();
    }


    /**
     * Intentionally does nothing instead of the inherited finishing behaviour.
     */
    @Override
    protected void handleFinished() {
    }

}
