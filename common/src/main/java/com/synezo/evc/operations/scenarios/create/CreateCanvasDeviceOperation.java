/*
 * Adds to a scenario a device linked to a canvas, taken from the constructor or else from the
 * SCREEN setting. doRedo runs a CreateScenarioDeviceOperation, centres the new widget on the
 * viewer bounds when they are set, and then runs a WidgetMetrics step on the scenario's site
 * component. The undo entries of both sub-operations are added to this operation. doUndo reverses
 * the two steps in the opposite order and collects their redo entries. Without a canvas or a
 * scenario, doRedo returns CANCEL and creates nothing.
 */
package com.synezo.evc.operations.scenarios.create;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.widgets.WidgetMetrics;
import com.synezo.evc.operations.widgets.ChangeWidgetParent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class CreateCanvasDeviceOperation
    extends EvcBaseOperation {

    /**
     * Set by the three-argument constructor, or else filled from settings in doExecute. If it is
     * still null, doRedo cancels.
     */
    private AbstractCanvas canvas;
    private Scenario scenario;

    /**
     * The two sub-operations are assigned only by a doRedo that passes its null check. doUndo and
     * getSourceModels expect them to be set.
     */
    private ChangeWidgetParent moveOperation;
    private CreateScenarioDeviceOperation deviceOperation;

    public CreateCanvasDeviceOperation(EVCProjectModel rootModel,
        Scenario scenario) {
        super(rootModel);
        this.scenario = scenario;
    }

    public CreateCanvasDeviceOperation(EVCProjectModel rootModel,
        Scenario scenario, AbstractCanvas canvas) {
        super(rootModel);
        this.canvas = canvas;
        this.scenario = scenario;
    }

    @Override public TaskStatus doExecute()
        throws ExecutionException {
        try {
            // A canvas passed to the constructor takes precedence over the SCREEN setting.
            if (canvas == null) {
                canvas = settings.get(ScreenAction.class,
                    ParameterKeyType.SCREEN.name());
            }
        }
        catch (RuntimeException e) {
            throw passException(e);
        }

        return doRedo();
    }

    @Override public TaskStatus doUndo()
        throws ExecutionException {
        // The move is undone before the device, the reverse of the order in doRedo.
        moveOperation.doUndo();
        deviceOperation.doUndo();

        // Device redo entries are added before the move entries.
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

        return TaskStatus.OK;
    }

    @Override public TaskStatus doRedo()
        throws ExecutionException {
        try {
            if (canvas != null && scenario != null) {
                // Each redo builds a fresh sub-operation, so a redo after an undo creates the
                // device again.
                deviceOperation = new CreateScenarioDeviceOperation(
                    scenario, canvas);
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

                // Viewer bounds are optional. Without them, the widget keeps the location it got
                // when it was created.
                if (settings
                    .get(Bounds.class,
                        ParameterKeyType.VIEWER_BOUNDS.name()) != null) {
                    Bounds bounds = settings.get(Bounds.class,
                        ParameterKeyType.VIEWER_BOUNDS.name());

                    Point position = bounds.getCenter();

                    Size size = deviceOperation.getWidget().getSize();

                    // The widget's centre is placed on the viewer's centre. For example, centre
                    // (500, 300) and size 200 by 100 give a top-left corner of (400, 250).
                    double x = position.x - (size.width / 2d);
                    double y = position.y - (size.height / 2d);

                    deviceOperation.getWidget().setLocation(x, y);
                }

                // WidgetMetrics is held as a ChangeWidgetParent, and the new widget is cast to
                // ActionComponent for it.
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
        }
        catch (RuntimeException e) {
            throw passException(e);
        }

        // Reached only when the canvas or the scenario is null.
        return TaskStatus.CANCEL;
    }

    /**
     * Valid only after a doRedo that returned OK, because that is where deviceOperation is set.
     */
    @Override public List<ModelElement> getSourceModels() {
        return Arrays.asList(deviceOperation.getWidget());
    }

    public AbstractCanvas getCanvas() {
        return canvas;
    }

    @Override public List<? extends Object> getChangeTargets() {

        return Arrays.asList(scenario);
    }

    private static <T extends Exception> T passException(T e) {
        return e;
    }
}
