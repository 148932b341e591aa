/*
 * Turns the event model of each canvas into generated JavaScript through StringTemplate templates,
 * plus one shared file that records which components navigate to which screens. generate walks the
 * canvases. For each canvas with events, processDelegates sorts the events by type into delegate
 * models, one per type that occurs. Each event then flows through processFirer, processCases,
 * processBlocks, processCondition and processActions down to processExpression and processOperand,
 * which build nested ModelExpression trees for the templates to render. The append flag is set in
 * getOutputStrategy and read in generate, so the output strategy must be built before generate
 * runs.
 */
package com.synezo.generator.context.event;

import com.synezo.evc.model.actions.SVGImage;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantImage;
import com.synezo.evc.model.events.Event;
import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.application.review.ReviewPaths;
import com.synezo.generator.context.ContextController;
import com.synezo.generator.context.ControllerUtils;
import com.synezo.generator.context.css.CssController;
import com.synezo.generator.context.css.CssControllerIE;
import com.synezo.generator.context.css.CssControllerIE8;
import com.synezo.generator.context.css.CssRule;
import com.synezo.generator.context.event.ModelExpressionObject.Attribute;
import com.synezo.generator.engine.Generator;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.Paths;
import com.synezo.generator.engine.attributerenderer.StringRenderer;
import com.synezo.generator.engine.modeladaptor.TypeAdaptor;
import com.synezo.generator.engine.modeladaptor.TypeAdaptor.ActionType;
import com.synezo.generator.engine.output.JavaScriptStrategy;
import com.synezo.generator.engine.output.OutputStrategy;
import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.component.IComponent;
import com.synezo.prototyper.api.ui.component.IDataGrid;
import com.synezo.prototyper.api.ui.component.IDataGridCell;
import com.synezo.prototyper.api.ui.component.IDataList;
import com.synezo.prototyper.api.ui.component.IDataRow;
import com.synezo.prototyper.api.ui.component.IDataView;
import com.synezo.prototyper.api.ui.component.IImage;
import com.synezo.prototyper.api.ui.component.IInput;
import com.synezo.prototyper.api.ui.component.ILine;
import com.synezo.prototyper.api.ui.component.IMenuNode;
import com.synezo.prototyper.api.ui.data.IDataMaster;
import com.synezo.prototyper.api.ui.data.IField;
import com.synezo.prototyper.api.ui.data.IVariable;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.IBlock;
import com.synezo.prototyper.api.ui.event.ICase;
import com.synezo.prototyper.api.ui.event.ICondition;
import com.synezo.prototyper.api.ui.event.IConstant;
import com.synezo.prototyper.api.ui.event.IEvent;
import com.synezo.prototyper.api.ui.event.IExpression;
import com.synezo.prototyper.api.ui.event.IFunction;
import com.synezo.prototyper.api.ui.event.IMutablePropertyOperand;
import com.synezo.prototyper.api.ui.event.IOperand;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.prototyper.api.ui.event.action.IAction;
import com.synezo.prototyper.api.ui.event.action.IBackwardNavigation;
import com.synezo.prototyper.api.ui.event.action.IChangeStyle;
import com.synezo.prototyper.api.ui.event.action.IEffectAction;
import com.synezo.prototyper.api.ui.event.action.IExternalNavigation;
import com.synezo.prototyper.api.ui.event.action.IInsertInto;
import com.synezo.prototyper.api.ui.event.action.IInternalNavigation;
import com.synezo.prototyper.api.ui.event.action.IMove;
import com.synezo.prototyper.api.ui.event.action.INavigate;
import com.synezo.prototyper.api.ui.event.action.IPagination;
import com.synezo.prototyper.api.ui.event.action.IPause;
import com.synezo.prototyper.api.ui.event.action.IRecordAction;
import com.synezo.prototyper.api.ui.event.action.IResize;
import com.synezo.prototyper.api.ui.event.action.IRotate;
import com.synezo.prototyper.api.ui.event.action.IScrollTo;
import com.synezo.prototyper.api.ui.event.action.ISetActivePanel;
import com.synezo.prototyper.api.ui.event.action.ISetSelection;
import com.synezo.prototyper.api.ui.event.action.ISetValue;
import com.synezo.prototyper.api.ui.event.action.ITargetedAction;
import com.synezo.prototyper.api.ui.event.effect.IEffect;
import com.synezo.prototyper.api.ui.event.effect.IEffect.ApiEffectOption;
import com.synezo.util.datamanage.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.stringtemplate.v4.ST;

/**
 * Controller bound to the EventView template group. It reuses the group, paths, prototype and
 * output engine it inherits from ContextController, and adds an EventControllerUtils helper for
 * selectors and function names.
 */
public final class EventController extends ContextController {

    //
    //CONSTANTS
    //
    private static final String GROUP_URL = "com/synezo/generator/context/event/EventView.stg";

    /**
     * Attribute names under which lists of models are handed to the Event and EventLinks
     * templates; they must match the attribute names those templates read.
     */
    private static final String DELEGATES = "delegates";
    private static final String LINKS = "links";

    /**
     * Template names inside the group; each model object carries one of these so the group knows
     * which template renders it.
     */
    private static final String TEMPLATE_EVENT = "Event";
    private static final String TEMPLATE_EVENT_LINKS = "EventLinks";
    private static final String TEMPLATE_BLOCK = "Block";
    private static final String TEMPLATE_CASE = "Case";
    private static final String TEMPLATE_CONDITION = "Condition";
    private static final String TEMPLATE_DELEGATE = "Delegate";
    private static final String TEMPLATE_DELEGATE_RESTOREDRAG = "DelegateRestoreDrag";
    private static final String TEMPLATE_DELEGATE_DESTROYDRAG = "DelegateDestroyDrag";
    private static final String TEMPLATE_FIRER = "Firer";
    private static final String TEMPLATE_FIRER_TOGGLE = "FirerToggle";
    private static final String TEMPLATE_FIRER_MOUSELEAVE = "FirerMouseLeave";
    private static final String TEMPLATE_FIRER_MOUSEOVERENTER = "FirerMouseOverEnter";
    private static final String TEMPLATE_FIRER_MOUSEOVERLEAVE = "FirerMouseOverLeave";
    private static final String TEMPLATE_FIRER_KEY = "FirerKey";

    /**
     * Extra DOM event names appended to the mouse-enter and mouse-leave delegate event strings, so
     * one handler also reacts while something is dragged over the element.
     */
    private static final String EVENT_DRAGENTER = "dragenter";
    private static final String EVENT_DRAGLEAVE = "dragleave";
    /**
     * Data key set on the synthetic copy of a mouse-over event; processFirer reads it to tell the
     * leave half from the enter half.
     */
    private static final String IS_MOUSEOVER_LEAVE = "is_mouseover_leave";

    /**
     * Message logged whenever a function's parameter list is shorter than its branch in
     * processFunctionParameter expects.
     */
    private static final String INVALID_PARAMETER_COUNT = "invalid parameter count";
    private static final String EXTERNAL_PROTOCOL = "(((mailto|tel)\\:|(news|(ht|f)tp(s?)|gopher|telnet|file|notes|ms-help)\\://){1}\\S+)";

    //
    //ATTRIBUTES
    //
    private final transient EventControllerUtils utils;
    /**
     * Read from the application properties in getOutputStrategy; generate unboxes it, so it stays
     * null and would throw a NullPointerException until that method has run.
     */
    private transient Boolean append;

    //
    //CONSTRUCT
    //
    public EventController(final ApplicationContext applicationContext) {
        // The superclass constructor has to finish first because the group used two lines below
        // comes from it.
        super(applicationContext);
        utils = new EventControllerUtils();

        // Every String attribute in this group is rendered through StringRenderer, so all text
        // placed in the generated scripts goes through that one renderer.
        group.registerRenderer(String.class, new StringRenderer());
    }

    @Override
    protected String getGroupURL() {
        return GROUP_URL;
    }

    /**
     * Chooses JavaScript output. Prettify defaults to true and append defaults to false when the
     * property is missing or is not a Boolean, and the append value is also kept in the field for
     * generate.
     */
    @Override
    protected OutputStrategy getOutputStrategy() {
        // The instanceof test covers both a missing property (null) and a value of the wrong type,
        // and both fall back to the default.
        final Object valPrettify = applicationContext.getProperties().get(ApplicationContext.PropertyType.PRETTIFY);
        final Boolean prettify = valPrettify instanceof Boolean ? (Boolean) valPrettify : true;

        final Object valAppend = applicationContext.getProperties().get(ApplicationContext.PropertyType.APPENDJS);
        append = valAppend instanceof Boolean ? (Boolean) valAppend : false;

        return new JavaScriptStrategy(prettify, append);
    }

