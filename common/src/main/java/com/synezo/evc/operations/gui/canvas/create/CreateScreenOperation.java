/*
 * Creates a screen in the root of the project's screen tree as an undoable operation, and serves
 * as the base for screen-creation variants that override createScreen. doExecute reads the name,
 * template, device, orientation, size and centering from the settings, then calls createScreen
 * once to build the ScreenAction and its folder entry. It then runs doRedo. Redo attaches the
 * screen and undo detaches it, and each records refresh and notification bindings for the other
 * direction. getSettings proposes the project's default template, and createResult validates a
 * proposed name and marks the result for cancellation on any error.
 */
package com.synezo.evc.operations.gui.canvas.create;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.ScreenAction;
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
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Create operation for {@link ScreenAction} items.
 *
 */
public class CreateScreenOperation extends CreateCanvasOperation {

    protected ScreenAction screen;
    /**
     * Base {@link TemplateAction} if any.
     */
    protected TemplateAction template;
    /**
     * Boxed value from CENTER_CONTENT; the base createScreen unboxes it, so it must be set when
     * that method runs.
     */
    protected Boolean centerContent;
    /**
     * Keep track of how many screens have been created.
     */
    public static int createdCount = 0;

    public CreateScreenOperation(EVCProjectModel target) {
        super(target);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        this.name = this.settings.getTyped(String.class, ParameterKeyType.NAME.name());
        this.template = this.settings.getTyped(TemplateAction.class,
                ParameterKeyType.TEMPLATE.name());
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
        this.folder = getProjectModel().getScreenTree().getRoot();
        // Subclasses override createScreen to build a different screen; the base version sizes the
        // screen from the settings.
        this.createScreen();

        return this.doRedo();
    }

    /**
     * Creates a Screen.
     */
    protected void createScreen() {
        this.screen = new ScreenAction(this.name, this.template, getProjectModel(), this.device);
        this.screen.setSize(this.width, this.height);
        this.folderItem = new ModelObjectFolder(this.screen);
        // A redo after undo does not count again, because createScreen runs only from doExecute.
        createdCount++;

        if (centerContent) {
            this.screen.setAlignment(AbstractCanvas.AlignmentType.CENTER);
        }
        // Orientation is applied only for mobile devices.
        if (device.isMobile()) {
            this.screen.setOrientation(orientation);
        }
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        // Reverse of doRedo: detach first, then remove the screen from the screen tree and from
        // its folder.
        this.screen.setAttached(false);
        getProjectModel().getScreenTree().removeItem(this.screen);
        this.folder.removeChild(this.folderItem);

        this.addRedoEntry(new Binding(this.folder, "refreshFolder"));
        this.addRedoEntry(new Binding(this.getProjectModel(),
                "p_canvas_delete", this.screen, null));
        this.addRedoEntry(new Binding(this.getProjectModel(),
                "delete_element", this.screen, null));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {

        try {
            getProjectModel().getScreenTree().addItem(this.screen);
            this.folder.addChild(this.folderItem);
            this.screen.setAttached(true);

            this.addUndoEntry(new Binding(this.folder, "refreshFolder"));
            this.addUndoEntry(new Binding(this.getProjectModel(),
                    "p_canvas_create", null, this.screen));
            // An absent NAVIGATE counts as true; only an explicit false leaves out the
            // create_element binding.
            if (this.settings.getTyped(Boolean.class,
                    ParameterKeyType.NAVIGATE.name()) == null
                    || this.settings.getTyped(Boolean.class,
                    ParameterKeyType.NAVIGATE.name())) {
                this.addUndoEntry(new Binding(this.getProjectModel(),
                        "create_element", null, this.screen));
            }
        } catch (RuntimeException e) {
            throw e;
        }

        return TaskStatus.OK;
    }

    @Override
    public SharedPropertyBag getSettings() {
        SharedPropertyBag settings = super.getSettings();

        // Offers the project's default template as the base of the new screen.
        settings.put(ParameterKeyType.TEMPLATE.name(), getProjectModel().getDefaultTemplate());

        return settings;
    }

    @Override
    public PropertyBag createResult(final SharedPropertyBag params) {
        String name = params.getTyped(String.class, ParameterKeyType.NAME.name());
        PropertyBag result = new PropertyBag(ModelUtils.validateName(name));
        // Unlike the master and template variants, a duplicate screen name is reported under DOE
        // rather than NAME.
        if (this.getProjectModel().getScreenByName(name) != null) {
            result.put(ParameterKeyType.DOE.name(), ErrorKeyType.EXISTS_SCREEN.name());
        }
        // Any error, whether from validation or from the duplicate check, also sets CANCEL to
        // true.
        if (!result.isEmpty()) {
            result.put(ParameterKeyType.CANCEL.name(), true);
        }
        return result;
    }

    @Override
    public List<ModelElement> getSourceModels() {
        return new ArrayList<ModelElement>(Arrays.asList(this.screen));
    }

}
