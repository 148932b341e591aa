/*
 * Creation tool bound to one AbstractCanvas. createWidget builds a CreateScenarioDeviceOperation
 * from the given container and the stored canvas, runs it on the application command stack, and
 * returns the created element.
 */
package com.synezo.evc.gui.main.actions.tools;

import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.operations.scenarios.create.CreateScenarioDeviceOperation;
import com.synezo.evc.operations.widgets.create.WidgetCreateOperation;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.utils.status.ActionStatus;

public class CanvasCreationTool extends CreationTool {

    private AbstractCanvas canvas;

    public CanvasCreationTool(final CreationModel.CreationModelType type,
        final AbstractCanvas canvas) {
        super(type);
        this.canvas = canvas;
    }

    @Override
    protected CanvasComponentModel createWidget(final CreationModel.CreationModelType type, final ComponentContainer context) {
        // The operation is built only from the container and the stored canvas.
        WidgetCreateOperation<? extends CanvasComponentModel> operation = new CreateScenarioDeviceOperation(context, canvas);
        ActionStatus status = Application.instance.getCommandStack()
            .execute(new CompoundCommand(operation));
        CanvasComponentModel element = null;
        // The created element is read only on success. A failed status returns null to the caller.
        if (status.isOK()) {
            element = operation.getCreatedElement();
        }
        return element;
    }
}
