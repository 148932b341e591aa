package com.synezo.evc.operations.scenarios.create;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.gui.canvas.create.CreateScreenOperation;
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
 * Creates a new screen through the parent and adds a device showing that screen to the scenario.
 * The device is centred in the viewer bounds when these are given.
 */
public class CreateConnectedDeviceOperation
    extends CreateScreenOperation {

    private ChangeWidgetParent moveOperation;

    private CreateScenarioDeviceOperation deviceOperation;

    private Scenario scenario;

    public CreateConnectedDeviceOperation(EVCProjectModel rootModel,
        Scenario scenario) {
        super(rootModel);

        this.scenario = scenario;
    }

    /**
     * Undoes in reverse order of doRedo: metrics first, then the device, then the screen through
     * super.
     */
    @Override public OperationStatus doUndo()
        throws ExecutionException {
        moveOperation.doUndo();
        deviceOperation.doUndo();

        for (Binding result : deviceOperation.getRedoEntries()) {
            addRedoEntry(result);
        }

        try {
            for (Binding result : moveOperation
                .getRedoEntries()) {
                addRedoEntry(result);
            }
        }
        catch (ExecutionException e) {
            throw passException(e);
        }

        return super.doUndo();
    }

    /**
     * Valid only after a successful doRedo has built deviceOperation.
     */
    @Override public List<ModelElement> getSourceModels() {
        return Arrays.asList(deviceOperation.getWidget());
    }

    @Override public List<? extends Object> getChangeTargets() {

        return Arrays.asList(scenario);
    }

    @Override public List<ModelElement> getAllItems() {
        return Arrays.asList(screen);
    }

    private static ExecutionException passException(ExecutionException e) {
        return e;
    }

}
