package com.synezo.evc.igu.gmf.activityscenarios.tools;

import org.eclipse.gef.DragTracker;

/*
 * Tool used to implement rubber band selection tool in GMF
 */
public class EVCRubberbandDragTracker extends EVCRubberbandSelectionTool implements DragTracker {

    /**
     * Replaces the inherited finish step with nothing, so none of it runs.
     */
    @Override
    protected void handleFinished() {
        // Intentionally does nothing
    }
}
