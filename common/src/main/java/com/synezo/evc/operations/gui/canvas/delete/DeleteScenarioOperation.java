/*
 * Deletes a scenario from the scenario registry and re-adds it to the project on undo. doExecute
 * finds the scenario's wrapper folder, and the base doExecute then saves its children and runs
 * doRedo. doRedo and doUndo each queue Binding entries for the reverse step and end with the base
 * class moving the folder.
 */
package com.synezo.evc.operations.gui.canvas.delete;

import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ProjectProvider;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class DeleteScenarioOperation extends BaseDeleteOperation implements ProjectProvider {
    /**
     * Screens the scenario links to, captured in doRedo before removal and returned by
     * getProjects.
     */
    private HashSet<ProjectElement> savedItems = new HashSet<>();

    public DeleteScenarioOperation(ModelElement target) {
        super(target);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        folder = projectModel.getScenarioRegistry().getWrapperNode(getScenario());
        return super.doExecute();
    }

    private Scenario getScenario() {
        return (Scenario) target;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // Cleared so that repeated redo calls do not keep screens from an earlier run.
        savedItems.clear();
        savedItems.addAll(getScenario().getLinkedScreens());

        removeElement(getScenario());
        projectModel.getScenarioRegistry().removeItem(getScenario());

        addUndoEntry(new Binding(folder, "refreshFolder"));
        addUndoEntry(new Binding(projectModel, "_property_delete_scenario", target, null));
        addUndoEntry(new Binding(projectModel, "delete_element", target, null));
        return super.doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // Undo re-adds through projectModel.addScenario, while redo removes through the registry
        // directly.
        projectModel.addScenario(getScenario());
        addElement(getScenario());

        addRedoEntry(new Binding(folder, "refreshFolder"));
        addRedoEntry(new Binding(projectModel, "_property_create_scenario", null, target));
        addRedoEntry(new Binding(projectModel, "create_element", null, target));
        return super.doUndo();
    }

    @Override
    public PropertyBag createResult(SharedPropertyBag variables) {
        PropertyBag b = super.createResult(variables);

        //If this is in silent mode
        if (silent) {
            return b;
        }

        // A count of exactly 1 sets the DELETE_LAST_SCENARIO key. Zero or several scenarios add
        // nothing here.
        if (projectModel.getScenarios().size() == 1) {
            b.put(ParameterKeyType.DOE.name(), ErrorKeyType.DELETE_LAST_SCENARIO.name());
        }
        if (!b.isEmpty()) {
            // Unlike the canvas and template deletes, CANCEL is true here whenever the bag is
            // non-empty.
            b.put(ParameterKeyType.CANCEL.name(), true);
        }
        return b;
    }

    @Override
    public List<ProjectElement> getProjects() {
        //Return the items the deleted scenario referenced
        return new ArrayList<>(savedItems);
    }
}
