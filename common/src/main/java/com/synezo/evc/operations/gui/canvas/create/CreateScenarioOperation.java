/*
 * Creates a scenario in the root of the project's scenario registry as an undoable operation.
 * doExecute reads only the name setting, builds the Scenario and its folder entry once, and hands
 * over to doRedo. Redo adds the scenario to the project and the registry folder, and undo removes
 * it again. Each direction records a folder refresh and create or delete notifications for the
 * opposite direction. The navigate binding is recorded unless NAVIGATE is explicitly false.
 */
package com.synezo.evc.operations.gui.canvas.create;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.utils.ModelUtils;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation used to create a {@link Scenario}.
 *
 */
public class CreateScenarioOperation extends CreateCanvasOperation {

    protected Scenario scenario;

    public CreateScenarioOperation(EVCProjectModel target) {
        super(target);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        this.name = this.settings.getTyped(String.class, ParameterKeyType.NAME.name());
        this.folder = getProjectModel().getScenarioRegistry().getRoot();
        // Device, orientation and size from the base class are not read for scenarios.
        this.scenario = new Scenario(getProjectModel(), this.name, "");
        this.folderItem = new ModelObjectFolder(this.scenario);

        return this.doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        try {
            // Redo adds the scenario through the project model, while undo removes it through the
            // scenario registry directly.
            getProjectModel().addScenario(this.scenario);
            this.folder.addChild(this.folderItem);

            this.addUndoEntry(new Binding(this.folder, "refreshFolder"));
            this.addUndoEntry(new Binding(this.getProjectModel(),
                    "_property_create_scenario", null, this.scenario));
            // NAVIGATE is read twice so that an absent value counts as true without a null being
            // unboxed; only an explicit false skips the create_element binding.
            if (this.settings.getTyped(Boolean.class,
                    ParameterKeyType.NAVIGATE.name()) == null
                    || this.settings.getTyped(Boolean.class,
                    ParameterKeyType.NAVIGATE.name())) {
                this.addUndoEntry(new Binding(this.getProjectModel(),
                        "create_element", null, this.scenario));
            }

        } catch (RuntimeException e) {
            throw e;
        }

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        // The binding arguments are mirrored against doRedo: the scenario comes before null here
        // and after null there.
        getProjectModel().getScenarioRegistry().removeItem(this.scenario);
        this.folder.removeChild(this.folderItem);

        this.addRedoEntry(new Binding(this.folder, "refreshFolder"));
        this.addRedoEntry(new Binding(this.getProjectModel(),
                "_property_delete_scenario", this.scenario, null));
        this.addRedoEntry(new Binding(this.getProjectModel(),
                "delete_element", this.scenario, null));

        return TaskStatus.OK;
    }

    @Override
    public PropertyBag createResult(final SharedPropertyBag params) {
        // The result starts from name validation, and an existing scenario with that name adds an
        // EXISTS_SCENARIO error under NAME.
        String name = params.getTyped(String.class, ParameterKeyType.NAME.name());
        PropertyBag result = new PropertyBag(ModelUtils.validateName(name));
        if (this.getProjectModel().getScenarioByName(name) != null) {
            result.put(ParameterKeyType.NAME.name(), ErrorKeyType.EXISTS_SCENARIO.name());
        }
        return result;
    }

    /**
     * The screen the scenario is made for (the SCREEN setting); null when none is given, and the
     * new scenario dialog then asks for the scenario.
     */
    public AbstractCanvas getScreen() {
        return this.settings.getTyped(AbstractCanvas.class, ParameterKeyType.SCREEN.name());
    }

    @Override
    public List<ModelElement> getSourceModels() {
        // Before doExecute this gives a one-element list holding null.
        return new ArrayList<ModelElement>(Arrays.asList(this.scenario));
    }

}
