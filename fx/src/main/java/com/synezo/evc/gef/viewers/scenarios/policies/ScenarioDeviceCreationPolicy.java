/*
 * Creates a scenario device for a given screen action and decides where it may be dropped. create
 * runs a device creation operation at once in the viewer's root container, binds the new device to
 * the action, and hands it to the creation model as a master instance ready to move. canDrop
 * accepts a scenario device when no drag event is given, or when the gesture's source node carries
 * the element UUID of the device's own canvas.
 */
package com.synezo.evc.gef.viewers.scenarios.policies;

import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.policies.DragPolicy;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.scenarios.create.CreateScenarioDeviceOperation;
import com.synezo.evc.operations.widgets.create.WidgetCreateOperation;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.utils.PropertyKeys;

import java.util.ArrayList;

import javafx.scene.Node;
import javafx.scene.input.MouseDragEvent;

public class ScenarioDeviceCreationPolicy extends DragPolicy {


    private ScreenAction action;

    public ScenarioDeviceCreationPolicy(ScreenAction action) {
        this.action = action;

    }

    @Override
    public void create(CreationModel creationModel) {
        // The viewer must be a LayoutViewer and the created element a ScenarioDevice, or the casts
        // throw.
        ScenarioDevice widget =
                (ScenarioDevice) createDevice(null, ((LayoutViewer) getAdaptable().getViewer()).getCanvasModel()
                        .getCanvas().getRootContainer());
        widget.setCanvas(action);
        creationModel.setSourceModel(widget);
        creationModel.setType(CreationModel.CreationModelType.MASTER_INSTANCE);
        creationModel.setStatus(CreationModel.CreationStatus.MOVE);
        item = widget;
    }

    protected CanvasComponentModel createDevice(final CreationModel.CreationModelType type,
                                        ComponentContainer context) {
        final WidgetCreateOperation op = new CreateScenarioDeviceOperation(context, action);
        // The operation runs immediately with an empty list, so the device exists in the container
        // before any drop is checked.
        op.execute(OperationExecutionType.EXECUTE, new ArrayList<>());
        return op.getCreatedElement();
    }

    @Override
    public boolean canDrop(CreationModel creationModel, MouseDragEvent event) {
        if (event == null && creationModel.getSourceModel() instanceof ScenarioDevice) {
            // No mouse drag event is available for this drop
            return true;
        }
        // The UUID is read from the properties of the node that started the gesture.
        String dropTargetId = (String) ((Node) event.getGestureSource()).getProperties()
                .get(PropertyKeys.ELEMENT_UUID);
        if (creationModel.getSourceModel() instanceof ScenarioDevice
                && ((ScenarioDevice) creationModel.getSourceModel()).getCanvas()
                .getUuid().equals(dropTargetId)) {
            // Dropping over the device's own element is allowed.
            return true;
        }
        // Every other source model or element is refused.
        return false;

    }
}
