/*
 * Edits a screen's name, description, template, device, orientation, alignment, background growth,
 * size and initial-screen flag as one undoable operation. doExecute captures the screen's current
 * state and the requested values from the settings, then delegates to doRedo. doRedo applies each
 * changed value and doUndo restores the captured ones, and each registers Binding entries for the
 * opposite direction naming the properties it touched. Switching templates strips the screen's
 * actions aimed at the outgoing template's widgets and keeps them, with their dependent
 * expressions, in removedElements and removedExpressions, from which undo restores them. These
 * lists, the snapshots and previousParent are state shared by doExecute, doRedo and doUndo, so
 * doExecute must run first.
 */
package com.synezo.evc.operations.gui.canvas.modify;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.datamanage.ModelDataUtils;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * This command is used to modify screen features.
 *
 */
public class ScreenModifyOperation extends AbstractChangeDeviceOperation {

    /**
     * newWidth and newHeight start from the settings, but doRedo overwrites them with the device's
     * canvas size whenever the device changes.
     */
    private double newWidth;
    private double oldWidth;

    private double newHeight;
    private double oldHeight;

    private String oldName;
    private String newName;

    private String oldDescription;
    private String newDescription;

    /**
     * The old fields record whether the background currently grows along each axis. The new
     * fields, despite the Lock name, hold the negation of the LOCK_* settings, so true means the
     * axis may grow.
     */
    private Boolean oldHorizontalGrowth;
    private Boolean newHorizontalLock;

    private Boolean oldVerticalGrowth;
    private Boolean newVerticalLock;

    private AbstractCanvas.Orientation oldOrientation;
    private AbstractCanvas.Orientation newOrientation;

    private AbstractCanvas.AlignmentType oldAlignment;
    private AbstractCanvas.AlignmentType newAlignment;

    /**
     * Initial screen of the project when doExecute ran; doUndo restores it if it is not this
     * screen.
     */
    private ScreenAction previousParent;

    private boolean initialScreen;

    private TemplateAction oldTemplate;
    private TemplateAction newTemplate;

    /**
     * Filled by collectRemovedElements on a template switch and emptied by restoreElements; both
     * lists are null until doExecute runs.
     */
    private List<EventAction> removedElements = null;
    private List<MutableExpressionValue> removedExpressions = null;
    /**
     * Gains the screen's folder from the screen tree on each doExecute call.
     */
    private List<ModelObjectFolder> childrenSnapshot = new LinkedList<ModelObjectFolder>();
    /**
     * Size pair computed for the screen's device when the operation is executed.
     */
    private Pair<Size,Size> devicePair;

    /**
     * Constructor for the class.
     *
     * @param element modified element
     */
    public ScreenModifyOperation(ModelElement element) {
        super(element);


    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TaskStatus doExecute() throws ExecutionException {

        // get current screen values
        this.oldName = getTarget().getName();
        this.oldDescription = getTarget().getDescription();
        this.oldTemplate = getTarget().getTemplate2();
        this.previousParent = projectModel.getInitialScreen();
        this.oldAlignment = getTarget().getAlignment();
        this.oldOrientation = getTarget().getOrientation2();


        this.originalDevice = getTarget().getDevice();

        // BOTH counts for both axes: BOTH gives true here and for horizontal, while VERTICAL gives
        // true here and false for horizontal.
        this.oldVerticalGrowth = getTarget().getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.BOTH)
                || getTarget().getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.VERTICAL);

