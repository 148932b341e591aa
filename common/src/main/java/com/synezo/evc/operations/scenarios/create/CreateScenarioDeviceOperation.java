/*
 * Supplies the generic widget-creation operation with a ScenarioDevice built around the canvas
 * given to the constructor. That canvas may be null.
 */
package com.synezo.evc.operations.scenarios.create;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.operations.widgets.create.WidgetCreateOperation;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

public class CreateScenarioDeviceOperation
    extends WidgetCreateOperation<ScenarioDevice> {

    private AbstractCanvas canvas;

    public CreateScenarioDeviceOperation(ModelElement target,
        AbstractCanvas actionContainer) {
        super(target);
        this.canvas = actionContainer;
    }

    protected ScenarioDevice createDevice() {
        // The first constructor argument is always null here, and the canvas is passed through as
        // it is.
        ScenarioDevice scenarioDevice = new ScenarioDevice(null, canvas);
        if (canvas != null) {
            scenarioDevice
                .setPosition(scenarioDevice.getPosition());

        }
        return scenarioDevice;
    }

    @Override protected ScenarioDevice createInstance() {
        return createDevice();
    }
}
