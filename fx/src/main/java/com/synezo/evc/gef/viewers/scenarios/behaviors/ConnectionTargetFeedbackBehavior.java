/*
 * Shows the same hover dot as the source behavior, driven by the ConnectionModel's target hover
 * events as well as its source events.
 */
package com.synezo.evc.gef.viewers.scenarios.behaviors;

import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.viewers.scenarios.models.ConnectionModel;

public class ConnectionTargetFeedbackBehavior extends ConnectionSourceFeedbackBehavior {

    @Override
    protected void doActivate() {
        // The superclass activation already registers the source and tool listeners.
        super.doActivate();
        ConnectionModel model = getAdaptable().getViewer().getAdapter(ConnectionModel.class);
        if (model != null) {
            model.addTargetListener(hoverListener);
        }
        
        ToolStateModel toolModel = getAdaptable().getViewer().getAdapter(ToolStateModel.class);
        if (toolModel != null) {
            toolModel.requestedToolProperty().addListener(toolModeListener);
        }
    }

    @Override
    protected void doDeactivate() {
        ConnectionModel model = getAdaptable().getViewer().getAdapter(ConnectionModel.class);
        if (model != null) {
            // Only the target listener is removed here. The superclass deactivation removes the
            // source and tool listeners.
            model.removeTargetListener(hoverListener);
        }
        super.doDeactivate();
    }

}
