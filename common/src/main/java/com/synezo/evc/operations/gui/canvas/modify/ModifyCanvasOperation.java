/*
 * Applies and reverts a set of edits to a template canvas: its name, device, orientation, content
 * alignment and size, and optionally making it the project's default template. When it becomes the
 * default, the screens that used the previous default are moved onto it. doExecute must run first,
 * because it records the target's current values and reads the requested ones from the settings
 * before handing off to doRedo. Each applied change records Binding entries for the undo or redo
 * side. The children, affectedBindings and expressionValues lists carry state from a redo to the
 * undo that follows it.
 */
package com.synezo.evc.operations.gui.canvas.modify;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.datamanage.ModelDataUtils;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class ModifyCanvasOperation extends AbstractChangeDeviceOperation {

    private String newName;
    private String oldName;

    private AbstractCanvas.Orientation oldOrientation;
    private AbstractCanvas.Orientation newOrientation;

    private boolean isDefaultTemplate;
    /**
     * The project's default template when doExecute ran; undo restores it as the default and moves
     * the gathered screens back onto it.
     */
    private TemplateAction oldParent;
    /**
     * Filled once in doExecute and reused by every later redo and undo, so each step moves the
     * same screens.
     */
    protected List<ScreenAction> children = new ArrayList<>();

    private AbstractCanvas.AlignmentType newAlignment;
    private AbstractCanvas.AlignmentType oldAlignment;

    /**
     * Taken from the settings, but doRedo overwrites both sizes with the canvas size of a newly
     * set device.
     */
    private double newWidth;
    private double oldWidth;
    private double newHeight;
    private double oldHeight;

    /**
     * Both lists are filled by collectBindings during redo and handed to
     * ModelDataUtils.finalizeElements on undo; doRedo clears them first so a repeated redo does
     * not add to entries from an earlier pass.
     */
    private List<EventAction> affectedBindings = new ArrayList<>();
    private List<MutableExpressionValue> expressionValues = new ArrayList<>();

    /**
     * Creates the operation for the given target element.
     *
     * @param target The element this operation modifies.
     */
    public ModifyCanvasOperation(ModelElement target) {
        super(target);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        /* Store old values */
        oldName = getTarget().getName();
        oldParent = getTarget().getProject().getDefaultTemplate();
        oldAlignment = getTarget().getAlignment();
        oldOrientation = getTarget().getOrientation2();
        oldWidth = getTarget().getCanvasSize().width;
        oldHeight = getTarget().getCanvasSize().height;

        originalDevice = getTarget().getDevice();

        /* Obtain new values from settings */
        newName = getSettings().getTyped(String.class, ParameterKeyType.NAME.name());
        targetDevice = getSettings().getTyped(Device.class, ParameterKeyType.DEVICE.name());
        newOrientation = getSettings().getTyped(AbstractCanvas.Orientation.class, ParameterKeyType.ORIENTATION.name());
        isDefaultTemplate = getSettings().getTyped(Boolean.class, ParameterKeyType.DEFAULT_TEMPLATE.name());

        // Screens are gathered only when the target is being made the default and is not already
        // it; otherwise children stays empty and both redo and undo skip reparenting.
        if (isDefaultTemplate && !getTarget().equals(oldParent)) {

            // The raw cast lets the project's container list be read as ScreenAction.
            for (ScreenAction child : (List<ScreenAction>) (List) projectModel.getScreens()) {

                if (child.getTemplate2().equals(oldParent)) {

                    children.add(child);
                }
            }
        }

        // A true flag gives CENTER alignment and false gives LEFT; no other alignment can come
        // from this operation.
        boolean centerContent = getSettings().getTyped(Boolean.class, ParameterKeyType.CENTER_CONTENT.name());

        newWidth = getSettings().getTyped(Double.class, ParameterKeyType.WIDTH.name());
        newHeight = getSettings().getTyped(Double.class, ParameterKeyType.HEIGHT.name());

        if (centerContent) {

            newAlignment = AbstractCanvas.AlignmentType.CENTER;

        } else {

            newAlignment = AbstractCanvas.AlignmentType.LEFT;
        }

        return doRedo();
    }

    /**
     * Each change is reverted only if the target's current value differs from the recorded one, so
     * notifications go out only for values that actually moved. The default template and alignment
     * are restored in every case.
     */
    @Override
    public TaskStatus doUndo() throws ExecutionException {

        getTarget().getProject().setDefaultTemplate(oldParent);
        getTarget().setAlignment(oldAlignment);

        if (!oldName.equals(getTarget().getName())) {

            getTarget().setName(oldName);

            // add a redo entry for the name change
            addRedoEntry(new Binding(getTarget(), "_changeID", null, null));

            for (Comment comment : getTarget().getCommentStore().getAllComments().values()) {

                this.addRedoEntry(new Binding(comment, "refreshComments"));
            }
        }

        if (!originalDevice.equals(getTarget().getDevice())) {

            getTarget().setDevice(originalDevice);

            addRedoEntry(new Binding(getTarget(), "p_screen_device", null, null));

            // We notify screens when their device has changed
            for (ModelElement screen : getTarget().getScreens()) {

                addRedoEntry(new Binding(screen, "p_screen_device", null, null));
            }
        }

        if (!oldOrientation.equals(getTarget().getOrientation2())) {

            getTarget().setOrientation(oldOrientation);

            addRedoEntry(new Binding(getTarget(), "p_canvas_orientation", null, null));
        }

        // newWidth here may be the device's canvas size written by doRedo rather than the size
        // from the settings.
        if (oldWidth != newWidth || oldHeight != newHeight) {
            getTarget().setSize(oldWidth, oldHeight);

            addRedoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName(), null, null));
        }

        // removeLinks is true here, so the events and expression values that redo took from the
        // screens are passed back for the template being returned to.
        for (ScreenAction child : children) {

            reparentWidget(oldParent, child, true);

            this.addRedoEntry(new Binding(child, "_children"));
        }

        addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette", null, null));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {

        affectedBindings.clear();
        expressionValues.clear();

        // Compared with the name recorded in doExecute, so a redo after undo renames again.
        if (!oldName.equals(newName)) {

            getTarget().setName(newName);

            // add an undo entry for the name change
            addUndoEntry(new Binding(getTarget(), "renameFolder", null, null));

            for (Comment comment : getTarget().getCommentStore().getAllComments().values()) {

                this.addUndoEntry(new Binding(comment, "refreshComments"));
            }
        }

        if (isDefaultTemplate && !getTarget().equals(oldParent)) {

            getTarget().getProject().setDefaultTemplate(getTarget());

            for (ScreenAction child : children) {

                // removeLinks is false, so actions in the old default template that target this
                // screen are gathered and removed before the screen's template switches.
                reparentWidget(getTarget(), child, false);

                this.addUndoEntry(new Binding(child, "_children"));
            }
        }

        if (!oldAlignment.equals(newAlignment)) {

            getTarget().setAlignment(newAlignment);
        }

        // A device change replaces the requested size with the size the new device gives. For
        // example, if the settings ask for width 320 and the device yields 360, the size check
        // below compares 360 against oldWidth.
        if (!originalDevice.equals(targetDevice)) {

            getTarget().setDevice(targetDevice);

            newWidth = getTarget().getCanvasSize().width;
            newHeight = getTarget().getCanvasSize().height;

            addUndoEntry(new Binding(getTarget(), "p_screen_device", null, null));

            // We notify screens when their device has changed
            for (ModelElement screen : getTarget().getScreens()) {

                addUndoEntry(new Binding(screen, "p_screen_device", null, null));
            }
        }

        if (!oldOrientation.equals(newOrientation)) {

            getTarget().setOrientation(newOrientation);

            addUndoEntry(new Binding(getTarget(), "p_canvas_orientation"));
        }

        if (oldWidth != newWidth || oldHeight != newHeight) {
            getTarget().setSize(newWidth, newHeight);

            addUndoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName(), null, null));
        }

        addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette", null, null));

        return TaskStatus.OK;
    }

    /**
     * Casts the stored target, so the operation expects a TemplateAction and fails with
     * ClassCastException for any other element.
     */
    @Override
    public TemplateAction getTarget() {

        return (TemplateAction) this.target;
    }

    @Override
    public String getLabel() {

        return null;
    }

    /**
     * A name is rejected only when it differs from the current one and the template store already
     * holds a leaf with it; keeping the same name always passes.
     */
    @Override
    protected void validateNameChange(String oldName, String newName, PropertyBag errorBag) {

        if (!oldName.equals(newName) && projectModel.getTemplateStore().hasLeafNamed(newName)) {

            errorBag.put(ParameterKeyType.NAME.name(), ErrorKeyType.EXISTS_TEMPLATE.name());
        }
    }

    /**
     * In redo, descendants come from the widget's current template; in undo, from newParent, the
     * template the widget returns to. The links are handled before setTemplate runs.
     */
    protected void reparentWidget(TemplateAction newParent, ScreenAction widget, boolean removeLinks) {

        // Links are collected for the template being left, taken before setTemplate switches it,
        // and restored for the template being returned to.
        List<ModelElement> elementsToReparent = ElementUtils.getDescendants(removeLinks ? newParent : widget.getTemplate2(), false);

        if (removeLinks) {

            removeBindings(elementsToReparent);

        } else {

            collectBindings(elementsToReparent, widget);
        }

        widget.setTemplate(newParent);
    }

    protected void removeBindings(List<ModelElement> elementsToReparent) {

        // Adds a redo notification for each gathered event whose item is a model element, before
        // those events are handed on below.
        for (int eventIndex = affectedBindings.size() - 1; eventIndex >= 0; eventIndex--) {

            EventAction event = affectedBindings.get(eventIndex);

            if (event.getItem() instanceof ModelElement) {

                ModelElement element = (ModelElement) event.getItem();

                if (element != null) {

                    addRedoEntry(new Binding(element, "_name"));
                }
            }
        }

        // The descendants are passed on as CanvasComponentModel, so each one is expected to be of
        // that type.
        ModelDataUtils.finalizeElements((List<CanvasComponentModel>) (List) elementsToReparent, affectedBindings, expressionValues);
    }

    protected void collectBindings(List<ModelElement> elementsToReparent, ScreenAction target) {

        for (ModelElement element : elementsToReparent) {

            // The dependents of every expression property are kept so undo can pass them back with
            // the events.
            if (element instanceof PropertyHolder) {

                for (ExpressionProperty holder : (List<ExpressionProperty>) (List) ((PropertyHolder) element).getProperties()) {

                    expressionValues.addAll(holder.getDependents());
                }
            }

            // The events targeting the screen are copied before removeActionsForCanvas deletes
            // them, since undo needs them later.
            List<EventAction> events = ModelDataUtils.getActionsTargeting((CanvasComponentModel) element, target);

            affectedBindings.addAll(events);

            ModelDataUtils.removeActionsForCanvas((CanvasComponentModel) element, target);
        }
    }
}
