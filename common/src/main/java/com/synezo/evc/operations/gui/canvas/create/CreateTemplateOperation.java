/*
 * Creates a template in the root of the project's template store as an undoable operation.
 * doExecute reads the name, device, orientation, size and centering from the settings and calls
 * createTemplate once. The new TemplateAction gets its content and fill copied from the project's
 * current default template before its own size, alignment and orientation are set. doRedo adds it
 * to the store and folder and marks it attached, doUndo reverses those steps, and each records
 * refresh and notification bindings for the other direction. Unlike screens and scenarios, redo
 * always records create_element, whatever NAVIGATE holds.
 */
package com.synezo.evc.operations.gui.canvas.create;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.TemplateAction;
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
 * Operation used to create a Template.
 *
 */
public class CreateTemplateOperation extends CreateCanvasOperation {

    /**
     * The template built once by createTemplate and re-added on each redo.
     */
    private TemplateAction template;
    /**
     * Unboxed in createTemplate, so CENTER_CONTENT must be present in the settings.
     */
    private Boolean centerContent;

    public CreateTemplateOperation(EVCProjectModel target) {
        super(target);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        this.name = this.settings.getTyped(String.class, ParameterKeyType.NAME.name());
        this.device = this.settings.getTyped(Device.class,
                ParameterKeyType.DEVICE.name());
        this.orientation = this.settings.getTyped(AbstractCanvas.Orientation.class,
                ParameterKeyType.ORIENTATION.name());
        this.width = this.settings.getTyped(Double.class,
                ParameterKeyType.WIDTH.name());
        this.height = this.settings.getTyped(Double.class,
                ParameterKeyType.HEIGHT.name());
        this.centerContent = this.settings.getTyped(Boolean.class,
                ParameterKeyType.CENTER_CONTENT.name());
        // Templates always go in the root of the template store.
        this.folder = getProjectModel().getTemplateStore().getRoot();
        this.createTemplate();

        return this.doRedo();
    }

    /**
     * Creates a Template.
     */
    protected void createTemplate() {
        this.template = new TemplateAction(this.name, this.getProjectModel(),
                this.device);
        // The project must have a default template, since its delegate and fill are read here.
        TemplateAction defaultT = this.getProjectModel().getDefaultTemplate();
        // start from a copy of the default template's content and fill
        this.template.setDelegate(defaultT.getDelegate().copyFor(this.template));
        this.template.getRootContainer().getStyle().setStyle(
                defaultT.getRootContainer().getStyle().getFill().copy());
        // Size, alignment and orientation are set after the copy, so the values from the settings
        // apply to the new template.
        this.template.setSize(this.width, this.height);
        this.folderItem = new ModelObjectFolder(this.template);

        if (centerContent) {
            this.template.setAlignment(AbstractCanvas.AlignmentType.CENTER);
        }
        // Orientation is applied only for mobile devices.
        if (device.isMobile()) {
            this.template.setOrientation(orientation);
        }
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        // Reverse of doRedo: detach, remove from the store, then drop the folder entry.
        this.template.setAttached(false);
        getProjectModel().getTemplateStore().removeItem(this.template);
        this.folder.removeChild(this.folderItem);

        this.addRedoEntry(new Binding(this.folder, "refreshFolder"));
        this.addRedoEntry(new Binding(this.getProjectModel(),
                "p_template_delete", this.template, null));
        this.addRedoEntry(new Binding(this.getProjectModel(),
                "delete_element", this.template, null));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {

        this.getProjectModel().getTemplateStore().addItem(this.template);
        this.folder.addChild(this.folderItem);
        this.template.setAttached(true);

        this.addUndoEntry(new Binding(this.folder, "refreshFolder"));
        this.addUndoEntry(new Binding(this.getProjectModel(),
                "p_template_create", null, this.template));
        // There is no NAVIGATE check here, so the create_element binding is always recorded.
        this.addUndoEntry(new Binding(this.getProjectModel(),
                "create_element", null, this.template));

        return TaskStatus.OK;
    }

    @Override
    public PropertyBag createResult(final SharedPropertyBag params) {
        String name = params.getTyped(String.class, ParameterKeyType.NAME.name());
        PropertyBag result = new PropertyBag(ModelUtils.validateName(name));
        // On top of validation, a name held by any leaf in the template store adds an
        // EXISTS_TEMPLATE error under NAME.
        if (this.getProjectModel().getTemplateStore().hasLeafNamed(name)) {
            result.put(ParameterKeyType.NAME.name(), ErrorKeyType.EXISTS_TEMPLATE.name());
        }
        return result;
    }

    @Override
    public List<ModelElement> getSourceModels() {
        return new ArrayList<ModelElement>(Arrays.asList(this.template));
    }

    @Override
    public TipsType getTipsType() {
        // Template creation shares its tip with master creation.
        return TipsType.TIP_TEMPLATES_MASTERS;
    }

}