    /**
     * Writes one script per canvas that has events, then one links file for the whole prototype. A
     * canvas with no events gets no script and no entry in the links list, but the links file is
     * written even when the list ends up empty.
     */
    @Override
    public void generate() throws GeneratorException {

        final List<ModelLinkList> links = new ArrayList<ModelLinkList>();

        for (final ICanvas canvas : prototype.getApiCanvases()) {

            final List<IEvent> events = canvas.getApiAllEvents();

            // Canvases with an empty event list are skipped entirely, so they contribute neither
            // delegates nor navigation links.
            if (!events.isEmpty()) {

                // With append on, every canvas is given the same prototype-wide file name and the
                // strategy built with that flag handles the writes. Otherwise each canvas gets its
                // own path with a .js suffix added.
                final String filename = append
                    ? ReviewPaths.getPrototypeOutput(paths.output, applicationContext.getTime())
                    : new StringBuilder(Paths.getCanvasOutput(paths.output, canvas, applicationContext.getTime()))
                    .append(".js")
                    .toString();

                // A fresh template instance is taken per canvas so delegates from one canvas never
                // leak into another's file.
                final ST context = group.getInstanceOf(TEMPLATE_EVENT);
                context.add(DELEGATES, processDelegates(canvas, events));
                outputEngine.write(filename, context, strategy);

                // Links are collected only for canvases that passed the event check above, keyed
                // by the canvas id.
                final List<ModelLink> canvasLinks = processLinks(canvas);
                links.add(new ModelLinkList(canvas.getApiId(), canvasLinks));
            }
        }

        // The links file name is built from the output root, a fixed resources/scenarios/ folder,
        // a fixed base name and the application time, so a run with a different time writes a
        // separate file.
        final String file = new StringBuilder(String.valueOf(paths.output))
                .append("resources/")
                .append("scenarios/")
                .append("function-jim-links")
                .append(applicationContext.getTime())
                .append(".js")
                .toString();

        // The EventLinks template renders the list of per-canvas ModelLinkList entries gathered in
        // the loop.
        final ST context = group.getInstanceOf(TEMPLATE_EVENT_LINKS);
        context.add(LINKS, links);

        outputEngine.write(file, context, strategy);
    }

    /**
     * Collects navigation links for one canvas. It starts from the root's children, so the root
     * component's own events are never scanned for links.
     */
    private List<ModelLink> processLinks(ICanvas canvas) {
        final List<ModelLink> links = new ArrayList<ModelLink>();

        // Each top-level child starts its own depth-first walk, and all walks add to the same
        // list.
        for (final IComponent c : canvas.getApiRoot().getApiChildren()) {
            processItemLinks(c, links);
        }

        return links;
    }

    /**
     * Records, for one component, every screen id that its events reach through internal
     * navigation, then repeats this for its children, depth first. Parents are added before their
     * children. A component that targets the same screen twice lists it twice. Components with no
     * internal navigation add nothing.
     */
    private void processItemLinks(IComponent c, List<ModelLink> links) {
        final String itemId = c.getApiId();
        final List<String> screens = new ArrayList<String>();

        // get all screens targets
        for (IEvent event : c.getApiEvents()) {
            for (ICase eventCase : event.getApiCases()) {
                for (IBlock block : eventCase.getApiBlocks()) {
                    for (IAction action : block.getApiActions()) {
                        // Only internal navigation counts; external, backward and every other
                        // action type are ignored here.
                        if (action instanceof IInternalNavigation) {
                            screens.add(((IInternalNavigation) action).getApiScreen().getApiId());
                        }
                    }
                }
            }
        }

        // save data
        if (!screens.isEmpty()) {
            // One ModelLink per component that navigates, so the output holds no entries with
            // empty screen lists.
            links.add(new ModelLink(itemId, screens));
        }

        // iterate over child
        for (final IComponent child : c.getApiChildren()) {
            // Recursing after the parent's own entry is what puts parents ahead of their children
            // in the list.
            processItemLinks(child, links);
        }
    }

