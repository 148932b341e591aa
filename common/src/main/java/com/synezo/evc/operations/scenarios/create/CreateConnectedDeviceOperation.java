/*
 * Creates a screen through the inherited screen-creation steps, then adds a scenario device linked
 * to that new screen. doRedo runs the parent's doRedo first and continues only when it reports OK.
 * It then creates the device, centres it on the viewer bounds if they are set, and runs a
 * WidgetMetrics step, adding both sub-operations' undo entries. doUndo undoes the move, then the
 * device, then the parent's screen creation, the reverse of doRedo.
 */
package com.synezo.evc.operations.scenarios.create;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.gui.canvas.create.CreateScreenOperation;
import com.synezo.evc.operations.widgets.WidgetMetrics;
import com.synezo.evc.operations.widgets.ChangeWidgetParent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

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

    @Override public TaskStatus doUndo()
        throws ExecutionException {
        // The move is undone first and the device second, mirroring doRedo.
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
        catch (RuntimeException e) {
            throw passException(e);
        }

        // The parent's undo runs last, so the screen is removed only after the device linked to it
        // has been undone.
        return super.doUndo();
    }

    @Override public TaskStatus doRedo()
        throws ExecutionException {

        TaskStatus status = super.doRedo();
        // A non-OK status from screen creation is returned as it is, and no device or move step is
        // created.
        if (status.isOK()) {

            // The inherited screen field is passed as the canvas the new device links to.
            deviceOperation = new CreateScenarioDeviceOperation(
                scenario, screen);
            deviceOperation.doExecute();

            try {
                for (Binding result : deviceOperation
                    .getUndoEntries()) {
                    addUndoEntry(result);
                }
            }
            catch (RuntimeException e) {
                throw passException(e);
            }

            if (settings
                .get(Bounds.class,
                    ParameterKeyType.VIEWER_BOUNDS.name()) != null) {
                Bounds bounds = settings.get(Bounds.class,
                    ParameterKeyType.VIEWER_BOUNDS.name());

                Point position = bounds.getCenter();

                Size size = deviceOperation.getWidget().getSize();

                // Centres the widget on the viewer centre. For example, centre (500, 300) and size
                // 200 by 100 give (400, 250).
                double x = position.x - (size.width / 2d);
                double y = position.y - (size.height / 2d);

                deviceOperation.getWidget().setLocation(x, y);
            }

            moveOperation = new WidgetMetrics(
                scenario.getSiteComponent(),
                (ActionComponent) deviceOperation.getWidget());
            moveOperation.doExecute();

            try {
                for (Binding result : moveOperation
                    .getUndoEntries()) {
                    addUndoEntry(result);
                }
            }
            catch (RuntimeException e) {
                throw passException(e);
            }

            return TaskStatus.OK;
        }
        return status;

    }

    /**
     * Valid only after a doRedo whose screen creation returned OK.
     */
    @Override public List<ModelElement> getSourceModels() {
        return Arrays.asList(deviceOperation.getWidget());
    }

    @Override public List<? extends Object> getChangeTargets() {

        return Arrays.asList(scenario);
    }

    /**
     * Reports the created screen as the item this operation produced.
     */
    @Override public List<ModelElement> getAllItems() {
        return Arrays.asList(screen);
    }

    private static <T extends Exception> T passException(T e) {
        return e;
    }

}
