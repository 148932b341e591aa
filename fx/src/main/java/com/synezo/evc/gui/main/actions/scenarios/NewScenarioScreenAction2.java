package com.synezo.evc.gui.main.actions.scenarios;

import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.canvas.NewScreenAction;
import com.synezo.evc.gui.main.actions.PositionCalculator;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.scenarios.create.CreateConnectedDeviceOperation;
import com.synezo.util.metrics.MetricActionNames;

import java.util.HashMap;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Creates a new scenario screen into a scenario2 canvas
 */
public class NewScenarioScreenAction2 extends NewScreenAction {

    @Override
    protected Operation createOperation() {
        // Check the current-opened canvas
        IViewer viewer = Application.instance.getEditorManager().getViewer();

        // With no open viewer, no operation is created.
        if (viewer == null) {
            return null;
        }

        // Get the adapter and the canvas
        CanvasModel adapter = viewer.getAdapter(CanvasModel.class);

        // If no adapter or no canvas, or canvas is not scenario2, do nothing
        if (adapter == null || adapter.getCanvas() == null || !(adapter.getCanvas() instanceof Scenario)) {
            // Screens are only created on a Scenario canvas. Any other canvas, or a missing
            // adapter, yields no operation.
            return null;
        }

        // Prepare operation and parameters
        EvcBaseOperation operation =
                new CreateConnectedDeviceOperation(Application.instance.getEditorManager().getProject(),
                        (Scenario) adapter.getCanvas());

        // The current viewport bounds go to the operation under the VIEWER_BOUNDS key.
        operation.getSettings().put(ParameterKeyType.VIEWER_BOUNDS.name(),
                new PositionCalculator().getViewportBounds());

        // Disable pasteMode
        pasteMode = false;

        // Return the operation to execute
        return operation;
    }

    @Override
    public String getMenuLabel() {

        return Messages.getMessage("NewScreenFromScenarioAction.name");
    }

    @Override
    public String getHelpText() {

        return ImageResources.SCENARIOS_SCREEN_ICON.name();
    }

    @Override
    public PalettesEnum getPalette() {

        return PalettesEnum.SCENARIOS_SCREENS;
    }

    @Override
    public HashMap<String, Object> getMetricParams() {
        HashMap<String, Object> result = new HashMap<>();
        // The metric records the toolbar as the place the action was started from.
        result.put("where", "toolbar");
        return result;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.NEW_SCENARIOSCREEN;
    }
}
