package com.synezo.evc.gef.viewers.scenarios.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.handlers.CreationDragHandler;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.policies.DragPolicy;
import com.synezo.evc.gef.viewers.scenarios.policies.ScenarioDeviceCreationPolicy;
import com.synezo.evc.model.actions.ScreenAction;

/**
 * Creates a scenario device by dragging a screen onto the scenario: the dragged element's id names
 * the screen, and the device is built and dropped through a {@link ScenarioDeviceCreationPolicy}.
 * Anything that is not a screen is refused.
 */
public class ModelCreationHandler extends CreationDragHandler {

    @Override
    protected DragPolicy createPolicy(String hintId, CreationModel cModel) {
        ScreenAction screen = hintId == null || GefContext.getProjectModel() == null ? null
                : GefContext.getProjectModel().getScreenByUuid(hintId);
        return screen == null ? null : new ScenarioDeviceCreationPolicy(screen);
    }
}
