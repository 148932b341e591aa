/*
 * Deletes a screen canvas from the project model and screen tree, and restores it on undo.
 * doExecute finds the canvas's wrapper folder, and the base doExecute then saves that folder's
 * children and calls this class's doRedo. Each direction changes the model, queues Binding entries
 * for the reverse step, and then lets the base class move the folder.
 */
package com.synezo.evc.operations.gui.canvas.delete;

import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ProjectProvider;
import com.synezo.evc.operations.gui.postprocess.DeleteScenarioDevicePostprocess;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class DeleteCanvasOperation extends BaseDeleteOperation implements ProjectProvider {
    /**
     * Projects affected by the last redo: the canvas's own project items plus every scenario that
     * links to it. A HashSet means a scenario found both ways is counted once.
     */
    private HashSet<ProjectElement> referencingScenarios = new HashSet<>();

    public DeleteCanvasOperation(ModelElement target) {
        super(target);
    }

    public ScreenAction getCanvas() {
        return (ScreenAction) target;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Must be set before super.doExecute, which reads folder to save its children. A null
        // wrapper makes the base class skip all folder moves.
        folder = projectModel.getScreenTree().getWrapperNode(getCanvas());
        return super.doExecute();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        //Register the canvas
        getCanvas().setAttached(true);

        addElement(getCanvas());

        addRedoEntry(new Binding(folder, "refreshFolder"));
        addRedoEntry(new Binding(projectModel, "p_canvas_create", null, target));
        addRedoEntry(new Binding(target, "p_canvas_create", null, target));
        addRedoEntry(new Binding(projectModel, "create_element", null, target));

        //Add the canvas back to the project
        projectModel.getScreenTree().addItem(getCanvas());

        projectModel.refresh();

        return super.doUndo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // Cleared first so a redo after an undo rebuilds the set instead of adding to the earlier
        // one.
        referencingScenarios.clear();
        referencingScenarios.addAll(getCanvas().getProjectItems());

        //Collect all the scenarios that use the canvas
        for (Scenario scenario : projectModel.getScenarios()) {
            if (scenario.getLinkedDeviceScreens().contains(getCanvas())) {
                ((HashSet) referencingScenarios).add(scenario);
            }
        }

        //Remove the canvas
        removeElement(getCanvas());
        getCanvas().setAttached(false);
        projectModel.getScreenTree().removeItem(getCanvas());

        addUndoEntry(new Binding(folder, "refreshFolder"));
        addUndoEntry(new Binding(projectModel, "p_canvas_delete", target, null));
        addUndoEntry(new Binding(target, "p_canvas_delete", target, null));
        addUndoEntry(new Binding(projectModel, "delete_element", target, null));
        return super.doRedo();
    }

    @Override
    public PropertyBag createResult(SharedPropertyBag variables) {
        PropertyBag b = super.createResult(variables);

        //If this is in silent mode
        if (silent) {
            // Silent callers get the base result unchanged, with no warning or cancel keys.
            return b;
        }

        if (projectModel.getInitialScreen() == getCanvas()) {
            b.put(ParameterKeyType.DOE.name(), ErrorKeyType.DELETE_INITIAL_SCREEN.name());
        }
        // CANCEL is set to false whenever the bag holds anything, including entries from the base
        // result. An empty bag is returned without it.
        if (!b.isEmpty()) {
            b.put(ParameterKeyType.CANCEL.name(), false);
        }
        return b;
    }

    @Override
    protected void buildPostProcessors() {
        super.buildPostProcessors();

        postProcessors.add(new DeleteScenarioDevicePostprocess(projectModel));
    }

    /**
     * Returns a copy, so callers cannot change the set. It is empty until doRedo has run.
     */
    @Override
    public List<ProjectElement> getProjects() {
        //This should return all the scenarios that have some trackable change
        return new ArrayList<>(referencingScenarios);
    }
}
