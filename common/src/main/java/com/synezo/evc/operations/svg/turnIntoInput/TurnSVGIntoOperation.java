/*
 * Turns a path model on a canvas into a new widget of a chosen kind, passing the path's name,
 * look, events, actions and bound expression values to it. doExecute reads the anchor path and the
 * TurnIntoType, then runs the creation operation built by createTurnIntoOperation. It styles the
 * new element with applyStyle and runs WidgetMetrics with the anchor's index. For each
 * ParentLinkCommand (the anchor's and the optional auxiliary path's) it moves state across with
 * copyModelState before running the command. Sub-operations run through execute2, redo2 and undo2,
 * which call their do-methods directly and forward their Binding entries. doUndo and doRedo rely
 * on the sub-operations and saved pairs from doExecute, so doExecute must run first.
 */
package com.synezo.evc.operations.svg.turnIntoInput;

import com.synezo.util.datamanage.ModelDataUtils;

import com.synezo.evc.model.actions.BooleanInput;
import com.synezo.evc.model.actions.CheckBox2;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.EllipseModel;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.NativeDropDownAttributeForm;
import com.synezo.evc.model.actions.RadioButton;
import com.synezo.evc.model.actions.RectangleModel;
import com.synezo.evc.model.actions.TriangleModel;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.gui.general.ParentLinkCommand;
import com.synezo.evc.operations.widgets.WidgetMetrics;
import com.synezo.evc.operations.widgets.create.LockedWidgetCreate;
import com.synezo.evc.operations.widgets.create.ListWidgetCreate;
import com.synezo.evc.operations.widgets.create.ComboWidgetCreate;
import com.synezo.evc.operations.widgets.create.WidgetCreateOperation;
import com.synezo.evc.operations.widgets.create.DropdownCreateOperation;
import com.synezo.evc.operations.widgets.create.RadioGroupCreateOperation;
import com.synezo.evc.operations.widgets.create.DateWidgetCreator;
import com.synezo.evc.operations.widgets.create.PlainWidgetCreator;
import com.synezo.evc.operations.widgets.create.TextInputWidgetCreator;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.ModelUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.core.commands.ExecutionException;

