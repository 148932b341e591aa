/*
 * Creates a master, held as a CustomComponent, in the root folder of the project's component tree
 * as an undoable operation. doExecute reads the name, device, orientation, size and optional
 * navigate flag from the settings, builds the master once, and calls doRedo to attach it. After
 * that, undo and redo detach and re-attach that same object, and each records refresh and
 * notification bindings for the opposite direction. getSettings proposes a custom web device and
 * swaps the default width and height for landscape projects. createResult validates a proposed
 * name before creation.
 */
package com.synezo.evc.operations.gui.canvas.create;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.utils.ModelUtils;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.enums.TipsType;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation used to create Masters
 *
 */
public class CreateMasterOperation extends CreateCanvasOperation {

    private CustomComponent master;
    /**
     * Defaults to true; when false, doRedo records no create_element binding for the new master.
     */
    private boolean navigate = true;

    public CreateMasterOperation(EVCProjectModel target) {
        super(target);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        try {
            this.name = this.settings.getTyped(String.class,
                    ParameterKeyType.NAME.name());
            this.device = this.settings.getTyped(Device.class,
                    ParameterKeyType.DEVICE.name());
            this.orientation = this.settings.getTyped(
                    AbstractCanvas.Orientation.class, ParameterKeyType.ORIENTATION.name());
            this.width = this.settings.getTyped(Double.class,
                    ParameterKeyType.WIDTH.name());
            this.height = this.settings.getTyped(Double.class,
                    ParameterKeyType.HEIGHT.name());
            // Masters always go in the root of the component tree, not in a chosen folder.
            this.folder = this.getProjectModel().getComponentTree().getRoot();
            // NAVIGATE is optional; when it is absent, the default of true stays instead of a null
            // being unboxed into the primitive field.
            if (this.settings.getTyped(Boolean.class,
                    ParameterKeyType.NAVIGATE.name()) != null) {
                this.navigate = this.settings.getTyped(Boolean.class,
                        ParameterKeyType.NAVIGATE.name());
            }
        } catch (RuntimeException e) {
            throw e;
        }
        // The master is built here and not in doRedo, so each redo re-adds the same instance that
        // undo removed.
        this.createMaster();

        return this.doRedo();
    }

    /**
     * Creates a Master.
     */
    protected void createMaster() {
        // the label is the name the component store writes and reads the master under
        this.master = new CustomComponent(this.name, this.name,
                this.getProjectModel(), this.device);
        this.master.setSize(this.width, this.height);
        this.folderItem = new ModelObjectFolder(this.master);

        // Orientation is applied only for mobile devices; for other devices the orientation
        // setting is ignored.
        if (device.isMobile()) {
            this.master.setOrientation(orientation);
        }
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        // Undo runs redo's steps in reverse: detach, remove from the component tree, then remove
        // the folder entry.
        this.master.setAttached(false);
        this.getProjectModel().getComponentTree().removeItem(this.master);
        this.folder.removeChild(this.folderItem);

        this.addRedoEntry(new Binding(this.folder, "refreshFolder"));
        // The master is passed before null here and after null in doRedo, matching a delete
        // against a create.
        this.addRedoEntry(new Binding(this.getProjectModel(),
                "p_master_delete", this.master, null));
        this.addRedoEntry(new Binding(this.getProjectModel(),
                "delete_element", this.master, null));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {

        try {
            this.getProjectModel().getComponentTree().addItem(this.master);
            this.folder.addChild(this.folderItem);
            this.master.setAttached(true);

            this.addUndoEntry(new Binding(this.folder, "refreshFolder"));
            this.addUndoEntry(new Binding(this.getProjectModel(),
                    "p_master_create", null, this.master));
            if (navigate) {
                this.addUndoEntry(new Binding(this.getProjectModel(),
                        "create_element", null, this.master));
            }
        } catch (RuntimeException e) {
            throw e;
        }


        return TaskStatus.OK;
    }


    @Override
    public SharedPropertyBag getSettings() {
        SharedPropertyBag settings = super.getSettings();

        // Masters default to the custom web device whatever device the project uses.
        settings.put(ParameterKeyType.DEVICE.name(), Device.WEB_CUSTOM);
        // For landscape projects the default size is swapped; for example, a default of 320 wide
        // by 480 high becomes a master 480 wide and 320 high.
        if (this.getProjectModel().getDefaultOrientation()
                == AbstractCanvas.Orientation.LANDSCAPE) {
            settings.put(ParameterKeyType.WIDTH.name(),
                        this.getProjectModel().getDefaultSize().height);
            settings.put(ParameterKeyType.HEIGHT.name(),
                        this.getProjectModel().getDefaultSize().width);
        }
        return settings;
    }


    @Override
    public PropertyBag createResult(final SharedPropertyBag params) {
        String name = params.getTyped(String.class, ParameterKeyType.NAME.name());
        // The result starts from name validation, and a name already held by a leaf in the
        // component tree adds an EXISTS_MASTER error under NAME.
        PropertyBag result = new PropertyBag(ModelUtils.validateName(name));
        if (this.getProjectModel().getComponentTree().hasLeafNamed(name)) {
            result.put(ParameterKeyType.NAME.name(), ErrorKeyType.EXISTS_MASTER.name());
        }
        return result;
    }

    @Override
    public ModelElement getTarget() {
        // Reports the created master rather than the project model held as target, and null before
        // doExecute.
        return this.master;
    }

    @Override
    public List<ModelElement> getSourceModels() {
        return new ArrayList<ModelElement>(Arrays.asList(this.master));
    }

    @Override
    public TipsType getTipsType() {
        return TipsType.TIP_TEMPLATES_MASTERS;
    }

}
