/*
 * Relinks a scenario device to the screen given in the SCREEN setting. doExecute records the
 * device's current canvas and the new screen, then calls doRedo. doRedo sets the link, resizes an
 * autosized device that had no screen before, and queues dimension and relink bindings for undo.
 * doUndo sets the recorded canvas back and queues the same two bindings for redo.
 */
package com.synezo.evc.operations.scenarios;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation that changes the screen linked by a
 * {@link ScenarioDevice} (the scenario's link to a screen).
 * <p> As a side effect, an autosized link that had no screen before takes
 * the proportions of the new {@link ScreenAction} screen.
 */

public class ScenarioScreenLinkOperation extends EvcBaseOperation
    implements Enableable {

    private ScreenAction      screen;
    /**
     * The canvas the device was linked to before execution. It may be null, and that null is what
     * allows the resize in doRedo.
     */
    private AbstractCanvas savedDimension;

    public ScenarioScreenLinkOperation(ModelElement target) {
        super(target);
    }

    @Override public String getLabel() {
        return null;
    }

    @Override public TaskStatus doExecute()
        throws ExecutionException {

        savedDimension = getTarget().getCanvas();
        // The new screen may be null. doRedo then sets a null canvas and skips the resize.
        screen = settings.get(ScreenAction.class,
            ParameterKeyType.SCREEN.name());

        return doRedo();
    }

    @Override public TaskStatus doRedo()
        throws ExecutionException {

        try {
            getTarget().setCanvas(screen);
            // A width of -1 marks an autosized link
            if (getTarget().getSize().width == -1.0) {
                // The resize happens only when the device had no screen before and the new screen
                // exists.
                if (savedDimension == null && screen != null) {

                    // The screen's aspect ratio scales the device width and keeps its height. For
                    // example, a 320 by 480 screen gives about 0.667, so a device 300 high becomes
                    // 200 wide.
                    double zoomFactor = screen.getSize().width
                        / screen.getSize().height;
                    getTarget().setSize(
                        new Size(getTarget().getSize().height
                            * zoomFactor, getTarget()
                            .getSize().height));
                }
            }
        }
        catch (RuntimeException e) {
            throw passException(e);
        }

        addUndoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE
            .getName()));
        addUndoEntry(new Binding(getTarget(), "_scenario_screen_relink"));

        return TaskStatus.OK;
    }

    @Override public TaskStatus doUndo()
        throws ExecutionException {
        // Reverts the link to the canvas recorded in doExecute.
        getTarget().setCanvas(savedDimension);

        addRedoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE
            .getName()));
        addRedoEntry(new Binding(getTarget(), "_scenario_screen_relink"));

        return TaskStatus.OK;
    }

    @Override public ScenarioDevice getTarget() {
        return (ScenarioDevice) super.getTarget();
    }

    private static <T extends Exception> T passException(T e) {
        return e;
    }
}