public class TurnSVGIntoOperation
        extends EvcBaseOperation
        implements Enableable {

    /**
     * One ParentLinkCommand for the anchor path and, when AUX_MODEL is set, one for the auxiliary
     * path, built by getModels during doExecute.
     */
    protected List<EvcBaseOperation> modelOperations;
    /**
     * WidgetMetrics on the new element with the anchor's index; doUndo reverses it after the link
     * commands, and doRedo reapplies it before them.
     */
    protected EvcBaseOperation metricsOperation;
    /**
     * Operation picked by createTurnIntoOperation; the element it creates becomes newElement.
     */
    protected EvcBaseOperation createOperation;
    // anchor model
    protected PathModel pathElement;
    /**
     * Anchor's index, read before any sub-operation runs and handed to WidgetMetrics as
     * INSERT_INDEX.
     */
    protected int insertIndex;
    // new element
    protected ModelElement newElement;

    /**
     * Each link-command target paired with its events from getAllEvents, recorded in doExecute.
     */
    protected List<Pair<ModelElement, List<EventTypeCases>>> savedEvents = new ArrayList<>();
    /**
     * Each link-command target paired with a copy of its event handlers, taken before
     * copyModelState relinks them; doUndo passes these lists to relinkActions to move them from
     * the new element back.
     */
    protected List<Pair<ModelElement, List<EventAction>>> savedEventActions = new ArrayList<>();
    /**
     * Each rebound expression value paired with its former owner, filled by copyModelState and
     * used by doUndo to rebind it back; doRedo empties it first, so it only holds the latest pass.
     */
    protected List<Pair<ModelElement, MutableExpressionValue>> savedExpressionValues = new ArrayList<>();

    /**
     * Kind of widget to create; it selects the creation operation and which steps applyStyle
     * takes.
     */
    protected TurnIntoType turnIntoType;

    public TurnSVGIntoOperation(ModelElement owner) {
        super(owner);
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // MODEL must be a PathModel and TYPE a TurnIntoType; a null type makes the switch throw
        // NullPointerException.
        pathElement = (PathModel) settings.get(ParameterKeyType.MODEL.name());
        turnIntoType = (TurnIntoType) settings.get(ParameterKeyType.TYPE.name());

        // Read before any sub-operation runs, so WidgetMetrics gets the anchor's position as it
        // was before the change.
        insertIndex = pathElement.getIndex();
        modelOperations = getModels();

        TaskStatus status;

        createOperation = createTurnIntoOperation();

        // A null creation operation or a non-OK status returns FAILURE without styling, metrics or
        // linking.
        if (createOperation != null && execute2(createOperation).isOK()) {
            newElement = ((WidgetCreateOperation) createOperation).getCreatedElement();

            // The new element takes the anchor's name and look before WidgetMetrics positions it.
            newElement.setName(pathElement.getName());

            applyStyle(newElement);

            metricsOperation = new WidgetMetrics(getProjectModel(), (ActionComponent) newElement);

            // A local bag that shadows the settings field and carries only the insert index into
            // WidgetMetrics.
            SharedPropertyBag settings = new SharedPropertyBag();
            settings.put(ParameterKeyType.INSERT_INDEX.name(), insertIndex);
            metricsOperation.mergeSettings(settings);
            status = execute2(metricsOperation);

            for (EvcBaseOperation models : modelOperations) {
                ModelElement model = models.getTarget();

                // Handlers are copied and events recorded before copyModelState moves them to the
                // new element, so doUndo can move them back.
                savedEventActions.add(new Pair<>(model, (List<EventAction>) new ArrayList<>(((CanvasComponentModel) model).getEventHandlers())));
                savedEvents.add(new Pair<>(model, model.getEvents().getAllEvents()));

                copyModelState(model, newElement);
                // Each iteration overwrites status, so the result returned is that of the last
                // link command.
                status = execute2(models);
            }

            // Adds a Binding named _refresh_properties_palette on the new element; doUndo adds the
            // matching one on the anchor path.
            addUndoEntry(new Binding(newElement, "_refresh_properties_palette"));

            return status;
        }

        return TaskStatus.FAILURE;
    }

    private List<EvcBaseOperation> getModels() {
        List<EvcBaseOperation> operationList = new ArrayList<>();

        // Returns the anchor's command first, then the auxiliary one when AUX_MODEL holds a value,
        // e.g. two entries when both paths are given.
        PathModel anchor = (PathModel) settings.get(ParameterKeyType.MODEL.name());
        EvcBaseOperation operation = new ParentLinkCommand(anchor);
        operationList.add(operation);

        if (settings.get(ParameterKeyType.AUX_MODEL.name()) != null) {
            PathModel aux = (PathModel) settings.get(ParameterKeyType.AUX_MODEL.name());
            operation = new ParentLinkCommand(aux);

            operationList.add(operation);
        }
        return operationList;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        TaskStatus status = TaskStatus.OK;

        // Reverses doExecute in this order: handlers go from the new element back to each
        // original, expression values are rebound to their former owners, then the link commands
        // and lastly the metrics step are reversed.
        for (Pair<ModelElement, List<EventAction>> event : savedEventActions) {
            ModelDataUtils.relinkActions((CanvasComponentModel) newElement, (CanvasComponentModel) event.getFirst(), event.second);
        }

        for (Pair<ModelElement, MutableExpressionValue> eventExpressionValuePair : savedExpressionValues) {
            ModelDataUtils.rebindValue(eventExpressionValuePair.second, (CanvasComponentModel) eventExpressionValuePair.first);
        }

        for (EvcBaseOperation models : modelOperations) {
            // redo2 runs the sub-operation's doUndo and forwards its redo entries.
            redo2(models);
        }

        // Only the metrics result is returned; the link commands' statuses are discarded.
        status = redo2(metricsOperation);

        addRedoEntry(new Binding(pathElement, "_refresh_properties_palette"));

        return status;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        TaskStatus status;

        // undo2 runs the sub-operation's doRedo; the metrics step is reapplied before the link
        // commands, as in doExecute.
        status = undo2(metricsOperation);
        // Emptied because the copyModelState calls below record fresh pairs; without this, doUndo
        // would also rebind pairs from earlier passes.
        savedExpressionValues.clear();

        for (EvcBaseOperation models : modelOperations) {
            copyModelState(models.getTarget(), newElement);
            status = undo2(models);
        }

        addUndoEntry(new Binding(newElement, "_refresh_properties_palette"));

        return status;
    }

    /**
     * Relinks every action and copies the events from src to trg. For a PropertyHolder source,
     * each dependent of each property is rebound to trg, and its former owner is stored in
     * savedExpressionValues with the value rebindValue returns.
     */
    protected void copyModelState(ModelElement src, ModelElement trg) {
        ModelDataUtils.relinkAllActions((CanvasComponentModel) src, (CanvasComponentModel) trg);
        trg.getEvents().copyFrom(src.getEvents());
        if (src instanceof PropertyHolder) {
            for (ExpressionProperty e : (List<ExpressionProperty>) (List) ((PropertyHolder) src).getProperties()) {
                List<MutableExpressionValue> l = new ArrayList<>();
                // Dependents are copied into a local list first, so the loop does not walk the
                // property's own collection while rebindValue runs.
                l.addAll(e.getDependents());
                for (MutableExpressionValue v : l) {
                    savedExpressionValues.add(
                            new Pair<>(v.getReference().getOwner(),
                                    ModelDataUtils.rebindValue(v, (CanvasComponentModel) trg)));
                }
            }
        }
    }

    @Override
    public List<ModelElement> getSourceModels() {
        List<ModelElement> m = new ArrayList<>();
        if (newElement != null) {
            m.add(newElement);
            return m;
        }
        m.addAll(super.getSourceModels());

        return m;
    }

    @Override
    public List<ModelElement> getTargetModels() {

        List<ModelElement> m = new ArrayList<>();
        if (pathElement != null) {
            m.add(pathElement);
            return m;
        }
        m.addAll(super.getTargetModels());

        return m;
    }

    /**
     * Casts the operation's target; the creation operation and WidgetMetrics are both built on
     * this container.
     */
    protected ComponentContainer getProjectModel() {
        return (ComponentContainer) getTarget();
    }

    protected EvcBaseOperation createTurnIntoOperation() {
        EvcBaseOperation createOperation = null;

        // Each case only builds the operation, and doExecute runs it. Constants map to operations
        // as written, e.g. CHECKBOX_LIST builds a DropdownCreateOperation and DROPDOWN a
        // RadioGroupCreateOperation.
        switch (turnIntoType) {
            case IMAGE:
                createOperation = new ImageToInputOperation(getProjectModel());
                SharedPropertyBag param = new SharedPropertyBag();
                // Forwards the IMAGE setting into the new operation's own bag.
                param.put(ParameterKeyType.IMAGE.name(), settings.get(ParameterKeyType.IMAGE.name()));
                createOperation.mergeSettings(param);
                break;
            case RECTANGLE:
                createOperation = new LockedWidgetCreate(RectangleModel.class, getProjectModel());
                break;
            case ELLIPSE:
                createOperation = new LockedWidgetCreate(EllipseModel.class, getProjectModel());
                break;
            case TRIANGLE:
                createOperation = new LockedWidgetCreate(TriangleModel.class, getProjectModel());
                break;
            case CHECKBOX_LIST:
                createOperation = new DropdownCreateOperation(getProjectModel());
                break;
            case DROPDOWN:
                createOperation = new RadioGroupCreateOperation(getProjectModel());
                break;
            case INPUT_DATE:
                createOperation = new DateWidgetCreator(getProjectModel());
                break;
            case INPUT_FILE:
                createOperation = new PlainWidgetCreator(getProjectModel());
                break;
            case INPUT_TEXT:
                createOperation = new TextInputWidgetCreator(getProjectModel());
                break;
            case LISTBOX:
                createOperation = new ListBoxCreate(getProjectModel());
                break;
            case MULTI_SELECT_LISTBOX:
                createOperation = new ListWidgetCreate(getProjectModel());
                break;
            case RADIO_BUTTON_LIST:
                createOperation = new ComboWidgetCreate(getProjectModel());
                break;
            case RADIO_BUTTON:
            case CHECK_BOX:
                // The shared case picks the element constructor handed to ToggleCreate; both types
                // then receive the two custom image settings, which ToggleCreate.configure reads.
                if (turnIntoType.equals(TurnIntoType.RADIO_BUTTON)) {
                    createOperation = new ToggleCreate<>(getProjectModel(), RadioButton::new);
                } else if (turnIntoType.equals(TurnIntoType.CHECK_BOX)) {
                    createOperation = new ToggleCreate<>(getProjectModel(), CheckBox2::new);
                }

                SharedPropertyBag parameters = new SharedPropertyBag();
                parameters.put(ParameterKeyType.CUSTOM_CHECK_IMAGE.name(),
                        settings.get(ParameterKeyType.CUSTOM_CHECK_IMAGE.name()));
                parameters.put(ParameterKeyType.CUSTOM_UNCHECK_IMAGE.name(),
                        settings.get(ParameterKeyType.CUSTOM_UNCHECK_IMAGE.name()));
                createOperation.mergeSettings(parameters);
                break;
            default:
                // A null result makes doExecute return FAILURE.
                return null;
        }

        return createOperation;
    }

    /**
     * Calls doExecute on the sub-operation directly and copies each undo entry it recorded into
     * this operation, cast to Binding.
     */
    protected TaskStatus execute2(EvcBaseOperation operation) throws ExecutionException {
        TaskStatus status = operation.doExecute();

        for (Object entry : operation.getUndoEntries()) {
            addUndoEntry((Binding) entry);
        }

        return status;
    }

    /**
     * Runs the sub-operation's doUndo and copies its redo entries into this operation.
     */
    protected TaskStatus redo2(EvcBaseOperation operation) throws ExecutionException {
        TaskStatus status = operation.doUndo();

        for (Object entry : operation.getRedoEntries()) {
            addRedoEntry((Binding) entry);
        }

        return status;
    }

    /**
     * Calls the sub-operation's doRedo and forwards the undo entries it records.
     */
    protected TaskStatus undo2(EvcBaseOperation operation) throws ExecutionException {
        TaskStatus status = operation.doRedo();

        for (Object entry : operation.getUndoEntries()) {
            addUndoEntry((Binding) entry);
        }

        return status;
    }

    /**
     * Copies the anchor's look onto the new element. Background and opacity are copied for every
     * type, font and border for types other than IMAGE, and border radius for types other than
     * CHECK_BOX and RADIO_BUTTON. Each copy is skipped when the part is null on either side.
     */
    protected void applyStyle(ModelElement element) {
        // get style from anchor
        ElementLookAndFeel style = pathElement.getLookAndFeel();
        ElementLookAndFeel look = ((CanvasComponentModel) element).getLookAndFeel();

        // apply fill and background
        if (look.getBackground() != null && style.getBackground() != null) {
            look.getBackground().copyFrom(style.getBackground());
        }

        // shrink the size by the border width on each side
        Size size = pathElement.getSize().copy();
        BorderStyle border = style.getBorder();
        // Worked example: a 100 by 40 anchor with a visible border of width 2 gives a 96 by 36
        // element; a hidden or zero-width border leaves the created size as is.
        if (border != null && !border.isHidden() && border.getWidth() != 0) {
            size.add(new Size(-border.getWidth() * 2, -border.getWidth() * 2));
            ((CanvasComponentModel) element).setSize(size);
        }

        // apply opacity from svg
        if (look.getOpacity() != null && style.getOpacity() != null) {
            look.getOpacity().copyFrom(style.getOpacity());
        }

        if (!turnIntoType.equals(TurnIntoType.CHECK_BOX) && !turnIntoType.equals(TurnIntoType.RADIO_BUTTON)
                && look.getBorder() != null && border != null)
            look.getBorder().setRadius(border.getRadius());

        if (!turnIntoType.equals(TurnIntoType.IMAGE)) {
            // apply fonts
            if (look.getFont() != null && style.getFont() != null) {
                look.getFont().copyFrom(style.getFont());
                // The font is marked as not inherited so the copied values stay on the element.
                look.getFont().setInherited(false);
            }
            // apply border
            if (look.getBorder() != null && border != null) {
                // For types other than ELLIPSE and TRIANGLE, the reset below runs after this copy.
                look.getBorder().copyFrom(border);
            }
        }

        // reset the border for every type except ellipses and triangles
        if (!turnIntoType.equals(TurnIntoType.ELLIPSE) && !turnIntoType.equals(TurnIntoType.TRIANGLE)) {
            if (look.getBorder() != null) {
                look.getBorder().copyFrom(new BorderStyle());
                look.getBorder().setEnabled(false);
                // After the reset, the border colour is set to an explicit EVCColor.
                look.getBorder().getColor().setValue(new EVCColor(0, 0, 0, 100));
            }
        }
    }

    /**
     * Creates a list box seeded with three placeholder options numbered from 1: "new value 1",
     * "new value 2" and "new value 3".
     */
    protected static class ListBoxCreate extends WidgetCreateOperation<NativeDropDownAttributeForm> {

        public ListBoxCreate(ModelElement originator) {
            super(originator);
        }

        @Override
        protected NativeDropDownAttributeForm createInstance() {
            return new NativeDropDownAttributeForm(null);
        }

        @Override
        protected void configure(NativeDropDownAttributeForm model) {
            List<String> choices = new ArrayList<String>();
            for (int i = 0; i < 3; i++) {
                choices.add("new value " + (i + 1));
            }
            model.setValue(choices);
        }
    }

    /**
     * Creates a 16 by 16 check box or radio button with the optional custom checked and unchecked
     * images of the settings.
     */
    protected static class ToggleCreate<T extends BooleanInput> extends WidgetCreateOperation<T> {

        private final Supplier<T> factory;

        public ToggleCreate(ModelElement originator, Supplier<T> factory) {
            super(originator);
            this.factory = factory;
        }

        @Override
        protected T createInstance() {
            return factory.get();
        }

        @Override
        protected void configure(T ret) {
            // Each image is set only when the setting holds one, so an absent setting leaves that
            // pin untouched.
            if (settings.get(ParameterKeyType.CUSTOM_CHECK_IMAGE.name()) != null) {
                ret.setFirstPin((ImageFile) settings.get(ParameterKeyType.CUSTOM_CHECK_IMAGE.name()));
            }
            if (settings.get(ParameterKeyType.CUSTOM_UNCHECK_IMAGE.name()) != null) {
                ret.setSecondPin((ImageFile) settings.get(ParameterKeyType.CUSTOM_UNCHECK_IMAGE.name()));
            }
        }

        @Override
        protected void applyLookAndFeel() {
            super.applyLookAndFeel();
            // Set after the base styling, so the fixed 16 by 16 size replaces any size the base
            // applied.
            getWidget().setSize(16d, 16d);
        }
    }

    /**
     * Kinds a path can be turned into; each constant has a case in createTurnIntoOperation, and
     * applyStyle branches on IMAGE, ELLIPSE, TRIANGLE, CHECK_BOX and RADIO_BUTTON.
     */
    public enum TurnIntoType {
        IMAGE,
        RECTANGLE,
        ELLIPSE,
        TRIANGLE,
        CHECKBOX_LIST,
        DROPDOWN,
        INPUT_DATE,
        INPUT_FILE,
        INPUT_TEXT,
        LISTBOX,
        MULTI_SELECT_LISTBOX,
        RADIO_BUTTON_LIST,
        RADIO_BUTTON,
        CHECK_BOX
    }
}