        this.oldHorizontalGrowth = getTarget().getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.BOTH)
                || getTarget().getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.HORIZONTAL);

        this.oldWidth = getTarget().getCanvasSize().width;
        this.oldHeight = getTarget().getCanvasSize().height;

        this.removedElements = new ArrayList<EventAction>();
        // Computed once per execute and exposed through getDevicePair.
        this.devicePair = new ScenarioDevice(null, getTarget()).getInsets2((Size)null);

        this.removedExpressions = new ArrayList<MutableExpressionValue>();
        this.childrenSnapshot.add(projectModel.getScreenTree().getFolderFor(getTarget()));

        // read the new values from settings
        this.newName = this.settings.getTyped(String.class,
                ParameterKeyType.NAME.name());

        this.newTemplate = this.settings.getTyped(TemplateAction.class,
                ParameterKeyType.TEMPLATE.name());

        this.targetDevice = this.settings.getTyped(Device.class,
                ParameterKeyType.DEVICE.name());

        this.newOrientation = this.settings.getTyped(AbstractCanvas.Orientation.class,
                ParameterKeyType.ORIENTATION.name());

        this.newDescription = this.settings.getTyped(String.class,
                ParameterKeyType.DESCRIPTION.name());

        // These boolean and double reads auto-unbox, so INITIAL_SCREEN, CENTER_CONTENT,
        // LOCK_VERTICAL, LOCK_HORIZONTAL, WIDTH and HEIGHT must each be present in the settings,
        // or a NullPointerException is thrown.
        this.initialScreen = this.settings.getTyped(Boolean.class,
                ParameterKeyType.INITIAL_SCREEN.name());

        boolean centerContent = this.settings.getTyped(Boolean.class,
                ParameterKeyType.CENTER_CONTENT.name());

        // Inverted: LOCK_VERTICAL true yields newVerticalLock false, which means no vertical
        // growth in doRedo.
        this.newVerticalLock = !this.settings.getTyped(Boolean.class,
                ParameterKeyType.LOCK_VERTICAL.name());

        this.newHorizontalLock = !this.settings.getTyped(Boolean.class,
                ParameterKeyType.LOCK_HORIZONTAL.name());

        this.newWidth = this.settings.getTyped(Double.class,
                ParameterKeyType.WIDTH.name());

        this.newHeight = this.settings.getTyped(Double.class,
                ParameterKeyType.HEIGHT.name());

        // CENTER_CONTENT maps to CENTER and its absence to LEFT; doRedo applies the result only if
        // it differs from the captured alignment.
        if(centerContent) {
            this.newAlignment = AbstractCanvas.AlignmentType.CENTER;
        } else {
            this.newAlignment = AbstractCanvas.AlignmentType.LEFT;
        }

        return doRedo();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // Restores the previous initial screen only when one existed and it was another screen; if
        // this screen was already initial, nothing changes.
        if (previousParent != null && previousParent != getTarget()) {
            projectModel.setInitialScreen(previousParent);
            projectModel.refresh();
        }

        getTarget().setAlignment(this.oldAlignment);
        getTarget().setDescription(oldDescription);
        getTarget().setName(oldName);
        // The current growth is read back so the growth type is rewritten only when it no longer
        // matches the captured flags.
        boolean verticalRestore = getTarget().getBackgroundGrowth()
            .equals(AbstractCanvas.BackgroundGrowthType.VERTICAL)
            || getTarget().getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.BOTH);
        boolean horizontalRestore = getTarget().getBackgroundGrowth()
            .equals(AbstractCanvas.BackgroundGrowthType.HORIZONTAL)
            || getTarget().getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.BOTH);
        // newName is null when the settings held no NAME; then neither the rename nor its redo
        // entries happen, which matches doRedo.
        if (newName != null && !oldName.equals(newName)) {
            //update comments notes
            for (Comment comment : getTarget().getCommentStore().getAllComments().values()) {
                addRedoEntry(new Binding(comment, "refreshComments"));
            }
            addRedoEntry(new Binding(getTarget(), "renameFolder"));
            addRedoEntry(new Binding(getTarget(), "_changeID"));
        }
        // Same flag-to-type mapping as doRedo: both flags true give BOTH, one gives that axis, and
        // neither gives NONE.
        if (!oldVerticalGrowth.equals(verticalRestore)
            || !oldHorizontalGrowth.equals(horizontalRestore)) {
            if (oldVerticalGrowth && oldHorizontalGrowth) {
                getTarget().setBackgroundGrowth(AbstractCanvas.BackgroundGrowthType.BOTH);
            } else if (oldVerticalGrowth) {
                getTarget().setBackgroundGrowth(AbstractCanvas.BackgroundGrowthType.VERTICAL);
            } else if (oldHorizontalGrowth) {
                getTarget().setBackgroundGrowth(AbstractCanvas.BackgroundGrowthType.HORIZONTAL);
            } else {
                getTarget().setBackgroundGrowth(AbstractCanvas.BackgroundGrowthType.NONE);
            }
        }
        // The screen and each component returned by getSiteComponentsDeep(false) get their own
        // device entry.
        if (!originalDevice.equals(getTarget().getDevice())) {
			getTarget().setDevice(originalDevice);
			addRedoEntry(new Binding(getTarget(), "p_screen_device", null, null));
            for (ModelElement element : getTarget().getSiteComponentsDeep(false)) {
				addRedoEntry(new Binding(element, "p_screen_device", null, null));
			}
		}
        // Compares the captured size with newWidth and newHeight, which doRedo may have replaced
        // with the device's canvas size, and puts the old size back.
        if (this.oldWidth != this.newWidth || this.oldHeight != this.newHeight) {
            getTarget().setSize(this.oldWidth, this.oldHeight);
            addRedoEntry(new Binding(getTarget(),
                CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName(), null, null));
        }
        if (!this.oldOrientation.equals(getTarget().getOrientation2())) {
            getTarget().setOrientation(this.oldOrientation);
            addRedoEntry(new Binding(getTarget(), "p_canvas_orientation", null, null));
        }
        // The template is restored last, after the device, size and orientation are back.
        if (!getTarget().getTemplate2().equals(this.oldTemplate)) {
            applyTemplate(this.oldTemplate, getTarget(), true);
            addRedoEntry(new Binding(getTarget(), "_children", null, null));
            addRedoEntry(new Binding(getTarget(), "p_canvas_add_guide", null, null));
        }
        // The palette refresh entry is registered on every undo and every redo.
        addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette", null, null));
        return TaskStatus.OK;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // The template switch runs first, so the outgoing template's widgets are still reachable
        // through getTemplate2 when applyTemplate collects their actions.
        if (!this.oldTemplate.equals(this.newTemplate)) {
            setTemplate(newTemplate);

            addUndoEntry(new Binding(getTarget(), "_children", null, null));
            addUndoEntry(new Binding(getTarget(), "p_canvas_add_guide", null, null));
        }
        if (newName != null && !oldName.equals(newName)) {
            getTarget().setName(newName);
            //update comments notes
            for (Comment comment : getTarget().getCommentStore().getAllComments().values()) {
                addUndoEntry(new Binding(comment, "refreshComments"));
            }
            addUndoEntry(new Binding(getTarget(), "renameFolder"));
            addUndoEntry(new Binding(getTarget(), "_changeID"));
        }
        getTarget().setDescription(newDescription);
        // This only turns the flag on; a false INITIAL_SCREEN setting does not make another screen
        // initial.
        if (this.initialScreen && projectModel.getInitialScreen() != getTarget()) {
            projectModel.setInitialScreen(getTarget());
            projectModel.refresh();
        }
        if (!this.oldAlignment.equals(this.newAlignment)) {
            getTarget().setAlignment(this.newAlignment);
        }
        // Example: the screen grew vertically only (old vertical true, old horizontal false). With
        // LOCK_VERTICAL and LOCK_HORIZONTAL both false, both new flags are true, so the horizontal
        // flag differs and growth becomes BOTH.
        if (!oldVerticalGrowth.equals(newVerticalLock)
            || !oldHorizontalGrowth.equals(newHorizontalLock)) {
            if (newVerticalLock && newHorizontalLock) {
                getTarget().setBackgroundGrowth(AbstractCanvas.BackgroundGrowthType.BOTH);
            } else if (newVerticalLock) {
                getTarget().setBackgroundGrowth(AbstractCanvas.BackgroundGrowthType.VERTICAL);
            } else if (newHorizontalLock) {
                getTarget().setBackgroundGrowth(AbstractCanvas.BackgroundGrowthType.HORIZONTAL);
            } else {
                getTarget().setBackgroundGrowth(AbstractCanvas.BackgroundGrowthType.NONE);
            }
            addUndoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName(),
                null, null));
        }
        // After the device change the canvas size is read back into newWidth and newHeight, so the
        // size block below applies the device's dimensions rather than the WIDTH and HEIGHT
        // settings.
        if (!originalDevice.equals(targetDevice)) {
            getTarget().setDevice(targetDevice);
            this.newWidth = getTarget().getCanvasSize().width;
            this.newHeight = getTarget().getCanvasSize().height;
            addUndoEntry(new Binding(getTarget(), "p_screen_device", null, null));
            for (ModelElement element : getTarget().getSiteComponentsDeep(false)) {
                addUndoEntry(new Binding(element, "p_screen_device", null, null));
            }
        }
        if (!this.oldOrientation.equals(this.newOrientation)) {
            getTarget().setOrientation(this.newOrientation);
            addUndoEntry(new Binding(getTarget(), "p_canvas_orientation", null, null));
        }
        // a dimension of 1.0 is not applied
        if ((this.oldWidth != this.newWidth && newWidth != 1.0)
            || (this.oldHeight != this.newHeight && newHeight != 1.0)) {
            // A value of 1.0 keeps that axis at its old size: old 320x568 with new width 1.0 and
            // height 480 gives setSize(320, 480), and if both are 1.0 the block is skipped.
            getTarget().setSize(newWidth != 1.0 ? this.newWidth : this.oldWidth,
                newHeight != 1.0 ? this.newHeight : this.oldHeight);
            addUndoEntry(new Binding(getTarget(),
                CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName(), null, null));
        }

        addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette", null, null));
        return TaskStatus.OK;
    }

    /**
     * Set given template to the target.
     *
     * @param newTemplate new template
     */
    private void setTemplate(TemplateAction newTemplate) {
        // Replaces the template, registers the screen with the new template, then refreshes the
        // project model.
        applyTemplate(newTemplate, getTarget(),false);
        newTemplate.addScreen(getTarget());
        projectModel.refresh();
    }

    /**
     * Apply given template to given target.
     *
     * @param templateToLoad new template
     * @param target where the template will be loaded
     * @param isUndo true if the template should be reload
     */
    private void applyTemplate(TemplateAction templateToLoad, ScreenAction target, boolean isUndo) {

        // Redo reads the outgoing template's widgets, taken before the setTemplate call below;
        // undo restores them on the template being returned to, the one redo left.
        List<ModelElement> modelElementsOnScreen = ElementUtils.getDescendants(
            isUndo ? templateToLoad : target.getTemplate2(), false);

        // On undo the saved actions are restored against the returning template's widgets; on redo
        // the lists are refilled from the outgoing template's widgets.
        if(isUndo){
            restoreElements(modelElementsOnScreen);
        } else {
            collectRemovedElements(modelElementsOnScreen, target);
        }
        // The template is swapped only after the actions have been collected or restored.
        target.setTemplate(templateToLoad);

    }

    /**
     * Remove the actions of the given elements from the container, keeping the
     * removed actions and expressions so they can be restored.
     *
     * @param originalElements elements whose actions are removed
     * @param actionContainer container where the screen template is loaded
     */
    protected void collectRemovedElements(List<ModelElement> originalElements, ScreenAction 
    actionContainer) {
        // Clearing first means the lists hold only the actions removed by the most recent template
        // switch.
        removedElements.clear();
        removedExpressions.clear();

        // Every descendant is cast to CanvasComponentModel below, so a widget of another type
        // throws ClassCastException; PropertyHolder widgets also contribute each property's
        // dependent expressions.
        for (ModelElement widget : originalElements) {
            if (widget instanceof PropertyHolder) {
                //gather the expressions
                List<ExpressionProperty> expressions = (List<ExpressionProperty>) (List) ((PropertyHolder) widget).getProperties();
                for (ExpressionProperty expressionHolder : expressions) {
                    removedExpressions.addAll(expressionHolder.getDependents());
                }
            }
            // The actions are saved before removal so restoreElements can put them back.
            List<EventAction> allActions =
                ModelDataUtils.getActionsTargeting((CanvasComponentModel) widget, actionContainer);
            removedElements.addAll(allActions);
            ModelDataUtils.removeActionsForCanvas((CanvasComponentModel) widget, actionContainer);
        }
    }

    @Override
    public SharedPropertyBag getSettings() {
        // putIfAbsent keeps values already in the settings, so only a missing TEMPLATE or
        // DESCRIPTION is filled from the screen.
        SharedPropertyBag settings = super.getSettings();

        // add the current template and description.
        settings.putIfAbsent(ParameterKeyType.TEMPLATE.name(),
            getTarget().getTemplate2());
        settings.putIfAbsent(ParameterKeyType.DESCRIPTION.name(),
            getTarget().getDescription());

        return settings;
    }

    /**
     * Restore given elements in the canvas.
     *
     * @param restoredElements element to be restored
     */
    protected void restoreElements(List<ModelElement> restoredElements) {

        // Walks the removed actions newest first, and for each one whose event has a model
        // element, registers a "_name" redo entry on that element.
        for (int i = removedElements.size() - 1; i >= 0; i--) {
            EventAction action = removedElements.get(i);
            if (action.getEvent() != null) {
                if (action.getEvent().getModel() != null) {
                    ModelElement element = (ModelElement) action.getEvent().getModel();
                    if (element != null) {
                        addRedoEntry(new Binding(element, "_name"));
                    }
                }
            }
        }
        // Hands the widgets and both saved lists to finalizeElements, then empties the lists so a
        // later undo has nothing stale to restore.
        ModelDataUtils.finalizeElements((List<CanvasComponentModel>) (List) restoredElements, removedElements, removedExpressions);
        removedElements.clear();
        removedExpressions.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ScreenAction getTarget() {
        // Throws ClassCastException unless the target is an ScreenAction.
        return (ScreenAction) target;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLabel() {
        return null;
    }
    
    @Override
    protected void validateNameChange(String name, String newName, PropertyBag propertyErrors) {
        // Only a real rename onto a name that a screen already uses records EXISTS_SCREEN under
        // the NAME key.
        if (!name.equals(newName) && this.projectModel.getScreenByName(newName) != null) {
            propertyErrors.put(ParameterKeyType.NAME.name(), ErrorKeyType.EXISTS_SCREEN.name());
        }
    }

    /**
     * Size pair computed in doExecute; it is null before the operation has executed.
     */
    public Pair<Size, Size> getDevicePair() {
        return devicePair;
    }
}
