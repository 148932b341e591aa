package com.synezo.evc.operations.scenarios.create;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.widgets.WidgetMetrics;
import com.synezo.evc.operations.widgets.ChangeWidgetParent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.OperationStatus;
import com.synezo.siteXmlDef.Igu.model.ModelElement2;
import com.synezo.utils.status.TaskStatus;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Adds a device for an existing canvas to a scenario and centres it in the viewer bounds when
 * these are given.
 */
public class CreateCanvasDeviceOperation
    extends EvcBaseOperation {

    private AbstractCanvas canvas;
    private Scenario scenario;

    private ChangeWidgetParent moveOperation;
    private CreateScenarioDeviceOperation deviceOperation;

    public CreateCanvasDeviceOperation(EVCProjectModel rootModel,
        Scenario scenario) {
        super(rootModel);
        this.scenario = scenario;
    }

    /**
     * The canvas is read from settings only when none was given. After that it is kept for every
     * redo.
     */
    @Override public OperationStatus doExecute()
        throws ExecutionException {
        try {
            if (canvas == null) {
                canvas = settings.get(ActionContainer.class,
                    ParameterKeyType.SCREEN.name());
            }
        }
        catch (ExecutionException e) {
            throw passException(e);
        }

        return doRedo();
    }

    /**
     * Valid only after doRedo returned OK.
     */
    @Override public List<ModelElement> getSourceModels() {
        return Arrays.asList(deviceOperation.getWidget());
    }

    /**
     * After doExecute this may be the canvas taken from the SCREEN setting.
     */
    public AbstractCanvas getCanvas() {
        return canvas;
    }

    @Override public List<? extends Object> getChangeTargets() {

        return Arrays.asList(scenario);
    }

    private static ExecutionException passException(ExecutionException e) {
        return e;
    }
}