    /**
     * Splits a canvas's events into one bucket per event type, then builds a ModelDelegate for
     * each bucket that is not empty, in a fixed order that sets the order of the handlers in the
     * generated script. Each delegate holds a template name, the event string to bind, a flag, a
     * selector from EventControllerUtils and the firers for its events. On mobile, mouse and most
     * key events are left out, and so are menu nodes that have a parent.
     */
    private List<ModelDelegate> processDelegates(final ICanvas canvas, final List<IEvent> events) {

        final List<ModelDelegate> contexts = new ArrayList<ModelDelegate>();

        // Dot-prefixed class selector of the canvas root; every delegate selector is built from
        // it.
        final String canvasName = new StringBuilder(".")
            .append(ControllerUtils.getID(canvas.getApiRoot()))
            .toString();

        //Delegates
        List<IEvent> onClick = new ArrayList<IEvent>();
        List<IEvent> onMouseUp = new ArrayList<IEvent>();
        List<IEvent> onMouseDown = new ArrayList<IEvent>();
        List<IEvent> onDblClick = new ArrayList<IEvent>();
        List<IEvent> onRightClick = new ArrayList<IEvent>();
        List<IEvent> onToggle = new ArrayList<IEvent>();
        List<IEvent> onDragStart = new ArrayList<IEvent>();
        List<IEvent> onDrag = new ArrayList<IEvent>();
        List<IEvent> onDragEnd = new ArrayList<IEvent>();
        List<IEvent> onKeyUp = new ArrayList<IEvent>();
        List<IEvent> onKeyDown = new ArrayList<IEvent>();
        List<IEvent> onLoad = new ArrayList<IEvent>();
        List<IEvent> onUnload = new ArrayList<IEvent>();
        List<IEvent> onChange = new ArrayList<IEvent>();
        List<IEvent> onFocusIn = new ArrayList<IEvent>();
        List<IEvent> onFocusOut = new ArrayList<IEvent>();
        List<IEvent> onMouseEnter = new ArrayList<IEvent>();
        List<IEvent> onMouseOverEnter = new ArrayList<IEvent>();
        List<IEvent> onMouseLeave = new ArrayList<IEvent>();
        List<IEvent> onMouseOverLeave = new ArrayList<IEvent>();
        List<IEvent> onSwipeUp = new ArrayList<IEvent>();
        List<IEvent> onSwipeDown = new ArrayList<IEvent>();
        List<IEvent> onSwipeLeftUp = new ArrayList<IEvent>();
        List<IEvent> onSwipeLeft = new ArrayList<IEvent>();
        List<IEvent> onSwipeLeftDown = new ArrayList<IEvent>();
        List<IEvent> onSwipeRightUp = new ArrayList<IEvent>();
        List<IEvent> onSwipeRight = new ArrayList<IEvent>();
        List<IEvent> onSwipeRightDown = new ArrayList<IEvent>();
        List<IEvent> onPinchOpen = new ArrayList<IEvent>();
        List<IEvent> onPinchClose = new ArrayList<IEvent>();
        List<IEvent> onRotateLeft = new ArrayList<IEvent>();
        List<IEvent> onRotateRight = new ArrayList<IEvent>();
        List<IEvent> onTapHold = new ArrayList<IEvent>();
        List<IEvent> onOrientationPortrait = new ArrayList<IEvent>();
        List<IEvent> onOrientationLandscape = new ArrayList<IEvent>();
        List<IEvent> onWindowResize = new ArrayList<IEvent>();
        List<IEvent> onWindowScroll = new ArrayList<IEvent>();
        List<IEvent> onVariableChange = new ArrayList<IEvent>();
        List<IEvent> onDataChange = new ArrayList<IEvent>();
        List<IEvent> onPanelChange = new ArrayList<IEvent>();

        // Sticky flag: once any click event comes from a data row or from something nested inside
        // one it stays true, and it is copied onto the click delegate later.
        Boolean clickInDataRow = false;

        for (final IEvent event : events) {

            final IComponent firer = event.getApiFirer();

            // On mobile, events whose firer is a menu node with a parent are dropped before the
            // type switch, so they land in no bucket at all.
            if (applicationContext.isMobile() && firer instanceof IMenuNode &&
                    ((IMenuNode) firer).getApiParent() != null) continue;

            switch (event.getApiEventType()) {

                case ON_CLICK:
                    onClick.add(event);
                    // The parent lookup is skipped once the flag is already true. For example,
                    // with three click events where only the first sits in a row, the later two
                    // never call Utils.hasParent.
                    if (!clickInDataRow)
                        clickInDataRow = firer instanceof IDataRow
                                || Utils.hasParent(firer, IDataRow.class);
                    break;
                case ON_MOUSE_DOWN:
                    if (!applicationContext.isMobile())
                        onMouseDown.add(event);
                    break;
                case ON_MOUSE_UP:
                    if (!applicationContext.isMobile())
                        onMouseUp.add(event);
                    break;
                case ON_DOUBLE_CLICK:
                    if (!applicationContext.isMobile())
                        onDblClick.add(event);
                    break;
                case ON_RIGHT_CLICK:
                    if (!applicationContext.isMobile())
                        onRightClick.add(event);
                    break;
                case ON_TOGGLE:
                    onToggle.add(event);
                    break;
                case ON_KEY_DOWN:
                    if (!applicationContext.isMobile())
                        onKeyDown.add(event);
                    break;
                case ON_KEY_UP:
                    // Key-up is kept in every case off mobile. On mobile it is kept only for
                    // IInput firers whose input type is neither checkbox nor radio button, so a
                    // non-input firer on mobile is dropped.
                    if (!applicationContext.isMobile()
                            || (firer instanceof IInput
                                && !((IInput) firer).getApiInputType().equals(IInput.ApiInputType.CHECKBOX)
                                && !((IInput) firer).getApiInputType().equals(IInput.ApiInputType.RADIOBUTTON))) {
                        onKeyUp.add(event);
                    }
                    break;
                case ON_MOUSE_OVER:
                    if (!applicationContext.isMobile()) {
                        // The original event becomes the enter half. A second Event is built from
                        // the same model, tagged with IS_MOUSEOVER_LEAVE, and put in the leave
                        // bucket, so each mouse-over creates two firers.
                        onMouseOverEnter.add(event);

                        // every mouse-over also gets a firer marked as its leave part
                        Event leaveEvent = new Event(EventType.ON_MOUSE_OVER, ((Event) event).getModel());
                        leaveEvent.setData(IS_MOUSEOVER_LEAVE, true);
                        onMouseOverLeave.add(leaveEvent);
                    }
                    break;
                case ON_MOUSE_ENTER:
                    if (!applicationContext.isMobile())
                        onMouseEnter.add(event);
                    break;
                case ON_MOUSE_LEAVE:
                    if (!applicationContext.isMobile())
                        onMouseLeave.add(event);
                    break;
                case ON_CHANGE:
                    onChange.add(event);
                    break;
                case ON_DATA_CHANGE:
                    onDataChange.add(event);
                    break;
                case ON_PANEL_ACTIVE:
                    onPanelChange.add(event);
                    break;
                case ON_FOCUS_IN:
                    onFocusIn.add(event);
                    break;
                case ON_FOCUS_OUT:
                    onFocusOut.add(event);
                    break;
                case ON_PAGE_LOAD:
                    onLoad.add(event);
                    break;
                case ON_PAGE_UNLOAD:
                    onUnload.add(event);
                    break;
                case ON_DRAG_START:
                    onDragStart.add(event);
                    break;
                case ON_DRAG:
                    onDrag.add(event);
                    break;
                case ON_DRAG_END:
                    onDragEnd.add(event);
                    break;
                case ON_TAPHOLD:
                    onTapHold.add(event);
                    break;
                case ON_SWIPE_UP:
                    onSwipeUp.add(event);
                    break;
                case ON_SWIPE_DOWN:
                    onSwipeDown.add(event);
                    break;
                case ON_SWIPE_LEFTUP:
                    onSwipeLeftUp.add(event);
                    break;
                case ON_SWIPE_LEFT:
                    onSwipeLeft.add(event);
                    break;
                case ON_SWIPE_LEFTDOWN:
                    onSwipeLeftDown.add(event);
                    break;
                case ON_SWIPE_RIGHTUP:
                    onSwipeRightUp.add(event);
                    break;
                case ON_SWIPE_RIGHT:
                    onSwipeRight.add(event);
                    break;
                case ON_SWIPE_RIGHTDOWN:
                    onSwipeRightDown.add(event);
                    break;
                case ON_PINCH_OPEN:
                    onPinchOpen.add(event);
                    break;
                case ON_PINCH_CLOSE:
                    onPinchClose.add(event);
                    break;
                case ON_ROTATE_LEFT:
                    onRotateLeft.add(event);
                    break;
                case ON_ROTATE_RIGHT:
                    onRotateRight.add(event);
                    break;
                case ON_ORIENTATION_PORTRAIT:
                    onOrientationPortrait.add(event);
                    break;
                case ON_ORIENTATION_LANDSCAPE:
                    onOrientationLandscape.add(event);
                    break;
                case ON_WINDOW_RESIZE:
                    onWindowResize.add(event);
                    break;
                case ON_WINDOW_SCROLL:
                    onWindowScroll.add(event);
                    break;
                case ON_VARIABLE_CHANGE:
                    onVariableChange.add(event);
                    break;
            }
        }

        ModelDelegate onClickCon;

        if (!onClick.isEmpty()) {
            onClickCon = new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_CLICK),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_CLICK),
                processFirer(onClick));
            // The data-row flag exists only on the click delegate; other delegates keep whatever
            // ModelDelegate defaults to.
            onClickCon.isClickInDataRow = clickInDataRow;

            contexts.add(onClickCon);
        }

        if (!onMouseUp.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_MOUSE_UP),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_MOUSE_UP),
                processFirer(onMouseUp)));
        }

        if (!onMouseDown.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_MOUSE_DOWN),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_MOUSE_DOWN),
                processFirer(onMouseDown)));
        }

        // Double-click binds the literal dblclick instead of the type string that typeToString
        // produces.
        if (!onDblClick.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                "dblclick",
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_DOUBLE_CLICK),
                processFirer(onDblClick)));
        }

        if (!onRightClick.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_RIGHT_CLICK),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_RIGHT_CLICK),
                processFirer(onRightClick)));
        }

        // Toggle events bind the same event string as clicks but use the toggle selector, and
        // processFirer gives each of their firers the FirerToggle template.
        if (!onToggle.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_CLICK),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_TOGGLE),
                processFirer(onToggle)));
        }

        // The drag delegates, and the mouse enter and leave ones, pass true as the third argument;
        // every other delegate passes false.
        if (!onDragStart.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_DRAG_START),
                true,
                utils.buildDelegateSelector(canvasName, EventType.ON_DRAG_START),
                processFirer(onDragStart)));
         }

        if (!onDrag.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_DRAG),
                true,
                utils.buildDelegateSelector(canvasName, EventType.ON_DRAG),
                processFirer(onDrag)));
        }

        // When drag events exist, a restore delegate with no firers is bound to the drag-end event
        // on the drag selector. It is added after the drag delegate and before any drag-end
        // delegate.
        if (!onDrag.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE_RESTOREDRAG,
                ControllerUtils.typeToString(EventType.ON_DRAG_END),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_DRAG),
                null));
        }

        // The drag-end delegate is built only from explicit drag-end events, independent of
        // whether plain drag events exist.
        if (!onDragEnd.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_DRAG_END),
                true,
                utils.buildDelegateSelector(canvasName, EventType.ON_DRAG_END),
                processFirer(onDragEnd)));
        }

        // The destroy delegate also hangs on drag events and comes after the drag-end delegate.
        // For a canvas with drag and drag-end events the order is drag, restore, drag-end,
        // destroy.
        if (!onDrag.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE_DESTROYDRAG,
                ControllerUtils.typeToString(EventType.ON_DRAG_END),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_DRAG),
                null));
        }

        // Key delegates bind names with a .jim suffix rather than plain typeToString output;
        // keydown below does the same.
        if (!onKeyUp.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                "keyup.jim",
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_KEY_UP),
                processFirer(onKeyUp)));
        }

        if (!onKeyDown.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                "keydown.jim",
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_KEY_DOWN),
                processFirer(onKeyDown)));
        }

        if (!onLoad.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_PAGE_LOAD),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_PAGE_LOAD),
                processFirer(onLoad)));
        }

        if (!onUnload.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_PAGE_UNLOAD),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_PAGE_UNLOAD),
                processFirer(onUnload)));
        }

        if (!onChange.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_CHANGE),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_CHANGE),
                processFirer(onChange)));
        }

        if (!onFocusIn.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_FOCUS_IN),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_FOCUS_IN),
                processFirer(onFocusIn)));
        }

        if (!onFocusOut.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_FOCUS_OUT),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_FOCUS_OUT),
                processFirer(onFocusOut)));
        }

        // The event string joins two names with a space, the mouse-enter type and dragenter, so
        // both trigger the same firers; mouse-leave below pairs with dragleave the same way.
        if (!onMouseEnter.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                new StringBuilder(String.valueOf(ControllerUtils.typeToString(EventType.ON_MOUSE_ENTER))).append(" ")
                    .append(EVENT_DRAGENTER)
                    .toString(),
                true,
                utils.buildDelegateSelector(canvasName, EventType.ON_MOUSE_ENTER),
                processFirer(onMouseEnter)));
        }

        if (!onMouseLeave.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                new StringBuilder(String.valueOf(ControllerUtils.typeToString(EventType.ON_MOUSE_LEAVE))).append(" ")
                    .append(EVENT_DRAGLEAVE)
                    .toString(),
                true,
                utils.buildDelegateSelector(canvasName, EventType.ON_MOUSE_LEAVE),
                processFirer(onMouseLeave)));
        }

        // Mouse-over enter firers bind exactly the same event string and selector as plain
        // mouse-enter. They are told apart only by the template processFirer picks for each firer.
        if (!onMouseOverEnter.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                new StringBuilder(String.valueOf(ControllerUtils.typeToString(EventType.ON_MOUSE_ENTER))).append(" ")
                    .append(EVENT_DRAGENTER)
                    .toString(),
                true,
                utils.buildDelegateSelector(canvasName, EventType.ON_MOUSE_ENTER),
                processFirer(onMouseOverEnter)));
        }

        // The leave half of each mouse-over goes through the mouse-leave event string and
        // selector, fed by the synthetic tagged events built in the type switch.
        if (!onMouseOverLeave.isEmpty()) {
            contexts.add(new ModelDelegate(
                    TEMPLATE_DELEGATE,
                    new StringBuilder(String.valueOf(ControllerUtils.typeToString(EventType.ON_MOUSE_LEAVE))).append(" ")
                        .append(EVENT_DRAGLEAVE)
                        .toString(),
                    true,
                    utils.buildDelegateSelector(canvasName, EventType.ON_MOUSE_LEAVE),
                    processFirer(onMouseOverLeave)));
        }

        if (!onSwipeUp.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_SWIPE_UP),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_SWIPE_UP),
                processFirer(onSwipeUp)));
        }

        if (!onSwipeDown.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_SWIPE_DOWN),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_SWIPE_DOWN),
                processFirer(onSwipeDown)));
        }

        if (!onSwipeLeftUp.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_SWIPE_LEFTUP),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_SWIPE_LEFTUP),
                processFirer(onSwipeLeftUp)));
        }

        if (!onSwipeLeft.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_SWIPE_LEFT),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_SWIPE_LEFT),
                processFirer(onSwipeLeft)));
        }

        if (!onSwipeLeftDown.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_SWIPE_LEFTDOWN),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_SWIPE_LEFTDOWN),
                processFirer(onSwipeLeftDown)));
        }

        if (!onSwipeRightUp.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_SWIPE_RIGHTUP),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_SWIPE_RIGHTUP),
                processFirer(onSwipeRightUp)));
        }

        if (!onSwipeRight.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_SWIPE_RIGHT),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_SWIPE_RIGHT),
                processFirer(onSwipeRight)));
        }

        if (!onSwipeRightDown.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_SWIPE_RIGHTDOWN),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_SWIPE_RIGHTDOWN),
                processFirer(onSwipeRightDown)));
        }

        if (!onPinchOpen.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_PINCH_OPEN),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_PINCH_OPEN),
                processFirer(onPinchOpen)));
        }

        if (!onPinchClose.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_PINCH_CLOSE),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_PINCH_CLOSE),
                processFirer(onPinchClose)));
        }

        if (!onRotateLeft.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_ROTATE_LEFT),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_ROTATE_LEFT),
                processFirer(onRotateLeft)));
        }

        if (!onRotateRight.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_ROTATE_RIGHT),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_ROTATE_RIGHT),
                processFirer(onRotateRight)));
        }

        if (!onTapHold.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_TAPHOLD),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_TAPHOLD),
                processFirer(onTapHold)));
        }

        if (!onOrientationPortrait.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_ORIENTATION_PORTRAIT),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_ORIENTATION_PORTRAIT),
                processFirer(onOrientationPortrait)));
        }

        if (!onOrientationLandscape.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_ORIENTATION_LANDSCAPE),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_ORIENTATION_LANDSCAPE),
                processFirer(onOrientationLandscape)));
        }

        if (!onWindowResize.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_WINDOW_RESIZE),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_WINDOW_RESIZE),
                processFirer(onWindowResize)));
        }

        if (!onWindowScroll.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_WINDOW_SCROLL),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_WINDOW_SCROLL),
                processFirer(onWindowScroll)));
        }

        // Variable-change binds its type string with a .jim suffix added.
        if (!onVariableChange.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                new StringBuilder(String.valueOf(ControllerUtils.typeToString(EventType.ON_VARIABLE_CHANGE))).append(".jim").toString(),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_VARIABLE_CHANGE),
                processFirer(onVariableChange)));
        }

        if (!onDataChange.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_DATA_CHANGE),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_DATA_CHANGE),
                processFirer(onDataChange)));
        }

        if (!onPanelChange.isEmpty()) {
            contexts.add(new ModelDelegate(
                TEMPLATE_DELEGATE,
                ControllerUtils.typeToString(EventType.ON_PANEL_ACTIVE),
                false,
                utils.buildDelegateSelector(canvasName, EventType.ON_PANEL_ACTIVE),
                processFirer(onPanelChange)));
        }

        // Types with empty buckets add nothing, so a canvas whose only events are mobile-filtered
        // can return an empty list.
        return contexts;
    }

    /**
     * Builds one ModelFirer per event, pairing the firer's element selector with its processed
     * cases. The template is picked by event type, and a mouse-over leave firer carries null cases
     * because only the enter half holds the actions.
     */
    private List<ModelFirer> processFirer(final List<IEvent> events) {

        final List<ModelFirer> contexts = new ArrayList<ModelFirer>();

        for (final IEvent event : events) {

            final IComponent firer = event.getApiFirer();

            final String selector = utils.getEventElementName(firer);

            // Cases are processed for every event up front, even for the mouse-over leave half,
            // which then throws them away.
            final List<ModelCase> cases = processCases(event);

            String templateName;
            switch (event.getApiEventType()) {
                // Key-down and key-up share FirerKey. Toggle, mouse-leave and both mouse-over
                // halves have their own templates, and every other type uses the generic Firer.
                case ON_TOGGLE:
                    templateName = TEMPLATE_FIRER_TOGGLE;
                    contexts.add(new ModelFirer(
                            templateName,
                            selector,
                            cases
                    ));
                    break;
                case ON_KEY_DOWN:
                case ON_KEY_UP:
                    templateName = TEMPLATE_FIRER_KEY;
                    contexts.add(new ModelFirer(
                            templateName,
                            selector,
                            cases
                    ));
                    break;
                case ON_MOUSE_LEAVE:
                    templateName = TEMPLATE_FIRER_MOUSELEAVE;
                    contexts.add(new ModelFirer(
                            templateName,
                            selector,
                            cases
                    ));
                    break;
                case ON_MOUSE_OVER:

                    // Only the synthetic leave copy carries this data key. On a real event it is
                    // absent and the null check keeps isLeave false, so the event becomes the
                    // enter half.
                    Object isLeaveObj = ((Event) event).getData(IS_MOUSEOVER_LEAVE);
                    Boolean isLeave = false;
                    if (isLeaveObj != null) {
                        isLeave = (Boolean) isLeaveObj;
                    }

                    // The leave firer is given null cases instead of an empty list, so its
                    // template must cope with a missing attribute.
                    if (isLeave) {
                        templateName = TEMPLATE_FIRER_MOUSEOVERLEAVE;
                        contexts.add(new ModelFirer(
                                templateName,
                                selector,
                                null
                        ));

                    } else {
                        templateName = TEMPLATE_FIRER_MOUSEOVERENTER;
                        contexts.add(new ModelFirer(
                                templateName,
                                selector,
                                cases
                        ));
                    }

                    break;
                default:
                    templateName = TEMPLATE_FIRER;
                    contexts.add(new ModelFirer(
                            templateName,
                            selector,
                            cases
                    ));
                    break;
            }
        }

        return contexts;
    }

    /**
     * One ModelCase per case of the event, in model order, each holding its blocks plus the
     * execution type name and delay that the template uses to schedule it.
     */
    private List<ModelCase> processCases(final IEvent event) {

        final List<ModelCase> contexts = new ArrayList<ModelCase>();

        for (final ICase eventCase : event.getApiCases()) {
            final ModelCase modelCase = new ModelCase(
                TEMPLATE_CASE,
                processBlocks(eventCase));
            // getName of the execution type is copied as a string, so the template sees the name
            // rather than the enum value.
            modelCase.exectype = eventCase.getApiCaseExecutionType().getName();
            modelCase.delay = eventCase.getApiExecutionDelay();
            contexts.add(modelCase);
        }

        return contexts;
    }

    /**
     * Each block becomes a pair of a condition and its ordered action list; a block is always
     * given a condition model even when the model's condition has nothing set.
     */
    private List<ModelBlock> processBlocks(final ICase eventCase) {

        final List<ModelBlock> contexts = new ArrayList<ModelBlock>();

        for (final IBlock block : eventCase.getApiBlocks()) {
            contexts.add(new ModelBlock(
                TEMPLATE_BLOCK,
                processCondition(block),
                processActions(block)));
        }

        return contexts;
    }

    /**
     * Fills a Condition model from whichever parts of the block's condition are set. A drop target
     * takes precedence over a key code. The "any key" code leaves whichKey and the modifier flags
     * unset. An expression and a variable target are added independently of both.
     */
    private ModelCondition processCondition(final IBlock block) {

        final ModelCondition context = new ModelCondition(TEMPLATE_CONDITION);

        final ICondition condition = block.getApiCondition();

        final IComponent dropTarget = condition.getApiDropTarget();
        final Integer keyCode = condition.getApiKeyCode();
        final IExpression expression = condition.getApiExpression();
        final IVariable variable = condition.getApiVariableTarget();

        // The else-if means a drop condition never carries key data, even if a key code is also
        // present in the model.
        if (dropTarget != null) {
            context.dropTarget = utils.getEventElementName(dropTarget);
        } else if (keyCode != null && !keyCode.equals(ICondition.API_ANYKEY)) {
            context.whichKey = keyCode;
            context.hasCtrl = condition.hasApiControlKey();
            context.hasShift = condition.hasApiShiftKey();
            context.hasAlt = condition.hasApiAltKey();
        }

        // The expression is turned into the same ModelExpression tree used for action values, so
        // conditions and actions share one evaluator format.
        if (expression != null) {
            context.expression = processExpression(expression);
        }

        // The variable target is emitted as an element name, the same way component targets are
        // named.
        if (variable != null) {
            context.variableTarget = utils.getEventElementName(variable);
        }

        return context;
    }

    /**
     * Keeps the block's action order, which is the order the generated script runs them in.
     */
    private List<ModelExpression> processActions(final IBlock block) {

        final List<ModelExpression> contexts = new ArrayList<ModelExpression>();

        for (final IAction action : block.getApiActions()) {
            contexts.add(processAction(action));
        }

        return contexts;
    }

    /**
     * Every action becomes an object holding the function name, a type-specific parameter, the
     * execution type name and the delay. The parameter may be null for types that add nothing.
     */
    private ModelExpression processAction(final IAction action) {

        final ModelExpressionObject context = new ModelExpressionObject();

        context.add(Attribute.ACTION, utils.getFunctionName(action));
        context.add(Attribute.PARAMETER, processActionParameter(action));
        context.add(Attribute.EXECTYPE, action.getApiActionExecutionType().getName());
        context.add(Attribute.DELAY, action.getApiExecutionDelay());

        return context;
    }

    /**
     * Builds the parameter for an action by its adaptor type. Record and pagination actions reuse
     * the function-parameter logic. Change-style becomes an array of CSS rule objects. Every other
     * type becomes one attribute object whose keys depend on the type, and types not listed there
     * produce an empty object.
     */
    private ModelExpression processActionParameter(final IAction action) {

        ModelExpression context = null;

        final ActionType type = TypeAdaptor.getActionType(action);

        switch (type) {
            // Record actions and pagination both wrap an IFunction, so their parameters are
            // exactly what the function itself would produce.
            case RECORDACTION:
                context = processFunctionParameter(((IRecordAction) action).getApiFunction());
                break;
            case PAGINATION:
                context = processFunctionParameter(((IPagination) action).getApiFunction());
                break;
            // The target is cast to IComponent for the CSS controllers, so a change-style target
            // must be a component.
            case CHANGESTYLE:
                final ITarget styleTarget = ((ITargetedAction) action).getApiTarget();
                final IStyle style = ((IChangeStyle) action).getApiStyle();
                final ModelExpressionArray rules = new ModelExpressionArray();
                final CssController styleController = new CssController(applicationContext);
                // Each non-empty rule from the standard controller becomes a style object keyed by
                // its selector, with its attributes and expressions under the plain keys.
                for (final CssRule rule : styleController.processCssRules(
                    (IComponent) styleTarget,
                    style,
                    false)) {
                    if (!rule.isEmpty()) {
                        final ModelExpressionStyle eventRule = new ModelExpressionStyle(rule.getSelector());
                        eventRule.add(ModelExpressionStyle.StyleRule.ATTRIBUTES, rule.getAttributes());
                        eventRule.add(ModelExpressionStyle.StyleRule.EXPRESSIONS, rule.getExpressions());
                        rules.add(eventRule);
                    }
                }

                // The same style is run again through CssControllerIE, and its rules go under the
                // _IE keys, so the template can tell them apart from the standard rules in the one
                // array.
                final CssController styleControllerIE = new CssControllerIE(applicationContext);
                for (final CssRule rule : styleControllerIE.processCssRules(
                    (IComponent) styleTarget,
                    style,
                    false)) {
                    if (!rule.isEmpty()) {
                        final ModelExpressionStyle eventRule = new ModelExpressionStyle(rule.getSelector());
                        eventRule.add(ModelExpressionStyle.StyleRule.ATTRIBUTES_IE, rule.getAttributes());
                        eventRule.add(ModelExpressionStyle.StyleRule.EXPRESSIONS_IE, rule.getExpressions());
                        rules.add(eventRule);
                    }
                }

                // A third pass through CssControllerIE8 adds rules under the _IE_LTE8 keys. The
                // array therefore lists standard rules first, then the IE rules, then the IE_LTE8
                // rules.
                final CssController styleControllerIELTE8 = new CssControllerIE8(applicationContext);
                for (final CssRule rule : styleControllerIELTE8.processCssRules(
                        (IComponent) styleTarget,
                        style,
                        false)) {
                    if (!rule.isEmpty()) {
                        final ModelExpressionStyle eventRule = new ModelExpressionStyle(rule.getSelector());
                        eventRule.add(ModelExpressionStyle.StyleRule.ATTRIBUTES_IE_LTE8, rule.getAttributes());
                        eventRule.add(ModelExpressionStyle.StyleRule.EXPRESSIONS_IE_LTE8, rule.getExpressions());
                        rules.add(eventRule);
                    }
                }

                // An empty array rather than null results when every controller returns only empty
                // rules.
                context = rules;

                break;
            default:
                // All remaining types share one attribute object. Types with no case in the inner
                // switch, for example anything not listed there, come out as an empty object.
                final ModelExpressionObject parameter = new ModelExpressionObject();
                switch (type) {
                    case INTERNALNAVIGATION:
                        // Any exception while resolving the screen URL or the transition is
                        // logged. The parameter keeps whatever was added before the failure, so
                        // the action is still emitted.
                        try {
                            final IInternalNavigation navigation = (IInternalNavigation) action;
                            parameter.add(Attribute.TARGET, Paths.getCanvasURL(navigation.getApiScreen()));
                            utils.addTransition(parameter, navigation.getApiTransition());
                            // Popup takes precedence. TAB is added only when the navigation is not
                            // a popup, and then always as true, since it is set only when
                            // isApiNewTab holds.
                            if (navigation.isApiPopup()) {
                                parameter.add(Attribute.POPUP, processActionSubParameter(action));
                            } else if (navigation.isApiNewTab()) {
                                parameter.add(Attribute.TAB, navigation.isApiNewTab());
                            }
                        } catch (Exception e) {

                            // Logged rather than thrown, so one broken navigation does not stop
                            // generation of the rest of the canvas.
                            Generator.LOG.error("no target found", e);
                        }
                        break;
                    case EXTERNALNAVIGATION:
                        final IExternalNavigation eNavigation = (IExternalNavigation) action;
                        parameter.add(Attribute.ISEXTERNAL, true);
                        // Double quotes become single quotes before the protocol test, so the URL
                        // cannot close a double-quoted string in the script.
                        final StringBuilder url = new StringBuilder(eNavigation.getApiURL().replaceAll("\"", "'"));
                        final Pattern pattern = Pattern.compile(EXTERNAL_PROTOCOL);
                        if (!pattern.matcher(url).find()) {
                            url.insert(0, "http://");
                        }
                        parameter.add(Attribute.TARGET, url.toString());
                        // Same popup-before-new-tab rule as internal navigation; the popup
                        // settings come from processActionSubParameter.
                        if (eNavigation.isApiPopup()) {
                            parameter.add(Attribute.POPUP, processActionSubParameter(action));
                        } else if (eNavigation.isApiNewTab()) {
                            parameter.add(Attribute.TAB, eNavigation.isApiNewTab());
                        }
                        break;
                    case BACKWARDNAVIGATION:
                        final IBackwardNavigation bNavigation = (IBackwardNavigation) action;
                        // Backward navigation has no target. The ISBACKWARD flag plus the
                        // transition is all the template needs to go back.
                        parameter.add(Attribute.ISBACKWARD, true);
                        utils.addTransition(parameter, bNavigation.getApiTransition());
                        if (bNavigation.isApiPopup()) {
                            parameter.add(Attribute.POPUP, processActionSubParameter(action));
                        } else if (bNavigation.isApiNewTab()) {
                            parameter.add(Attribute.TAB, bNavigation.isApiNewTab());
                        }
                        break;
                    case PAUSE:
                        // Pause carries only its delay as the parameter, with no target.
                        parameter.add(Attribute.PAUSE, ((IPause) action).getApiDelay());
                        break;
                    case DISPLAY:
                    case SETACTIVEPANEL:
                    case MOVE:
                    case RESIZE:
                    case INSERTINTO:
                    case SETSELECTION:
                    case SETVALUE:
                    case SETFOCUS:
                    case SCROLLTO:
                    case ENABLEINPUT:
                    case ROTATE:
                        // Every type in this group is a targeted action, and TARGET is added
                        // first, before any type-specific key. SETFOCUS and ENABLEINPUT get
                        // nothing more than this.
                        final ITarget target = ((ITargetedAction) action).getApiTarget();
                        parameter.add(Attribute.TARGET, utils.getEventElementName(target));
                        switch (type) {
                            case DISPLAY:
                                // Display carries only the target and an effect. The effect is
                                // null when the action has no effect set.
                                parameter.add(Attribute.EFFECT, processActionSubParameter(action));
                                break;
                            case SETACTIVEPANEL:
                                utils.addTransition(parameter, ((ISetActivePanel) action).getApiTransition());
                                break;
                            case MOVE:
                                final IMove moveAction = (IMove) action;
                                // The options map is read only for CONTAINMENT further down; other
                                // move options are not passed on.
                                final Map<IMove.ApiMoveOption, Object> options = moveAction.getApiMoveOptions();
                                //Top
                                final IExpression topValue = ((IMove) action).getApiTop();
                                final ModelExpressionObject topContext = new ModelExpressionObject();
                                topContext.add(Attribute.TYPE, ControllerUtils.typeToString(((IMove) action)
                                    .getApiTopMoveType()));

                                // The move type is always written, but VALUE is added only when
                                // the type is not NO_MOVE, so an axis that does not move carries
                                // no value at all. The left axis below follows the same rule.
                                if (((IMove) action).getApiTopMoveType() != IMove.ApiMoveType.NO_MOVE) {
                                    topContext.add(Attribute.VALUE, processExpression(topValue));
                                }

                                parameter.add(Attribute.TOP, topContext);
                                //Left
                                final IExpression leftValue = ((IMove) action).getApiLeft();
                                final ModelExpressionObject leftContext = new ModelExpressionObject();
                                leftContext.add(Attribute.TYPE, ControllerUtils.typeToString(((IMove) action)
                                    .getApiLeftMoveType()));

                                if (((IMove) action).getApiLeftMoveType() != IMove.ApiMoveType.NO_MOVE) {
                                    leftContext.add(Attribute.VALUE, processExpression(leftValue));
                                }

                                parameter.add(Attribute.LEFT, leftContext);
                                //Misc
                                parameter.add(Attribute.CONTAINMENT, options.get(IMove.ApiMoveOption.CONTAINMENT));
                                parameter.add(Attribute.EFFECT, processActionSubParameter(action));
                                break;
                            case RESIZE:
                                final IExpression widthValue = ((IResize) action).getApiWidth();
                                final ModelExpressionObject widthContext = new ModelExpressionObject();
                                widthContext.add(Attribute.TYPE, ControllerUtils
                                    .typeToString(((IResize) action).getApiWidthResizeType()));
                                if(((IResize) action).getApiWidthResizeType() !=
                                        IResize.ApiResizeType.NO_RESIZE)
                                    widthContext.add(Attribute.VALUE, processExpression(widthValue));
                                parameter.add(Attribute.WIDTH, widthContext);

                                // Lines get only a width block, so resizing a line never emits a
                                // HEIGHT key; other targets get a height block built the same way
                                // as width.
                                if (!(target instanceof ILine)) {
                                    final IExpression heightValue = ((IResize) action).getApiHeight();
                                    final ModelExpressionObject heightContext = new ModelExpressionObject();
                                    heightContext.add(Attribute.TYPE, ControllerUtils
                                        .typeToString(((IResize) action).getApiHeightResizeType()));
                                    if(((IResize) action).getApiHeightResizeType() !=
                                            IResize.ApiResizeType.NO_RESIZE)
                                        heightContext.add(Attribute.VALUE, processExpression(heightValue));
                                    parameter.add(Attribute.HEIGHT, heightContext);
                                }
                                parameter.add(Attribute.EFFECT, processActionSubParameter(action));
                                break;
                            case INSERTINTO:
                                // Insert-into adds the container's element name as PARENT, next to
                                // the element being moved under TARGET.
                                parameter.add(Attribute.PARENT, utils.getEventElementName(((IInsertInto) action).getApiTargetContainer()));
                                break;
                            case SETSELECTION:
                                parameter.add(Attribute.VALUE, processExpression(((ISetSelection) action).getApiValue()));
                                break;
                            case SETVALUE:
                                final IExpression aeiValue = ((ISetValue) action).getApiValue();
                                // When the target is a variable, the element-name TARGET added
                                // above is removed and replaced by the variable's name under
                                // VARIABLE, so the script sets a variable instead of an element.
                                if (target instanceof IVariable) {
                                    parameter.remove(Attribute.TARGET);
                                    parameter.add(Attribute.VARIABLE, ControllerUtils.getName(target));
                                }
                                parameter.add(Attribute.VALUE, processExpression(aeiValue));
                                // The aspect-ratio flag is written as the string "true", and only
                                // when an image target receives a constant SVG image whose
                                // preserve-aspect-ratio setting is on.
                                if (target instanceof IImage && aeiValue instanceof ExpressionConstantImage
                                    && ((ExpressionConstantImage) aeiValue).getEVCImage() instanceof SVGImage
                                    && ((ExpressionConstantImage) aeiValue).getEVCImage() instanceof SVGImage
                                    && ((SVGImage) ((ExpressionConstantImage) aeiValue).getEVCImage())
                                    .isPreserveAspectRatio()) {
                                    parameter.add(Attribute.ASPECTRATIO, Boolean.TRUE.toString());
                                }
                                break;
                            case SCROLLTO:
                                // Scroll-to passes its scroll type as the axis, as a string from
                                // typeToString.
                                parameter.add(Attribute.AXIS, ControllerUtils.typeToString(((IScrollTo) action).getApiScrollType()));
                                parameter.add(Attribute.EFFECT, processActionSubParameter(action));
                                break;
                            case ROTATE:
                                final IExpression angleValue = ((IRotate) action).getApiAngle();
                                final ModelExpressionObject angleContext = new ModelExpressionObject();
                                angleContext.add(Attribute.TYPE, ControllerUtils
                                        .typeToString(((IRotate) action).getApiRotateType()));
                                // Unlike move and resize, rotate always carries its VALUE,
                                // whatever the rotate type is.
                                angleContext.add(Attribute.VALUE, processExpression(angleValue));
                                parameter.add(Attribute.ANGLE, angleContext);
                                parameter.add(Attribute.EFFECT, processActionSubParameter(action));
                                break;
                        }
                        break;
                }
                // Reached by every non-special type, including those with no case in the inner
                // switch, which leave the object as it was created.
                context = parameter;
                break;
        }

        return context;
    }

    /**
     * Builds the nested settings object for popups and effects. Navigation types return popup
     * geometry only when the popup flag is set. Effect-capable types return the effect type and
     * options only when an effect exists. Every other case returns null.
     */
    private ModelExpression processActionSubParameter(final IAction action) {

        ModelExpressionObject context = null;

        switch (TypeAdaptor.getActionType(action)) {
            case INTERNALNAVIGATION:
            case EXTERNALNAVIGATION:
            case BACKWARDNAVIGATION:
                final INavigate navigation = (INavigate) action;
                // For a navigation that is not a popup, the result stays null, which is why
                // callers ask for it only inside their own isApiPopup branch.
                if (navigation.isApiPopup()) {
                    context = new ModelExpressionObject();
                    context.add(Attribute.WIDTH, navigation.getApiWidth());
                    context.add(Attribute.HEIGHT, navigation.getApiHeight());
                    context.add(Attribute.ISCENTERED, navigation.isApiCentered());
                    context.add(Attribute.TOP, navigation.getApiTop());
                    context.add(Attribute.LEFT, navigation.getApiLeft());
                    // Scrollbar and resizable flags are turned into the strings yes and no instead
                    // of booleans.
                    context.add(Attribute.HASSCROLLBARS, navigation.hasApiScrollBars() ? "yes" : "no");
                    context.add(Attribute.ISRESIZABLE, navigation.isApiResizable() ? "yes" : "no");
                }
                break;
            case DISPLAY:
            case MOVE:
            case RESIZE:
            case SCROLLTO:
            case ROTATE:
                final IEffect effect = ((IEffectAction) action).getApiEffect();
                // A null effect gives a null result, so actions with no effect still emit an
                // EFFECT key whose value is null.
                if (effect != null) {
                    final Map<ApiEffectOption, Object> options = effect.getApiEffectOptions();
                    context = new ModelExpressionObject();
                    context.add(Attribute.TYPE, ControllerUtils.normalizeEffectType(effect.getApiEffectType()));
                    context.add(Attribute.EASING, options.get(ApiEffectOption.EASING));
                    context.add(Attribute.DURATION, options.get(ApiEffectOption.DURATION));
                    context.add(Attribute.DIRECTION, options.get(ApiEffectOption.DIRECTION));
                }
                break;
        }

        // The option values are copied unchanged from the map, so a missing easing, duration or
        // direction appears as null in the object.
        return context;
    }

    /**
     * Sends a function to processFunction and an operand to processOperand. Any other expression,
     * and null, gives null because both instanceof tests fail.
     */
    private ModelExpression processExpression(final IExpression expression) {

        ModelExpression context = null;

        if (expression instanceof IFunction) {
            context = processFunction((IFunction) expression);
        } else if (expression instanceof IOperand) {
            context = processOperand((IOperand) expression);
        }

        return context;
    }

    /**
     * A function becomes an object holding its name and its parameter tree, the same shape
     * processAction builds without the execution keys.
     */
    private ModelExpression processFunction(final IFunction function) {

        final ModelExpressionObject context = new ModelExpressionObject();
        context.add(Attribute.ACTION, utils.getFunctionName(function));
        context.add(Attribute.PARAMETER, processFunctionParameter(function));

        return context;
    }

    /**
     * Shapes the parameter of a function by its type. Most data functions reuse the first
     * parameter's tree and add to it. Record-creation functions map the business object's fields
     * to the parameters in order. Unlisted types become an array of every parameter. Short
     * parameter lists are logged and yield partial results for the branches that catch
     * IndexOutOfBoundsException.
     */
    private ModelExpression processFunctionParameter(final IFunction function) {

        ModelExpression context = null;

        final List<IExpression> parameters = function.getApiParameters();

        switch (function.getApiFunctionType()) {
            case FADDTO:
            case FREMOVEFROM:
                // Add-to and remove-from take exactly two expressions. If only one is present, the
                // array keeps that one entry and the error is logged.
                final ModelExpressionArray datasources = new ModelExpressionArray();
                try {
                    datasources.add(processExpression(parameters.get(0)));
                    datasources.add(processExpression(parameters.get(1)));
                } catch (IndexOutOfBoundsException e) {
                    Generator.LOG.error(INVALID_PARAMETER_COUNT, e);
                }
                context = datasources;
                break;
            case FAVGDATA:
            case FSELECTDISTINCT:
            case FFILTERDISTINCT:
            case FFILTER:
            case FMAXDATA:
            case FMINDATA:
            case FSELECT:
            case FSORT:
            case FSUMDATA:
                try {
                    // The first parameter's tree is extended in place with the second as VALUE. If
                    // the second is missing, context keeps the first tree without VALUE, and if
                    // the first is missing, context stays null.
                    context = processExpression(parameters.get(0));
                    ((ModelExpressionObject) context).add(Attribute.VALUE, processExpression(parameters.get(1)));
                } catch (IndexOutOfBoundsException e) {
                    Generator.LOG.error(INVALID_PARAMETER_COUNT, e);
                }
                break;
            case FCOUNTDATA:
                // Count takes only its first parameter. Unlike the branches above, this and the
                // next case have no catch, so an empty list throws out of the method.
                context = processExpression(parameters.get(0));
                break;
            case FDELETE:
            case FGETVALUE:
            case FGETSELECTEDVALUE:
                context = processExpression(parameters.get(0));
                break;
            // The empty function has no parameter, so context stays null.
            case FEMPTY:
                break;
            case FFIRSTPAGE:
            case FLASTPAGE:
            case FNEXTPAGE:
            case FPREVIOUSPAGE:
                context = new ModelExpressionObject();
                // The cast assumes the pagination function types are FPaginationData. A null data
                // view fails the instanceof test and gives an empty object as TARGET instead of an
                // element name.
                final IDataView dataView = ((FPaginationData) function).getDataView();
                ((ModelExpressionObject) context).add(Attribute.TARGET,
                    dataView instanceof IDataView
                        ? utils.getEventElementName(dataView)
                        : new ModelExpressionObject());
                break;
            case FMODIFY:
                // For modify, the first parameter names the record to change and the field values
                // follow it, so field matching starts at index 1.
                context = processExpression(parameters.get(0));
                final IDataMaster modifyDataMaster = ((FBOData) function).getBusinessObject();
                final ModelExpressionObject modifyFields = new ModelExpressionObject();
                // Fields are matched to parameters by position. For example, fields [a, b] with
                // parameters [row, x, y] give a to x and b to y. Because the index is incremented
                // before get runs, a missing parameter also moves the later fields past the end,
                // so they are logged too.
                Integer modifyParamIndex = 1;
                for (final IField field : modifyDataMaster.getApiFields()) {
                    try {
                        modifyFields.add(
                                ControllerUtils.getName(field),
                                processExpression(parameters.get(modifyParamIndex++)));
                    } catch (IndexOutOfBoundsException e) {
                        Generator.LOG.error(INVALID_PARAMETER_COUNT, e);
                    }
                }
                ((ModelExpressionObject) context).add(Attribute.FIELDS, modifyFields);
                break;
            case FNEW:
                // New-record functions have no leading target parameter, so field matching starts
                // at index 0 and the result names the data master directly.
                final IDataMaster newDataMaster = ((FBOData) function).getBusinessObject();

                final ModelExpressionObject datamaster = new ModelExpressionObject();

                datamaster.add(Attribute.DATATYPE, "datamaster");
                datamaster.add(Attribute.DATAMASTER, ControllerUtils.getName(newDataMaster));

                final ModelExpressionObject newFields = new ModelExpressionObject();

                // With fields [a, b] and parameters [x], a gets x, while b is logged as an invalid
                // parameter count and left out of FIELDS.
                Integer newParamIndex = 0;
                for (final IField field : newDataMaster.getApiFields()) {
                    try {
                        newFields.add(
                                ControllerUtils.getName(field),
                                processExpression(parameters.get(newParamIndex++)));
                    } catch (IndexOutOfBoundsException e) {
                        Generator.LOG.error(INVALID_PARAMETER_COUNT, e);
                    }
                }
                datamaster.add(Attribute.FIELDS, newFields);

                context = datamaster;
                break;
            default:
                // Every parameter is processed in order, with no count check, so the array length
                // always equals the parameter count.
                final ModelExpressionArray functionParameter = new ModelExpressionArray();
                final Integer size = parameters.size();
                for (Integer index = 0; index < size; index++) {
                    functionParameter.add(processExpression(parameters.get(index)));
                }
                context = functionParameter;
                break;
        }

        return context;
    }

    /**
     * Turns an operand into a tree the template can evaluate. Variables and fields become named
     * references. Mutable properties become either a data-source reference or a generic property
     * lookup. Constants become literal values, runtime function calls or pattern strings. Any
     * other operand gives null.
     */
    private ModelExpression processOperand(final IOperand operand) {

        ModelExpression context = null;

        if (operand instanceof IVariable) {
            final ModelExpressionObject variable = new ModelExpressionObject();
            variable.add(Attribute.DATATYPE, "variable");
            variable.add(Attribute.ELEMENT, ControllerUtils.getName((IVariable) operand));
            context = variable;
        } else if (operand instanceof IField) {
            final ModelExpressionObject field = new ModelExpressionObject();
            field.add(Attribute.FIELD, utils.getEventElementName((IField) operand));
            context = field;
        } else if (operand instanceof IMutablePropertyOperand) {
            final ModelExpressionObject parameter = new ModelExpressionObject();

            final ITarget target = ((IMutablePropertyOperand) operand).getApiTarget();
            // Only the VALUE property of a data component is swapped for a data-source reference.
            // For any other property type, and for VALUE on other targets, it falls through to the
            // generic property object below.
            if (((IMutablePropertyOperand) operand).getApiMutablePropertyType() == MutablePropertyType.VALUE) {
                if (target instanceof IDataMaster) {
                    final ModelExpressionObject datamaster = new ModelExpressionObject();
                    datamaster.add(Attribute.DATATYPE, "datamaster");
                    datamaster.add(Attribute.DATAMASTER, ControllerUtils.getName((IDataMaster) target));
                    context = datamaster;
                    return context;
                } else if (target instanceof IDataGrid) {
                    final ModelExpressionObject datagrid = new ModelExpressionObject();
                    datagrid.add(Attribute.DATATYPE, "datagrid");
                    datagrid.add(Attribute.DATAMASTER, ControllerUtils.getName(((IDataGrid) target).getApiDataMaster()));
                    datagrid.add(Attribute.ELEMENT, utils.getEventElementName((IDataGrid) target));
                    context = datagrid;
                    return context;
                } else if (target instanceof IDataGridCell) {
                    // A grid cell is named by its parent grid's element and data master; the cell
                    // itself does not appear in the result.
                    final IDataGrid dataGrid = ((IDataGridCell) target).getApiParent();
                    final ModelExpressionObject gridcell = new ModelExpressionObject();
                    gridcell.add(Attribute.DATATYPE, "gridcell");
                    gridcell.add(Attribute.DATAMASTER, ControllerUtils.getName(dataGrid.getApiDataMaster()));
                    gridcell.add(Attribute.ELEMENT, utils.getEventElementName(dataGrid));
                    context = gridcell;
                    return context;
                } else if (target instanceof IDataList) {
                    final ModelExpressionObject dataList = new ModelExpressionObject();
                    dataList.add(Attribute.DATATYPE, "datalist");
                    dataList.add(Attribute.DATAMASTER, ControllerUtils.getName(((IDataList) target).getApiDataMaster()));
                    dataList.add(Attribute.ELEMENT, utils.getEventElementName((IDataList) target));
                    context = dataList;
                    return context;
                } else if (target instanceof IDataRow) {
                    // A data row likewise resolves to its parent list's element and data master.
                    final IDataList dataList = ((IDataRow) target).getApiParent();
                    final ModelExpressionObject datarow = new ModelExpressionObject();
                    datarow.add(Attribute.DATATYPE, "datarow");
                    datarow.add(Attribute.DATAMASTER, ControllerUtils.getName(dataList.getApiDataMaster()));
                    datarow.add(Attribute.ELEMENT, utils.getEventElementName(dataList));
                    context = datarow;
                    return context;
                }
            }
            // Generic case: the target's element name plus the property name that
            // EventControllerUtils derives from the operand.
            parameter.add(Attribute.DATATYPE, "property");
            parameter.add(Attribute.TARGET, utils.getEventElementName(target));
            parameter.add(Attribute.PROPERTY, utils.getMutablePropertyName((IMutablePropertyOperand) operand));

            context = parameter;
        } else if (operand instanceof IConstant) {
            final IConstant constant = (IConstant) operand;

            switch (constant.getApiConstantType()) {
                // An empty constant becomes an empty object, not a null or an empty string value.
                case EMPTY:
                    context = new ModelExpressionObject();
                    break;
                case TEXT:
                case DATE:
                    context = new ModelExpressionValue(constant.getApiValue());
                    break;
                // An empty image value stays as an empty string. Any other value is resolved to a
                // path through paths.getImagePath.
                case IMAGE:
                    context =
                        new ModelExpressionValue(constant.getApiValue().equals("")
                            ? ""
                            : paths.getImagePath(constant.getApiValue())
                        );

                    break;
                case SYSTEMDATE:
                case SYSTEMTIME:
                case RANDOM:
                case WINDOW_WIDTH:
                case WINDOW_HEIGHT:
                case WINDOW_SCROLL_X:
                case WINDOW_SCROLL_Y:
                case CURSOR_X:
                case CURSOR_Y:
                    // These constants are read when the script runs, so only the function name is
                    // emitted, with no value or parameter.
                    final ModelExpressionObject constantFunction = new ModelExpressionObject();
                    constantFunction.add(Attribute.ACTION, utils.getFunctionName(constant));
                    context = constantFunction;
                    break;
                // The validation constants from here to the end emit fixed pattern strings as
                // values, which a matching operator in the script can use. A constant type with no
                // case here leaves context null.
                case IS_NUMBER:
                    context = new ModelExpressionValue("^[-+]?[0-9]*[\\.|\\,]?[0-9]+$");
                    break;
                case IS_EMAIL:
                    context = new ModelExpressionValue("[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?");
                    break;
                case IS_PERCENT:
                    context = new ModelExpressionValue("^\\d{0,2}(\\.\\d{1,2})?$");
                    break;
                case IS_MONEY:
                    context = new ModelExpressionValue("^\\$?[1-9][0-9]{0,2}(\\,[0-9]{3})*(\\.[0-9]{2})?$");
                    break;
                case IS_PHONE:
                    context = new ModelExpressionValue("^[0-9]{2,3}-? ?[0-9]{6,7}$");
                    break;
                case IS_POSTALCODE:
                    context = new ModelExpressionValue("(?:NL[- ]\\d{4} [A-Z][A-Z]|(?:[A-Z]{1,2}[- ])?\\d{2,3}(?:\\d\\d?| \\d\\d|\\d-\\d{3}))");
                    break;
                case IS_CREDITCARD:
                    context = new ModelExpressionValue("^(?:4[0-9]{12}(?:[0-9]{3})?|5[1-5][0-9]{14}|6(?:011|5[0-9][0-9])[0-9]{12}|3[47][0-9]{13}|3(?:0[0-5]|[68][0-9])[0-9]{11}|(?:2131|1800|35\\d{3})\\d{11})$");
                    break;
                case IS_URL:
                    context = new ModelExpressionValue("^[A-Za-z]{2,}\\:\\/\\/(\\/)?([A-Za-z0-9]+:[A-Za-z0-9]+@)?[A-Za-z0-9\\.-]{3,}(:[0-9]{2,10})?(\\/[A-Za-z0-9]+)*((\\?[A-Za-z0-9]+=[A-Za-z0-9]+)(&[A-Za-z0-9]+=[A-Za-z0-9]+)*|\\/)?(#[A-Za-z0-9]+)?$");
                    break;
            }
        }

        return context;
    }

}
