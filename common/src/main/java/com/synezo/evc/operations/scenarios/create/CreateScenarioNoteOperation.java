/*
 * Adds a note to a scenario at a given position. It picks one of two note-creation operations from
 * the IS_NOTE setting, then runs a WidgetMetrics step on the scenario's site component. doExecute
 * reads the position and the flag once. Each doRedo rebuilds both sub-operations from those values
 * and collects their undo entries. doUndo undoes the move and then the item, and collects their
 * redo entries in that order.
 */
package com.synezo.evc.operations.scenarios.create;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.widgets.WidgetMetrics;
import com.synezo.evc.operations.widgets.ChangeWidgetParent;
import com.synezo.evc.operations.widgets.create.WidgetCreateOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class CreateScenarioNoteOperation
    extends EvcBaseOperation {

    private Scenario scenario;

    private boolean isNote = false;
    private Point position;

    private ChangeWidgetParent moveOperation;

    /**
     * Set on each doRedo to either a CreateTextNoteOperation or a CreateNoteOperation. doUndo and
     * getSourceModels expect it to be set.
     */
    private WidgetCreateOperation<?> itemOperation;

    public CreateScenarioNoteOperation(EVCProjectModel rootModel,
        Scenario scenario) {
        super(rootModel);
        this.scenario = scenario;
    }

    @Override public TaskStatus doExecute()
        throws ExecutionException {

        // Position and note flag are read only here. Later redos reuse the stored values.
        position = settings.get(Point.class,
            ParameterKeyType.POSITION.name());

        // If the lookup yields null, unboxing into the boolean field throws a
        // NullPointerException.
        isNote = settings.get(Boolean.class,
            ParameterKeyType.IS_NOTE.name());

        return doRedo();
    }

    @Override public TaskStatus doUndo()
        throws ExecutionException {
        // The move is undone before the item, the reverse of doRedo.
        moveOperation.doUndo();
        itemOperation.doUndo();

        for (Binding result : itemOperation.getRedoEntries()) {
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
            // True creates a ScenarioNote through CreateTextNoteOperation. False creates a
            // ScenarioNoteNode through CreateNoteOperation.
            if (isNote) {
                itemOperation = new CreateTextNoteOperation(
                    scenario);
            }
            else {
                itemOperation = new CreateNoteOperation(
                    scenario);
            }
            itemOperation.doExecute();

            for (Binding result : itemOperation
                .getUndoEntries()) {
                addUndoEntry(result);
            }

            // The position is set after the item operation has run, so it overrides any position
            // set during creation. A null position throws here.
            itemOperation.getWidget().setPosition(position.copy());

            // The move step is built on the widget just created, so it always refers to this
            // redo's item.
            moveOperation = new WidgetMetrics(
                scenario.getSiteComponent(),
                (ActionComponent) itemOperation.getWidget());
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
        catch (RuntimeException e) {
            throw passException(e);
        }

    }

    @Override public List<ModelElement> getSourceModels() {
        return Arrays.asList(itemOperation.getWidget());
    }

    @Override public List<? extends Object> getChangeTargets() {

        return Arrays.asList(scenario);
    }

    private static <T extends Exception> T passException(T e) {
        return e;
    }
}
