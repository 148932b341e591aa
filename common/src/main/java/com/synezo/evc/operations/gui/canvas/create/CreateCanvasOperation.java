/*
 * Holds the state shared by operations that create a canvas-like project item: the name, device,
 * orientation and size read from settings, the folder that receives the item, and the folder entry
 * wrapping it. Subclasses fill these fields in doExecute, build the item, and attach it in doRedo.
 * This base supplies default settings from the project model and reports the folder entry as the
 * related project element.
 */
package com.synezo.evc.operations.gui.canvas.create;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.operations.ProjectOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.prototyper.api.ui.device.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Base operation to create {@link AbstractCanvas}
 *
 */
public abstract class CreateCanvasOperation extends ProjectOperation {

    protected String name;
    protected AbstractFolder folder;
    /**
     * Folder entry wrapping the created item; subclasses add it to folder on redo and remove it on
     * undo, and it stays null until they build it.
     */
    protected ModelObjectFolder<?> folderItem;
    /**
     * Kind of {@link Device} to create.
     */
    protected Device device;
    /**
     * Mobile {@link AbstractCanvas.Orientation}.
     */
    protected AbstractCanvas.Orientation orientation;
    protected Double width;
    protected Double height;


    public CreateCanvasOperation(EVCProjectModel target) {

        super(target);
    }


    @Override
    public String getLabel() {

        return null;
    }


    /**
     * Return the target as a {@link EVCProjectModel}.
     *
     * @return the target as a {@link EVCProjectModel}.
     */
    @Override
    protected EVCProjectModel getProjectModel() {
        return (EVCProjectModel) this.target;
    }


    @Override
    public SharedPropertyBag getSettings() {
        SharedPropertyBag settings = super.getSettings();

        // Defaults come from the project model, so the settings start with the project's device,
        // orientation and size; subclasses may overwrite them after calling this.
        settings.put(ParameterKeyType.DEVICE.name(), getProjectModel().getDevice());
        settings.put(ParameterKeyType.ORIENTATION.name(),
                getProjectModel().getDefaultOrientation());
        settings.put(ParameterKeyType.WIDTH.name(), getProjectModel().getDefaultSize().width);
        settings.put(ParameterKeyType.HEIGHT.name(), getProjectModel().getDefaultSize().height);
        return settings;
    }


    @Override
    public List<ProjectElement> getRelatedProjects() {
        List<ProjectElement> items = new ArrayList<>();
        items.add(this.folderItem);
        return items;
    }

}
