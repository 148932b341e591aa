/*
 * Turns the events defined on prototype canvases into generated script files by filling string
 * templates from the group file. generate makes two passes over the generable canvases: one writes
 * a per-canvas events file of delegates grouped by event type, the other collects internal
 * navigation links into one shared links file. Delegates hold firers, firers hold cases, cases
 * hold blocks, and blocks hold a condition and action expressions, built by the process methods in
 * that nesting order. Actions, functions and operands become nested ModelExpression trees, and
 * each action's execution type and delay depend on whether its neighbour is long running. The
 * utils helper supplies element names, function names, selectors and transitions throughout.
 */
package com.synezo.generator.context.event;

import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantImage;
import com.synezo.evc.model.events.Event;
import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.context.ContextController;
import com.synezo.generator.context.ControllerUtils;
import com.synezo.generator.context.css.CssController;
import com.synezo.generator.context.css.CssRule;
import com.synezo.generator.engine.AbstractGenerator;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.GeneratorPaths;
import com.synezo.generator.engine.attributerenderer.StringRenderer;
import com.synezo.generator.engine.modeladaptor.TypeAdaptor;
import com.synezo.generator.engine.output.SynchronizedFileOutput;
import com.synezo.generator.engine.output.TemplateOutput;
import com.synezo.generator.utils.PropertyType;
import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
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
import com.synezo.prototyper.api.ui.event.EventExecutionType;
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
import com.synezo.prototyper.api.ui.event.action.IChangeCursor;
import com.synezo.prototyper.api.ui.event.action.IChangeStyle;
import com.synezo.prototyper.api.ui.event.action.IEffectAction;
import com.synezo.prototyper.api.ui.event.action.IExternalNavigation;
import com.synezo.prototyper.api.ui.event.action.IInsertInto;
import com.synezo.prototyper.api.ui.event.action.IInternalNavigation;
import com.synezo.prototyper.api.ui.event.action.IMove;
import com.synezo.prototyper.api.ui.event.action.IPagination;
import com.synezo.prototyper.api.ui.event.action.IPause;
import com.synezo.prototyper.api.ui.event.action.IRecordAction;
import com.synezo.prototyper.api.ui.event.action.IResize;
import com.synezo.prototyper.api.ui.event.action.IRotate;
import com.synezo.prototyper.api.ui.event.action.IScenarioNavigation;
import com.synezo.prototyper.api.ui.event.action.IScrollTo;
import com.synezo.prototyper.api.ui.event.action.ISetActivePanel;
import com.synezo.prototyper.api.ui.event.action.ISetSelection;
import com.synezo.prototyper.api.ui.event.action.ISetValue;
import com.synezo.prototyper.api.ui.event.action.ITargetedAction;
import com.synezo.prototyper.api.ui.event.effect.EffectType;
import com.synezo.prototyper.api.ui.event.effect.IEffect;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.file.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.stringtemplate.v4.ST;

/**
 * Apart from its constants and the utils helper, the controller keeps no state of its own; every
 * list the process methods build is local to one call, so nothing has to be cleared between
 * canvases or runs.
 */
public final class EventController extends ContextController {
    /**
     * Group file read through getGroupURL; every *_TEMPLATE constant below names a template inside
     * it, so renaming a constant or a template means changing both sides together.
     */
    private static final String TEMPLATE_PATH = "com/synezo/generator/context/event/EventView.stg";
    /**
     * DELEGATES_KEY and LINKS_KEY are the attribute names under which the Event and EventLinks
     * templates receive their lists; they must match the attribute names used inside the group
     * file.
     */
    private static final String DELEGATES_KEY= "delegates";
    private static final String LINKS_KEY = "links";
    private static final String EVENT_TEMPLATE = "Event";
    private static final String EVENT_LINKS_TEMPLATE = "EventLinks";
    private static final String BLOCK_TEMPLATE = "Block";
    private static final String CASE_TEMPLATE = "Case";
    private static final String CONDITION_TEMPLATE = "Condition";
    private static final String DELEGATE_TEMPLATE = "Delegate";
    /**
     * The restore and destroy drag templates are bound to the drag end event of canvases that have
     * drag events, and they are built with no firers at all.
     */
    private static final String DELEGATE_RESTORE_DRAG_TEMPLATE = "DelegateRestoreDrag";
    private static final String DELEGATE_DESTROY_DRAG_TEMPLATE = "DelegateDestroyDrag";
    /**
     * processFirer picks a firer template per event; toggle, key, mouse-over enter and leave,
     * mouse leave and data change events get dedicated templates, and every other type uses the
     * plain Firer template.
     */
    private static final String FIRER_TEMPLATE = "Firer";
    private static final String FIRER_TOGGLE_TEMPLATE="FirerToggle";
    private static final String FIRER_MOUSE_LEAVE_TEMPLATE = "FirerMouseLeave";
    private static final String FIRER_MOUSE_OVER_ENTER_TEMPLATE = "FirerMouseOverEnter";
    private static final String FIRER_MOUSE_OVER_LEAVE_TEMPLATE = "FirerMouseOverLeave";
    private static final String FIRER_KEY_TEMPLATE = "FirerKey";
    private static final String FIRER_DATA_CHANGE_TEMPLATE = "FirerDataChange";
    
    /**
     * Appended, separated by a space, to the mouse enter and mouse leave event names, so one
     * delegate answers both the mouse event and the matching drag event.
     */
    private static final String DRAG_ENTER_EVENT = "dragenter";
    private static final String DRAG_LEAVE_EVENT = "dragleave";
    
    /**
     * Data key set to true only on the copy of a mouse-over event created in processDelegates;
     * processFirer reads it to decide between the leave and the enter firer templates.
     */
    private static final String MOUSE_OVER_LEAVE_KEY="is_mouseover_leave";
    /**
     * Logged when a function carries fewer parameters than the positions processFunctionParameter
     * reads from its list.
     */
    private static final String INVALID_PARAMETER_COUNT_MESSAGE = "invalid parameter count";
    private static final String URL_PATTERN = "(((mailto|tel)\\:|(news|(ht|f)tp(s?)|gopher|telnet|file|notes|ms-help)\\://){1}\\S+)";
    
    /**
     * Shared by every process method for element names, function names, delegate selectors,
     * transitions and style target grouping; being transient, it is left out when the controller
     * is serialized with Java serialization.
     */
    private final transient EventControllerUtils utils = new EventControllerUtils();

    /**
     * Creates the event controller.
     * @param context the application context.
     */
    public EventController(ApplicationContext context) {
        super(context);

        // With this renderer registered for String, every String attribute rendered by this
        // template group, such as element names and URLs in the model objects, passes through
        // StringRenderer.
        templateGroup.registerRenderer(String.class, new StringRenderer());
    }

    /**
     * Tells the base controller which template group this controller renders with.
     */
    @Override
    protected String getGroupURL() {
        return TEMPLATE_PATH;
    }

    /**
     * Gets the output strategy where the canvas elements should be written.
     * @return the output for the canvas elements.
     */
    @Override
    protected TemplateOutput getOutputStrategy() {
        // Get the prettify property from the application context
        Boolean prettify = context.getProperty(Boolean.class, PropertyType.PRETTIFY);
        // The prettify property is read from the context each time this is called and handed to
        // the synchronized file output together with a fixed false flag.
        return new SynchronizedFileOutput(prettify, false);
    }

    @Override
    public boolean canExecute() {
        // Generation is needed as soon as one canvas or one scenario is generable with the same
        // flag the first loop of generate uses; when both sets are empty there is nothing to
        // write.
        return getGenerableCanvases(true).size() > 0
                || getGenerableScenarios(true).size() > 0;
    }

    @Override
    public void generate() throws GeneratorException {
        // Filled only by the second loop below, and written out as one file even when no canvas
        // contributes any links.
        List<ModelLinkList> canvasLinks = new ArrayList<ModelLinkList>();

        // Write an events file for each generable canvas that has events
        for (ICanvas canvas : getGenerableCanvases(true)) {            
            // The events of the whole canvas are taken in one list here; processDelegates then
            // sorts them into buckets by event type.
            List<IEvent> events = canvas.getApiAllEvents();
            if (!events.isEmpty()) {
                // The name joins the canvas version path, an "events" part, the context timestamp
                // and ".js", so each run writes a separately named file per canvas.
                String outputFileName = GeneratorPaths.canvasVersionPath(outputConfig.outputPath, canvas, "events", context.getTimestamp()) + ".js";
                ST canvasEvents = templateGroup.getInstanceOf(EVENT_TEMPLATE);
                // processDelegates does all per-canvas work; when it returns an empty list, for
                // example in limited generation with only click events, the events file is still
                // written with no delegates.
                canvasEvents.add(DELEGATES_KEY, processDelegates(canvas, events));
                outputWriter.write(outputFileName, canvasEvents, outputStrategy);
            }
        }
        
        // This pass uses the other generable set, the same one processItemLinks and processActions
        // test navigation targets against, so links only ever point to canvases that are
        // generated.
        for (ICanvas canvas : getGenerableCanvases(false)) {            
            List<IEvent> events = canvas.getApiAllEvents();
            // In limited generation every canvas is skipped here, which leaves the links file with
            // an empty list.
            if (events.isEmpty() || context.isLimitedGeneration()) {
                continue;
            }
            
            List<ModelLink> links = processLinks(canvas);
            // Links are stored under the canvas id so the generated file can look them up screen
            // by screen.
            canvasLinks.add(new ModelLinkList(canvas.getApiId(), links));
        }
       
        // Generate the event links in a file separated from the events
        String outputFileName = outputConfig.outputPath + "review/scenarios/function-jim-links-" + context.getTimestamp() + ".js";
        // All canvases share this single links file under the output path, named with the
        // timestamp and written after every per-canvas events file.
        ST canvasEvents = templateGroup.getInstanceOf(EVENT_LINKS_TEMPLATE);
        canvasEvents.add(LINKS_KEY, canvasLinks);
        // Written unconditionally, regardless of whether any canvas produced events or links.
        outputWriter.write(outputFileName, canvasEvents, outputStrategy);
    }
    
    /**
     * Gets the navigation links of a canvas.
     * @param canvas the canvas whose links needs to be processed
     * @return a list of model links.
     */
    private List<ModelLink> processLinks(ICanvas canvas) {
        List<ModelLink> links = new ArrayList<ModelLink>();      
            
        // Only the children of the canvas root are walked, so navigation actions placed on the
        // root component itself are never collected.
        for (ICanvasComponent component : canvas.getApiRoot().getApiChildren()) {
            processItemLinks(component, links);
        }

        return links;
    }
    
    /**
     * Gets a component's links and those of its children.
     * @param component a canvas component.
     * @param links a list of model links.
     */
    private void processItemLinks(ICanvasComponent component, List<ModelLink> links) {
        
        // The component's own id is used as the key of its entry, whatever depth it sits at in the
        // tree.
        String elementId = component.getApiId();
        List<String> linkList = new ArrayList<String>();    

        // Walks every event, case, block and action of this component; events of all types count,
        // not only clicks.
        for (IEvent event : component.getApiEvents()) {
            for (ICase c : event.getApiCases()) {
                for (IBlock block : c.getApiBlocks()) {
                    for (IAction action : block.getApiActions()) {
                        // A navigation to a screen outside the generable set is ignored. Repeated
                        // navigations to the same screen each add the id again, so the list can
                        // contain duplicates.
                        if (action instanceof IInternalNavigation 
                                && getGenerableCanvases(false).contains(((IInternalNavigation) action).getApiScreen())) {
                            linkList.add(((IInternalNavigation) action).getApiScreen().getApiId());
                        }
                    }
                }
            }
        }

        // A component with no qualifying navigation adds no entry at all, so the links list only
        // contains components that actually link somewhere.
        if (!linkList.isEmpty()) {
            links.add(new ModelLink(elementId, linkList));
        }

        // The component's own entry is added before its children are visited, giving depth-first
        // pre-order: a parent always appears before its descendants.
        for (ICanvasComponent child : component.getApiChildren()) {
            processItemLinks(child, links);
        }
    }

    /**
     * Gets a list of event delegates.
     * @param canvas the canvas.
     * @param events the canvas' events.
     * @return a list of event delegates.
     */
    private List<ModelDelegate> processDelegates(ICanvas canvas, List<IEvent> events) {
        // At most one delegate per bucket is created, in the fixed order of the checks below, not
        // in the order the events arrive; drag events add extra delegates.
        List<ModelDelegate> delegateList = new ArrayList<ModelDelegate>();

        // Set up lists for each type event
        List<IEvent> clickEvents = new ArrayList<IEvent>();
        // Event types that match no case of the switch below land in no bucket and are dropped
        // without a delegate.
        List<IEvent> mouseUpEvents = new ArrayList<IEvent>();
        List<IEvent> mouseDownEvents = new ArrayList<IEvent>();
        List<IEvent> toggleEvents = new ArrayList<IEvent>();
        List<IEvent> dragStartEvents = new ArrayList<IEvent>();
        List<IEvent> dragEvents = new ArrayList<IEvent>();
        List<IEvent> dragEndEvents = new ArrayList<IEvent>();
        List<IEvent> doubleClickEvents = new ArrayList<IEvent>();
        List<IEvent> tapHoldEvents = new ArrayList<IEvent>();
        List<IEvent> orientationPortraitEvents = new ArrayList<IEvent>();
        List<IEvent> orientationLandscapeEvents = new ArrayList<IEvent>();
        List<IEvent> rightClickEvents = new ArrayList<IEvent>();
        List<IEvent> keyUpEvents = new ArrayList<IEvent>();
        List<IEvent> keyDownEvents = new ArrayList<IEvent>();
        List<IEvent> pageLoadEvents = new ArrayList<IEvent>();
        List<IEvent> pageUnloadEvents = new ArrayList<IEvent>();
        List<IEvent> changeEvents = new ArrayList<IEvent>();
        List<IEvent> windowResizeEvents = new ArrayList<IEvent>();
        List<IEvent> focusInEvents = new ArrayList<IEvent>();
        List<IEvent> focusOutEvents = new ArrayList<IEvent>();
        List<IEvent> mouseOverEnterEvents = new ArrayList<IEvent>();
        List<IEvent> mouseOverLeaveEvents = new ArrayList<IEvent>();
        List<IEvent> mouseEnterEvents = new ArrayList<IEvent>();
        List<IEvent> mouseLeaveEvents = new ArrayList<IEvent>();
        List<IEvent> swipeUpEvents = new ArrayList<IEvent>();
        List<IEvent> swipeDownEvents = new ArrayList<IEvent>();
        List<IEvent> swipeRightEvents = new ArrayList<IEvent>();
        List<IEvent> swipeLeftEvents = new ArrayList<IEvent>();
        List<IEvent> swipeLeftupEvents = new ArrayList<IEvent>();
        List<IEvent> swipeLeftdownEvents = new ArrayList<IEvent>();
        List<IEvent> swipeRightupEvents = new ArrayList<IEvent>();
        List<IEvent> swipeRightdownEvents = new ArrayList<IEvent>();
        List<IEvent> pinchOpenEvents = new ArrayList<IEvent>();
        List<IEvent> pinchCloseEvents = new ArrayList<IEvent>();
        List<IEvent> rotateLeftEvents = new ArrayList<IEvent>();
        List<IEvent> rotateRightEvents = new ArrayList<IEvent>();
        List<IEvent> scrollEvents = new ArrayList<IEvent>();
        List<IEvent> variableChangeEvents = new ArrayList<IEvent>();
        List<IEvent> dataChangeEvents = new ArrayList<IEvent>();
        List<IEvent> panelActiveEvents = new ArrayList<IEvent>();

        // Becomes true once any click event comes from a data row or from something nested in one,
        // and then stays true for the rest of the loop.
        boolean clickInDataRow = false;
        // Iterate over events and group them by type
        for (IEvent event : events) {
            ICanvasComponent firer = event.getApiFirer();

            // Mobile frames do not support drop down menu events 
            if (canvas.getApiDevice().isMobile() && firer instanceof IMenuNode
                    && ((IMenuNode)firer).getApiParent() != null) {
                // On a mobile device, a menu node that has a parent is skipped before any bucket
                // sees it, including the page load and variable change buckets used in limited
                // generation.
                continue;
            }
            
            // In limited generation only page load, page unload and variable change events are handled
            if (context.isLimitedGeneration()) {
                // Events of every other type are dropped in limited generation, so only these
                // three buckets can be non-empty in that mode.
                switch (event.getApiEventType()) {
                    case ON_PAGE_LOAD:
                        pageLoadEvents.add(event);
                        break;
                    case ON_PAGE_UNLOAD:
                        pageUnloadEvents.add(event);
                        break;
                    case ON_VARIABLE_CHANGE:
                        variableChangeEvents.add(event);
                        break;
                    default:
                        break;
                }
                // Without this continue, limited generation would also fall through into the full
                // switch and add each event a second time.
                continue;
            }
            
            // Each event is added to at most one bucket, except mouse-over, which also produces a
            // synthetic copy for the leave bucket.
            switch (event.getApiEventType()) {
                case ON_CLICK:
                    clickEvents.add(event);
                    
                    // Once the flag is true this block is skipped, so Utils.hasParent stops being
                    // called for later click events.
                    if (!clickInDataRow) {
                        clickInDataRow = firer instanceof IDataRow 
                            || Utils.hasParent(firer, IDataRow.class);
                    }
                    break;
                    
                case ON_MOUSE_UP:
                    // Mouse up, mouse down, double click, right click and key down are kept only
                    // for non-mobile devices; on mobile they vanish and their delegates are never
                    // created.
                    if (!canvas.getApiDevice().isMobile())
                        mouseUpEvents.add(event);
                    break;
                case ON_MOUSE_DOWN:
                    if (!canvas.getApiDevice().isMobile())
                        mouseDownEvents.add(event);
                    break;                    
                case ON_DOUBLE_CLICK:
                    if (!canvas.getApiDevice().isMobile())
                        doubleClickEvents.add(event);
                    break;
                case ON_RIGHT_CLICK:
                    if (!canvas.getApiDevice().isMobile())
                        rightClickEvents.add(event);
                    break;
                case ON_TOGGLE:
                    toggleEvents.add(event);
                    break;
                case ON_KEY_DOWN:
                    if (!canvas.getApiDevice().isMobile())
                        keyDownEvents.add(event);
                    break;
                case ON_KEY_UP:  
                    // Because && binds tighter than ||, key up is always kept on non-mobile
                    // devices, and on mobile only when the firer is an input that is neither a
                    // checkbox nor a radio button.
                    if (!canvas.getApiDevice().isMobile()
                            || firer instanceof IInput
                                && !(((IInput)firer).getApiInputType().equals(IInput.ApiInputType.CHECKBOX) 
                                || ((IInput)firer).getApiInputType().equals(IInput.ApiInputType.RADIOBUTTON))) {
                        keyUpEvents.add(event);
                    }
                    break;
                case ON_MOUSE_OVER:
                    // On non-mobile devices a mouse-over is split in two: the incoming event goes
                    // to the enter bucket and a copy goes to the leave bucket.
                    if (!canvas.getApiDevice().isMobile()) {
                        mouseOverEnterEvents.add(event);

                        // a copy of the event handles the leaving part of the mouse over
                        Event customEvent = new Event(EventType.ON_MOUSE_OVER, ((Event) event).getModel());
                        // The copy is built from the same model via a cast to Event, so it has the
                        // same firer and cases; this data flag is the only thing that marks it as
                        // the leave half.
                        customEvent.setData(MOUSE_OVER_LEAVE_KEY, true);
                        mouseOverLeaveEvents.add(customEvent);
                    }
                    break;
                case ON_MOUSE_ENTER:
                    // Mouse enter and mouse leave are also left out on mobile devices, just like
                    // mouse-over.
                    if (!canvas.getApiDevice().isMobile()) {
                        mouseEnterEvents.add(event);
                    }
                    break;
                case ON_MOUSE_LEAVE:
                    if (!canvas.getApiDevice().isMobile())
                        mouseLeaveEvents.add(event);
                    break;
                // Change, data change, panel active, focus, page, drag, touch gesture,
                // orientation, resize, scroll and variable change events are kept for every device
                // type.
                case ON_CHANGE:
                    changeEvents.add(event);
                   break;
                case ON_DATA_CHANGE:
                    dataChangeEvents.add(event);
                    break;
                case ON_PANEL_ACTIVE:
                    panelActiveEvents.add(event);
                    break;
                case ON_FOCUS_IN:
                    focusInEvents.add(event);
                    break;
                case ON_FOCUS_OUT:
                    focusOutEvents.add(event);
                    break;
                case ON_PAGE_LOAD:
                    pageLoadEvents.add(event);
                    break;
                case ON_PAGE_UNLOAD:
                    pageUnloadEvents.add(event);
                    break;
                case ON_DRAG_START:
                    dragStartEvents.add(event);
                    break;
                case ON_DRAG:
                    dragEvents.add(event);
                    break;
                case ON_DRAG_END:
                    dragEndEvents.add(event);
                    break;
                case ON_TAPHOLD:
                    tapHoldEvents.add(event);
                    break;
                case ON_SWIPE_UP:
                    swipeUpEvents.add(event);
                    break;
                case ON_SWIPE_DOWN:
                    swipeDownEvents.add(event);
                    break;
                case ON_SWIPE_LEFTUP:
                    swipeLeftupEvents.add(event);
                    break;
                case ON_SWIPE_LEFT:
                    swipeLeftEvents.add(event);
                    break;
                case ON_SWIPE_LEFTDOWN:
                    swipeLeftdownEvents.add(event);
                    break;
                case ON_SWIPE_RIGHTUP:
                    swipeRightupEvents.add(event);
                    break;
                case ON_SWIPE_RIGHT:
                    swipeRightEvents.add(event);
                    break;
                case ON_SWIPE_RIGHTDOWN:
                    swipeRightdownEvents.add(event);
                    break;
                case ON_PINCH_OPEN:
                    pinchOpenEvents.add(event);
                    break;
                case ON_PINCH_CLOSE:
                    pinchCloseEvents.add(event);
                    break;
                case ON_ROTATE_LEFT:
                    rotateLeftEvents.add(event);
                    break;
                case ON_ROTATE_RIGHT:
                    rotateRightEvents.add(event);
                    break;
                case ON_ORIENTATION_PORTRAIT:
                    orientationPortraitEvents.add(event);
                    break;
                case ON_ORIENTATION_LANDSCAPE:
                    orientationLandscapeEvents.add(event);
                    break;
                case ON_WINDOW_RESIZE:
                    windowResizeEvents.add(event);
                    break;
                case ON_SCROLL:
                    scrollEvents.add(event);
                    break;
                case ON_VARIABLE_CHANGE:
                    variableChangeEvents.add(event);
                    break;
                default:
                    break;
            }
        }

        // Add a delegate for onclick events.
        if (!clickEvents.isEmpty()) {
            // The event name comes from ControllerUtils.typeToString and the selector from
            // utils.buildDelegateSelector; each delegate below follows the same pattern with its
            // own bucket.
            ModelDelegate delegate = new ModelDelegate(DELEGATE_TEMPLATE, ControllerUtils.typeToString(EventType.ON_CLICK), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_CLICK), processFirer(clickEvents));
            // The constructor has no parameter for it, so the data-row flag is set afterwards, and
            // only the click delegate ever carries it.
            delegate.clickInDataRow = clickInDataRow;
            delegateList.add(delegate);
        }

        // Add a delegate for onmouseup events.
        if (!mouseUpEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_MOUSE_UP), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_MOUSE_UP), processFirer(mouseUpEvents)));
        }

        // Add a delegate for onmousedown events.
        if (!mouseDownEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_MOUSE_DOWN), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_MOUSE_DOWN), processFirer(mouseDownEvents)));
        }

        // Add a delegate for ondoubleclick events.
        if (!doubleClickEvents.isEmpty()) {
            // Double click uses the literal name "dblclick" instead of a name derived from its
            // event type.
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , "dblclick", false
                    , utils.buildDelegateSelector(canvas, EventType.ON_DOUBLE_CLICK), processFirer(doubleClickEvents)));
        }

        // Add a delegate for onrightclick events.
        if (!rightClickEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_RIGHT_CLICK), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_RIGHT_CLICK), processFirer(rightClickEvents)));
        }

        // Add a delegate for ontoggle events.
        if (!toggleEvents.isEmpty()) {
            // Toggle events are bound to the click event name but use the toggle selector, so a
            // toggle fires on clicks of the elements that selector matches.
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_CLICK), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_TOGGLE), processFirer(toggleEvents)));
        }

        // Add a delegate for ondragstart events.
        if (!dragStartEvents.isEmpty()) {
            // The drag start, drag and drag end delegates and all four mouse enter/leave delegates
            // pass true for this flag; every other delegate passes false.
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_DRAG_START), true
                    , utils.buildDelegateSelector(canvas, EventType.ON_DRAG_START), processFirer(dragStartEvents)));
        }

        // Add a delegate for ondrag events.
        if (!dragEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_DRAG), true
                    , utils.buildDelegateSelector(canvas, EventType.ON_DRAG), processFirer(dragEvents)));

            // Whenever drag events exist, a restore template is bound to drag end with the drag
            // selector and null firers, placed before any user drag end delegate.
            delegateList.add(new ModelDelegate(DELEGATE_RESTORE_DRAG_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_DRAG_END), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_DRAG), null));
        }

        // Add a delegate for ondragend events.
        if (!dragEndEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_DRAG_END), true
                    , utils.buildDelegateSelector(canvas, EventType.ON_DRAG_END), processFirer(dragEndEvents)));
        }

        // The destroy template is appended after the user drag end delegate, so it follows those
        // handlers in the output; it alone also receives the canvas id prefix.
        if (!dragEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_DESTROY_DRAG_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_DRAG_END), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_DRAG), null, ControllerUtils.getPrefixID(canvas)));
        }

        // Add a delegate for onkeyup events.
        if (!keyUpEvents.isEmpty()) {
            // Key delegates use literal event names with a ".jim" suffix; scroll and variable
            // change further down add the same suffix to their derived names.
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , "keyup.jim", false
                    , utils.buildDelegateSelector(canvas, EventType.ON_KEY_UP), processFirer(keyUpEvents)));
        }

        // Add a delegate for onkeydown events.
        if (!keyDownEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , "keydown.jim", false
                    , utils.buildDelegateSelector(canvas, EventType.ON_KEY_DOWN), processFirer(keyDownEvents)));
        }

        // Add a delegate for onpageload events.
        if (!pageLoadEvents.isEmpty()) {
            // Together with page unload and variable change, this is the only delegate that
            // limited generation can produce.
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_PAGE_LOAD), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_PAGE_LOAD), processFirer(pageLoadEvents)));
        }
        
        // Add a delegate for onpageunload events.
        if (!pageUnloadEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_PAGE_UNLOAD), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_PAGE_UNLOAD), processFirer(pageUnloadEvents)));
        }

        // Add a delegate for onchange events.
        if (!changeEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_CHANGE), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_CHANGE), processFirer(changeEvents)));
        }

        // Add a delegate for onfocusin events.
        if (!focusInEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_FOCUS_IN), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_FOCUS_IN), processFirer(focusInEvents)));
        }

        // Add a delegate for onfocusout events.
        if (!focusOutEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_FOCUS_OUT), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_FOCUS_OUT), processFirer(focusOutEvents)));
        }

        // Add a delegate for onmouseenter events.
        if (!mouseEnterEvents.isEmpty()) {
            // Mouse enter and mouse-over enter become two separate delegates with the same event
            // name and selector; each keeps its own list of firers and firer templates.
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_MOUSE_ENTER) + " " + DRAG_ENTER_EVENT, true
                    , utils.buildDelegateSelector(canvas, EventType.ON_MOUSE_ENTER), processFirer(mouseEnterEvents)));
        }

        // Add a delegate for onmouseleave events.
        if (!mouseLeaveEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_MOUSE_LEAVE) + " " + DRAG_LEAVE_EVENT, true
                    , utils.buildDelegateSelector(canvas, EventType.ON_MOUSE_LEAVE), processFirer(mouseLeaveEvents)));
        }

        // Add a delegate for entering onmouseover events.
        if (!mouseOverEnterEvents.isEmpty()) {
            // This delegate holds the incoming mouse-over events, which processFirer renders with
            // the mouse-over enter template.
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_MOUSE_ENTER) + " " + DRAG_ENTER_EVENT, true
                    , utils.buildDelegateSelector(canvas, EventType.ON_MOUSE_ENTER), processFirer(mouseOverEnterEvents)));
        }

        // Add a delegate for leaving onmouseover events.
        if (!mouseOverLeaveEvents.isEmpty()) {
            // This delegate holds only the synthetic copies, which processFirer renders with the
            // leave template and no cases.
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_MOUSE_LEAVE) + " " + DRAG_LEAVE_EVENT, true
                    , utils.buildDelegateSelector(canvas, EventType.ON_MOUSE_LEAVE), processFirer(mouseOverLeaveEvents)));
        }
        
        // Add a delegate for swipeup events.
        if (!swipeUpEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_SWIPE_UP), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_SWIPE_UP), processFirer(swipeUpEvents)));
        }
        
        // Add a delegate for swipedown events.
        if (!swipeDownEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_SWIPE_DOWN), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_SWIPE_DOWN), processFirer(swipeDownEvents)));
        }
        
        // Add a delegate for swipeLeftup events.
        if (!swipeLeftupEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_SWIPE_LEFTUP), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_SWIPE_LEFTUP), processFirer(swipeLeftupEvents)));
        }
        
        // Add a delegate for swipeleft events.
        if (!swipeLeftEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_SWIPE_LEFT), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_SWIPE_LEFT), processFirer(swipeLeftEvents)));
        }
        
        // Add a delegate for swipeleftdown events.
        if (!swipeLeftdownEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_SWIPE_LEFTDOWN), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_SWIPE_LEFTDOWN), processFirer(swipeLeftdownEvents)));
        }
        
        // Add a delegate for swiperightup events.
        if (!swipeRightupEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_SWIPE_RIGHTUP), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_SWIPE_RIGHTUP), processFirer(swipeRightupEvents)));
        }
        
        // Add a delegate for swiperight events.
        if (!swipeRightEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_SWIPE_RIGHT), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_SWIPE_RIGHT), processFirer(swipeRightEvents)));
        }
        
        // Add a delegate for swiperightdown events.
        if (!swipeRightdownEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_SWIPE_RIGHTDOWN), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_SWIPE_RIGHTDOWN), processFirer(swipeRightdownEvents)));
        }
        
        // Add a delegate for pinchopen events.
        if (!pinchOpenEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_PINCH_OPEN), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_PINCH_OPEN), processFirer(pinchOpenEvents)));
        }
        
        // Add a delegate for pinchclose events.
        if (!pinchCloseEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_PINCH_CLOSE), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_PINCH_CLOSE), processFirer(pinchCloseEvents)));
        }
        
        // Add a delegate for rotateleft events.
        if (!rotateLeftEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_ROTATE_LEFT), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_ROTATE_LEFT), processFirer(rotateLeftEvents)));
        }
        
        // Add a delegate for rotateright events.
        if (!rotateRightEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_ROTATE_RIGHT), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_ROTATE_RIGHT), processFirer(rotateRightEvents)));
        }

        // Add a delegate for ontaphold events.
        if (!tapHoldEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_TAPHOLD), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_TAPHOLD), processFirer(tapHoldEvents)));
        }

    	// Add a delegate for onorientationportrait events.
    	if (!orientationPortraitEvents.isEmpty()) {
    		delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_ORIENTATION_PORTRAIT), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_ORIENTATION_PORTRAIT), processFirer(orientationPortraitEvents)));
        }
        
        // Add a delegate for onorientationlandscape events.
        if (!orientationLandscapeEvents.isEmpty()) {
        	delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_ORIENTATION_LANDSCAPE), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_ORIENTATION_LANDSCAPE), processFirer(orientationLandscapeEvents)));
        }
        
        // Add a delegate for onwindowresize events.
        if (!windowResizeEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_WINDOW_RESIZE), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_WINDOW_RESIZE), processFirer(windowResizeEvents)));
        }
        
        // Add a delegate for onscroll events.
        if (!scrollEvents.isEmpty()) {
            // The ".jim" suffix is appended to the name derived from the scroll event type, unlike
            // most delegates which use the derived name as is.
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_SCROLL) + ".jim", false
                    , utils.buildDelegateSelector(canvas, EventType.ON_SCROLL), processFirer(scrollEvents)));
        }
        
        // Add a delegate for onvariablechange events.
        if (!variableChangeEvents.isEmpty()) {
            // Variable change events get the same ".jim" suffix as scroll.
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_VARIABLE_CHANGE) + ".jim", false
                    , utils.buildDelegateSelector(canvas, EventType.ON_VARIABLE_CHANGE), processFirer(variableChangeEvents)));
        }

        // Add a delegate for ondatachange events.
        if (!dataChangeEvents.isEmpty()) {
            // Data change events keep their firers' data change template from processFirer.
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_DATA_CHANGE), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_DATA_CHANGE), processFirer(dataChangeEvents)));
        }

        // Add a delegate for onpanelactive events.
        if (!panelActiveEvents.isEmpty()) {
            delegateList.add(new ModelDelegate(DELEGATE_TEMPLATE
                    , ControllerUtils.typeToString(EventType.ON_PANEL_ACTIVE), false
                    , utils.buildDelegateSelector(canvas, EventType.ON_PANEL_ACTIVE), processFirer(panelActiveEvents)));
        }
        
        // An empty list is returned when all buckets are empty, and the events file is then
        // written with no delegates.
        return delegateList;
    }

    /**
     * Gets a list of event firers.
     * @param events the events to get a list of firers.
     * @return a list of event firers.
     */
    private List<ModelFirer> processFirer(List<IEvent> events) {
        // Exactly one firer per event, in the order of the list; the cases are built for every
        // event before its template is chosen.
        List<ModelFirer> firerList = new ArrayList<ModelFirer>();

        for (IEvent event : events) {
            ICanvasComponent firer = event.getApiFirer();
            
            // The element name of the event's firer is what the firer template uses to identify
            // the element in the generated code.
            String name = utils.getEventElementName(firer);
            List<ModelCase> cases = processCases(event);

            switch (event.getApiEventType()) {
                // Only the event type picks the template; all firers share the same name and cases
                // arguments except the mouse-over leave one.
                case ON_TOGGLE:
                    firerList.add(new ModelFirer(FIRER_TOGGLE_TEMPLATE, name, cases));
                    break;
                // Key down and key up share the key firer template.
                case ON_KEY_DOWN:
                    firerList.add(new ModelFirer(FIRER_KEY_TEMPLATE, name, cases));
                    break;
                case ON_KEY_UP:
                    firerList.add(new ModelFirer(FIRER_KEY_TEMPLATE, name, cases));
                    break;
                case ON_MOUSE_OVER:
                    // Only the synthetic copies made in processDelegates carry this flag; for
                    // incoming events getData gives null and the enter branch is taken. The cast
                    // assumes the event is the concrete Event class.
                    Object isMouseOverLeave = ((Event) event).getData(MOUSE_OVER_LEAVE_KEY);
                    if (isMouseOverLeave != null && ((Boolean)isMouseOverLeave)) {
                        // The leave firer gets null instead of the cases built above, so only the
                        // element name reaches its template.
                        firerList.add(new ModelFirer(FIRER_MOUSE_OVER_LEAVE_TEMPLATE, name, null));
                    } else {
                        firerList.add(new ModelFirer(FIRER_MOUSE_OVER_ENTER_TEMPLATE, name, cases));
                    }
                    break;
                case ON_MOUSE_LEAVE:
                    firerList.add(new ModelFirer(FIRER_MOUSE_LEAVE_TEMPLATE, name, cases));
                    break;
                case ON_DATA_CHANGE:
                    firerList.add(new ModelFirer(FIRER_DATA_CHANGE_TEMPLATE, name, cases));
                    break;
                default:
                    // Toggle, key, mouse-over, mouse leave and data change have their own
                    // templates above; every other type, including click, comes here.
                    firerList.add(new ModelFirer(FIRER_TEMPLATE, name, cases));
                    break;
            }
        }

        return firerList;
    }

    /**
     * Gets a list of event cases.
     * @param event the event to get a list of cases.
     * @return a list of event cases.
     */
    private List<ModelCase> processCases(IEvent event) {
        // Cases keep the order of the event; each carries its blocks plus its execution type name
        // and delay.
        List<ModelCase> caseList = new ArrayList<ModelCase>();

        for (ICase mCase : event.getApiCases()) {
            ModelCase c = new ModelCase(CASE_TEMPLATE, processBlocks(mCase));
            // The execution type is stored by name, so the template receives a string rather than
            // the enum.
            c.exectype = mCase.getApiCaseExecutionType().getName();
            c.delay = mCase.getApiExecutionDelay();
            caseList.add(c);
        }

        return caseList;
    }

    /**
     * Gets a list of event blocks.
     * @param eventCase the case to get a list of blocks.
     * @return a list of event blocks.
     */
    private List<ModelBlock> processBlocks(ICase eventCase) {
        List<ModelBlock> blockList = new ArrayList<ModelBlock>();

        // Each block becomes one model block pairing its condition with its list of action
        // expressions, in the block's order.
        for (IBlock block : eventCase.getApiBlocks()) {
            blockList.add(new ModelBlock(BLOCK_TEMPLATE, processCondition(block), processActions(block)));
        }

        return blockList;
    }

    /**
     * Gets a condition.
     * @param block the block to get a condition
     * @return an Event condition
     */
    private ModelCondition processCondition(IBlock block) {
        // Fields that no branch below sets keep their defaults, so the template can test which
        // kinds of condition are present.
        ModelCondition mCondition = new ModelCondition(CONDITION_TEMPLATE);

        ICondition condition = block.getApiCondition();

        // The condition is read without a null check, so every block is expected to have one.
        ICanvasComponent dropTarget = condition.getApiDropTarget();
        Integer keyCode = condition.getApiKeyCode();
        IExpression expression = condition.getApiExpression();
        IVariable variableCondition = condition.getApiVariableTarget();
        String str;

        // A drop target takes priority: when it is set, the key code and modifier keys are not
        // read even if present. The expression and the variable target are filled independently of
        // both.
        if (dropTarget != null) {
            mCondition.dropTarget = utils.getEventElementName(dropTarget);
        } else if (keyCode != null && !keyCode.equals(ICondition.API_ANYKEY)) {
            // translate the key code into the javascript key code (e.which property)
            mCondition.whichKey = translateFXKeyToJSKey(keyCode);
            // Modifier flags are recorded only with a specific key; an "any key" condition leaves
            // them unset. For key code 10 with Ctrl held, whichKey becomes 13 and ctrlPressed
            // becomes true.
            mCondition.ctrlPressed = condition.hasApiControlKey();
            mCondition.shiftPressed = condition.hasApiShiftKey();
            mCondition.altPressed = condition.hasApiAltKey();
        }
        
        // The expression goes through processExpression, so it can be a nested function or an
        // operand.
        if (expression != null) {
            mCondition.expression = processExpression(expression);
        }
        
        // A variable target is stored by element name.
        if (variableCondition != null) {
            str = utils.getEventElementName(variableCondition);
            mCondition.variableTarget = str;
        }

        return mCondition;
    }

    /**
     * Translates java.awt.event.KeyEvent key codes into key codes that work in javascript.
     * Codes without a translation are returned unchanged.
     * 
     * @param keyCode the java.awt.event.KeyEvent.VK_ constant value
     * @return a javascript keyCode
     */
    private int translateFXKeyToJSKey(int keyCode) {
        // Codes without a case come back unchanged through the default branch; for example 10
        // becomes 13, while 65 has no case and stays 65.
        switch (keyCode) {
        // Only values listed as cases are translated, and several different incoming values can
        // map to the same result.
        case 10:     // Enter
          return 13;
        case 44:     // Comma
            return 188;
        case 45:     // Minus
            return 189;
        case 46:     // Period
            return 190;
        case 47:     // Slash
            return 191;
        case 59:     // Semicolon
            return 186;
        case 61:     // Equals
            return 187;
        case 91:     // Open bracket
            return 219;
        case 92:     // Back slash
            return 220;
        case 93:     // Close bracket
            return 221;
        case 127:    // Delete
            return 46;
        case 128:
            return 186;
        case 129:
            return 222;
        case 153:
            return 226;
        case 155:    // Insert
            return 45;
        case 518:
            return 221;
        case 521:    // Plus
            return 187;
        default:
            return keyCode;
        }
    }

    /**
     * Gets a list of actions.
     * @param block the block to get a list of actions.
     * @return a list of actions.
     */
    private List<ModelExpression> processActions(IBlock block) {
        List<ModelExpression> result = new ArrayList<ModelExpression>();

        // null means no action has been emitted yet; processActionExecutionType treats null as the
        // first action and leaves its type and delay untouched.
        Boolean isLastLongRunningAction = null;
        for (IAction action : block.getApiActions()) {
            // A navigation to a canvas outside the generable set is dropped before processAction,
            // so it neither appears in the output nor updates the long-running flag; the next
            // action is compared with the last action kept.
            if ((TypeAdaptor.getActionType(action).equals(TypeAdaptor.ActionType.INTERNALNAVIGATION)) 
                    && (!this.getGenerableCanvases(false).contains(((IInternalNavigation) action).getApiScreen()))) {
                // navigations to canvases that are not generated are skipped
                continue;
            }

            // The flag returned for this action becomes the previous-action input for the next
            // one, chaining every decision in the block to its predecessor.
            Pair<ModelExpression, Boolean> actionPair = processAction(action, isLastLongRunningAction);
            isLastLongRunningAction = actionPair.getSecond();

            result.add(actionPair.getFirst());
        }

        return result;
    }

    /**
     * Gets an action.
     * @param action the action.
     * @param isFirstActionLong whether the previous action is long running, null for the first action.
     * @return an action and whether it is long running.
     */
    private Pair<ModelExpression, Boolean> processAction(IAction action, Boolean isFirstActionLong) {

        // The action expression always gets four attributes: the function name, its parameter, the
        // execution type name and the delay.
        ModelExpressionObject triggerActionExpression = new ModelExpressionObject();

        // Get the specific action name
        triggerActionExpression.add(ModelExpressionObject.Attribute.ACTION, utils.getFunctionName(action));
        // The parameter's shape depends on the action type, as built in processActionParameter.
        triggerActionExpression.add(ModelExpressionObject.Attribute.PARAMETER, processActionParameter(action));

        // Process action's execution type and delay

        Pair<Pair<EventExecutionType, Long>, Boolean> actionExecutionTypePair 
                = processActionExecutionType(action, isFirstActionLong);

        // Execution type and delay come from the adjusted pair rather than straight from the
        // action, so a short parallel action shows up here as serial with delay 0.
        triggerActionExpression.add(ModelExpressionObject.Attribute.EXECTYPE, 
                actionExecutionTypePair.first.getFirst().getName());
        triggerActionExpression.add(ModelExpressionObject.Attribute.DELAY, actionExecutionTypePair.first.getSecond());
        return new Pair<ModelExpression, Boolean>(triggerActionExpression, actionExecutionTypePair.getSecond());
    }

    /**
     * Gets an action's execution type and delay. A parallel action runs serially with no delay
     * unless it or the previous action is long running.
     * @param action the action.
     * @param isLastActionLong whether the previous action is long running, null for the first action.
     * @return the execution type and delay, and whether the action is long running.
     */
    private Pair<Pair<EventExecutionType, Long>, Boolean> processActionExecutionType(IAction action
            , Boolean isLastActionLong) {
        // Starts from the action's own execution type and delay; only the short-parallel branch
        // below changes them, by writing into this pair.
        Pair<EventExecutionType, Long> execTypePair = 
                new Pair<EventExecutionType, Long>(action.getApiActionExecutionType()
                        , action.getApiExecutionDelay());
        
        // The action's own long-running status from its effect settings or audio type, before the
        // neighbour rule is applied.
        Boolean isCurrentActionLong = processIsLongRunningAction(action);

        // Example with three actions: A serial with a fade effect, then B and C parallel without
        // effects. A is first, keeps its settings and reports long. B is parallel after long A, so
        // it counts as long and stays parallel with its delay. C follows long B the same way. Had
        // A been short, B would become serial with delay 0 and report short.
        if (isLastActionLong != null) { 
            // not the first action
            if (action.getApiActionExecutionType().equals(EventExecutionType.PARALLEL)) {
                // a parallel action is treated as long running if the previous action was long running
                isCurrentActionLong = (isLastActionLong) ? isLastActionLong : isCurrentActionLong;

                // A parallel action reaches this point as short only when both it and the previous
                // action are short.
                if (!isCurrentActionLong) {
                    execTypePair.first = EventExecutionType.SERIAL;
                    execTypePair.second = 0L;
                }
            } else {
                // a non parallel action is treated as short running
                isCurrentActionLong = false;
            }
        }

        // A non-parallel action after the first always reports short, even with its own effect, so
        // a parallel action that follows it is long only through its own effect. Only the first
        // action reports its own status for a serial type.
        return new Pair<Pair<EventExecutionType, Long>, Boolean>(execTypePair, isCurrentActionLong);
    }
    
    /**
     * A simple utility to distinguish between long runnning and short running actions. 
     * @param action the action.
     * @return whether the action is long running.
     */
    private Boolean processIsLongRunningAction(IAction action) {
        // Starts as false and is only set to true by the effect check or by audio playback.
        Boolean isLongRunningAction = false;
        
        // Based on action type add specific parameter
        switch (TypeAdaptor.getActionType(action)) {
            // These six action types carry an effect, which the cast to IEffectAction relies on;
            // processActionSubParameter handles the same set.
            case DISPLAY:
            case MOVE:
            case RESIZE:
            case CHANGESTYLE:
            case SCROLLTO:
            case ROTATE:
                 IEffect specificEffect = ((IEffectAction) action).getApiEffect();

                if (specificEffect != null) {
                    Map<IEffect.ApiEffectOption, Object> options = specificEffect.getApiEffectOptions();
                    
                    EffectType effectType = specificEffect.getApiEffectType();
                    // Read as (effect type set and not NONE) or (easing set and not "none"); for
                    // example, effect type NONE with an easing other than "none" still makes the
                    // action long running.
                    if (effectType != null && !effectType.equals(EffectType.NONE) 
                            || options.get(IEffect.ApiEffectOption.EASING) != null 
                                && !options.get(IEffect.ApiEffectOption.EASING).equals("none")) {
                        // An effect type or an easing other than none
                        // makes the action long running
                        isLongRunningAction = true;
                    }
                }
                break;
            case PLAYAUDIO:
                // Audio playback counts as long running whatever its settings.
                isLongRunningAction = true;
                
                break;
            // Every other action type, such as navigation, set value or pause, is short running.
            default:
                break;
        }
        
        return isLongRunningAction;
    }
    
    /**
     * Gets an action's parameter.
     * @param action the action to get a parameter.
     * @return an action's parameter.
     */
    private ModelExpression processActionParameter(IAction action) {
        // The parameter is what the generated action function receives: most types give an object
        // with a TARGET array, CHANGESTYLE gives an array of style entries, and RECORDACTION gives
        // whatever its function's parameter builds.
        ModelExpression result = null;
        ModelExpressionObject objectParam;

        TypeAdaptor.ActionType actionType = TypeAdaptor.getActionType(action);

        switch (actionType) {
            case MOVE:
                IMove moveAction = (IMove) action;

                objectParam = new ModelExpressionObject();
                // Targets become an array of element names via processTargetsSubParameter.
                objectParam.add(ModelExpressionObject.Attribute.TARGET
                        , processTargetsSubParameter(((ITargetedAction) action).getApiTargets()));

                Map<IMove.ApiMoveOption, Object> options = moveAction.getApiMoveOptions();
                IExpression top = moveAction.getApiTop();

                ModelExpressionObject topParam = new ModelExpressionObject();
                // The move type is always written; the expression VALUE is added only when that
                // axis actually moves, so a NO_MOVE axis has a type but no value.
                topParam.add(ModelExpressionObject.Attribute.TYPE
                        , ControllerUtils.typeToString(moveAction.getApiTopMoveType()));
                if (moveAction.getApiTopMoveType() != IMove.ApiMoveType.NO_MOVE) {
                    topParam.add(ModelExpressionObject.Attribute.VALUE, processExpression(top));
                }

                objectParam.add(ModelExpressionObject.Attribute.TOP, topParam);

                IExpression left = moveAction.getApiLeft();
                ModelExpressionObject leftParam = new ModelExpressionObject();
                leftParam.add(ModelExpressionObject.Attribute.TYPE, ControllerUtils.typeToString(moveAction.getApiLeftMoveType()));
                if (moveAction.getApiLeftMoveType() != IMove.ApiMoveType.NO_MOVE) {
                    leftParam.add(ModelExpressionObject.Attribute.VALUE, processExpression(left));
                }

                objectParam.add(ModelExpressionObject.Attribute.LEFT, leftParam);
                // Containment is copied from the options map as is and is null when the option is
                // absent.
                objectParam.add(ModelExpressionObject.Attribute.CONTAINMENT, options.get(IMove.ApiMoveOption.CONTAINMENT));
                // EFFECT comes from processActionSubParameter and is null when the action has no
                // effect.
                objectParam.add(ModelExpressionObject.Attribute.EFFECT, processActionSubParameter(action));
                result = objectParam;
                break;
                
            case RESIZE:
                IResize resizeAction = (IResize) action;
                List<ITarget> resizeTargets = ((ITargetedAction) action).getApiTargets();

                objectParam = new ModelExpressionObject();
                objectParam.add(ModelExpressionObject.Attribute.TARGET, processTargetsSubParameter(resizeTargets));

                IExpression width = resizeAction.getApiWidth();
                ModelExpressionObject widthParam = new ModelExpressionObject();
                widthParam.add(ModelExpressionObject.Attribute.TYPE
                        , ControllerUtils.typeToString(resizeAction.getApiWidthResizeType()));
                if (resizeAction.getApiWidthResizeType() != IResize.ApiResizeType.NO_RESIZE) {
                    widthParam.add(ModelExpressionObject.Attribute.VALUE, processExpression(width));
                }

                objectParam.add(ModelExpressionObject.Attribute.WIDTH, widthParam);
                
                // One line among the targets is enough to leave HEIGHT out for the whole action,
                // even when the other targets are not lines.
                boolean isLine = false;
                for (ITarget target : resizeTargets) {
                    if (target instanceof ILine) {
                        isLine = true;
                        break;
                    }
                }
                
                // line targets get no height
                if (!isLine) {
                    // Height is built like width: the type is always written, the value only when
                    // the height actually changes.
                    IExpression height = resizeAction.getApiHeight();
                    ModelExpressionObject heightParam = new ModelExpressionObject();
                    heightParam.add(ModelExpressionObject.Attribute.TYPE
                            , ControllerUtils.typeToString(resizeAction.getApiHeightResizeType()));
                    if (resizeAction.getApiHeightResizeType() != IResize.ApiResizeType.NO_RESIZE) {
                        heightParam.add(ModelExpressionObject.Attribute.VALUE, processExpression(height));
                    }
                    objectParam.add(ModelExpressionObject.Attribute.HEIGHT, heightParam);
                }

                objectParam.add(ModelExpressionObject.Attribute.EFFECT, processActionSubParameter(action));
                result = objectParam;
                break;
                
            case CHANGESTYLE:
                ITargetedAction styleAction = (ITargetedAction) action;
                List<ITarget> targets = styleAction.getApiTargets();
                IStyle style = ((IChangeStyle) action).getApiStyle();
                
                ModelExpressionArray styleParamArray = new ModelExpressionArray();
                
                // A new CssController is created for each change-style action, and processCssRules
                // is called per target with false as its last argument.
                CssController styleController = new CssController(context);
                // Targets are grouped by component type; within a group the rule definitions of
                // the first target are used for all members.
                Map<TypeAdaptor.ComponentType, List<ITarget>> nodesMap = utils.buildStyleTargetMap(targets);
                Map<ITarget, List<CssRule>> nodesStyleMap = new HashMap<ITarget, List<CssRule>>();
                
                // First pass: collect each target's non-empty rules in order. A target whose rules
                // are all empty gets no entry in the map.
                for (ITarget target : targets) {
                    List<CssRule> rules = styleController.processCssRules((ICanvasComponent) target, style, false);

                    for (CssRule rule : rules) {
                        // Empty rules are skipped so that rule positions line up only over rules
                        // that will be emitted.
                        if (rule.isEmpty()) {
                            continue;
                        }
                        
                        if (nodesStyleMap.containsKey(target)) {
                            nodesStyleMap.get(target).add(rule);
                        } else {
                            nodesStyleMap.put(target, new ArrayList<CssRule>(Arrays.asList(rule)));
                        }
                    }
                }
                
                // Second pass: for each group, rule i of the first target supplies attributes and
                // expressions, and selectors come from rule i of every group member with more than
                // i rules. Two buttons with 2 and 1 rules give two entries: the first with both
                // selectors, the second with only the first button's selector.
                for (Map.Entry<TypeAdaptor.ComponentType, List<ITarget>> entry : nodesMap.entrySet()) {
                    Integer index = 0;
                    ITarget node = entry.getValue().get(0);
                    
                    // A group whose first target produced no rules is skipped entirely, even when
                    // later members of the group have rules.
                    if (nodesStyleMap.get(entry.getValue().get(0)) == null) {
                        continue;
                    }
                    for (CssRule ruleDef : nodesStyleMap.get(entry.getValue().get(0))) {
                        List<String> selectorList = new ArrayList<String>();
                        
                        // select the rule at the same position in every target of the group
                        for (ITarget target : entry.getValue()) {
                            // targets with fewer rules are ignored
                            if (nodesStyleMap.get(target) != null && nodesStyleMap.get(target).size() > index) {
                                // The selector list only contains rules at the same position, so
                                // members can contribute to some entries and not others.
                                selectorList.add(nodesStyleMap.get(target).get(index).getSelector());
                            }
                        }
                        
                        // Each style entry carries the collected selectors plus the attributes and
                        // expressions of the first target's rule.
                        ModelExpressionStyle styleParamObject = new ModelExpressionStyle(selectorList);
                        styleParamObject.add(ModelExpressionStyle.StyleRule.ATTRIBUTES, ruleDef.getAttributes());
                        styleParamObject.add(ModelExpressionStyle.StyleRule.EXPRESSIONS, ruleDef.getExpressions());
                                                   
                        styleParamArray.add(styleParamObject);
                        
                        // index counts rule positions and is declared inside the group loop, so
                        // every group starts again at 0.
                        index++;
                    }
                }
                    
                // The effect, when present, is appended as a separate object at the end of the
                // style array rather than placed inside a style entry.
                objectParam = new ModelExpressionObject();
                ModelExpression effect = this.processActionSubParameter(action);
                
                // the effect is only added when the action has one
                if (effect != null) {
                    objectParam.add(ModelExpressionObject.Attribute.EFFECT, effect);
                    styleParamArray.add(objectParam);
                }
                               
                result = styleParamArray;
                
                break;
                
            case INTERNALNAVIGATION:
                IInternalNavigation internalNavigation = (IInternalNavigation) action;

                objectParam = new ModelExpressionObject();
                // Errors while resolving the target path or the transition are logged, and the
                // partly filled object is still returned as the parameter.
                try {
                    objectParam.add(ModelExpressionObject.Attribute.TARGET
                            , GeneratorPaths.canvasPath(internalNavigation.getApiScreen()));
                    utils.addTransition(objectParam, internalNavigation.getApiTransition());
                    
                    // TAB is written only when true, so navigation in the same tab has no TAB
                    // attribute instead of false.
                    if (internalNavigation.isApiNewTab()) {
                        objectParam.add(ModelExpressionObject.Attribute.TAB, internalNavigation.isApiNewTab());
                    }
                } catch (Exception e) {
                    AbstractGenerator.LOG.error("no target found", e);
                }
                
                result = objectParam;
                break;
                
            case RECORDACTION:
                IRecordAction recordAction = (IRecordAction) action;

                // A record action's parameter is exactly the parameter shape built for its
                // function, which is null for an empty function.
                result = processFunctionParameter(recordAction.getApiFunction());
                break;
                
            case PAGINATION:
                IPagination paginationAction = (IPagination) action;

                // Only FPaginationData functions add a target; any other function in the list is
                // ignored.
                List<IFunction> functions = paginationAction.getApiFunctions();
                ModelExpressionObject firstParams = new ModelExpressionObject();
                ModelExpressionArray paginationTargets = new ModelExpressionArray();
                for (IFunction function : functions) {
                    if (function instanceof FPaginationData) {
                        IDataView dataObj = (((FPaginationData) function).getDataView());
                        Object dataRepresentation = null;
                        // dataObj is declared as IDataView, so this test fails only for null; a
                        // null data view puts an empty object into the target array instead of a
                        // name.
                        if (dataObj instanceof IDataView) {
                            dataRepresentation = utils.getEventElementName(dataObj);
                        } else { 
                            dataRepresentation = new ModelExpressionObject();
                        }
                        paginationTargets.add(dataRepresentation);
                    }
                }
                firstParams.add(ModelExpressionObject.Attribute.TARGET, paginationTargets);

                result = firstParams;
                break;
                
            case SETVALUE:
                ISetValue setValue = (ISetValue) action;
                List<ITarget> dataTargets = ((ITargetedAction) action).getApiTargets();

                objectParam = new ModelExpressionObject();
                objectParam.add(ModelExpressionObject.Attribute.TARGET, processTargetsSubParameter(dataTargets));
                
                IExpression value = setValue.getApiValue();
                
                // variables are passed as the variable instead of the target
                if (dataTargets.size() > 0 && dataTargets.get(0) instanceof IVariable) {
                    // When the first target is a variable, the TARGET entry is removed and the
                    // same names are stored under VARIABLE.
                    objectParam.remove(ModelExpressionObject.Attribute.TARGET);
                    objectParam.add(ModelExpressionObject.Attribute.VARIABLE, processTargetsSubParameter(dataTargets));
                }
                
                // VALUE is always set from the expression; for image targets a second VALUE
                // holding SVG text may be added below.
                objectParam.add(ModelExpressionObject.Attribute.VALUE, processExpression(value));
                
                // only the first target is checked for an image
                Iterator<ITarget> targetIterator = dataTargets.iterator();
                // Only the first target is looked at, so an image in a later position gets no SVG
                // content.
                if (targetIterator.hasNext()) {
                    ITarget target = targetIterator.next();
                    // All three must hold: the target is an image, the value is a constant image,
                    // and that constant actually refers to an image.
                    if (target instanceof IImage && value instanceof ExpressionConstantImage
                            && ((ExpressionConstantImage) value).getImage() != null) {
                        try {
                            //Adding the svg content into image component code;
                            String constantFilePath = ((ExpressionConstantImage) value).getImage().getFilePath();
                            String svgString = FileUtils.readFile(constantFilePath);
                            if (svgString != null) {
                                // When the text read does not pass the SVG check, the same file is
                                // read again as raw bytes and decoded as UTF-16, and the result is
                                // cleaned regardless.
                                if (!ControllerUtils.isValidSVGFile(svgString)) {
                                    byte[] content = FileUtils.readFileBytes(((ExpressionConstantImage) value).getImage().getFilePath());
                                    svgString = new String(content, "UTF-16");
                                }

                                // The cleaner receives the target's ID and its
                                // preserve-aspect-ratio setting, with a null setting treated as
                                // false.
                                svgString = ControllerUtils.cleanSVGText(svgString
                                                , ControllerUtils.getID((ICanvasComponent) target), Boolean.TRUE.equals(((IImage) target).isApiPreserveAspectRatio()), false);
                                objectParam.add(ModelExpressionObject.Attribute.VALUE, svgString);
                            }
                        } catch (Exception e) { }
                    
                        // ASPECTRATIO is added whenever the image target preserves its aspect
                        // ratio, whether or not the SVG text was read.
                        if (Boolean.TRUE.equals(((IImage) target).isApiPreserveAspectRatio())) {
                            objectParam.add(ModelExpressionObject.Attribute.ASPECTRATIO, "true");
                        }
                    }
                }
                     
                result = objectParam;
                break;
                
            case SETSELECTION:
                ISetSelection setSel = (ISetSelection) action;

                objectParam = new ModelExpressionObject();
                objectParam.add(ModelExpressionObject.Attribute.TARGET
                        , processTargetsSubParameter(((ITargetedAction) action).getApiTargets()));

                // Reuses the value variable declared in the SETVALUE case, since all cases of one
                // switch share a scope.
                value = setSel.getApiValue();
                objectParam.add(ModelExpressionObject.Attribute.VALUE, processExpression(value));
                
                result = objectParam;
                break;
                
            // Focus and enable-input actions only need their targets.
            case SETFOCUS:
            case ENABLEINPUT:
                objectParam = new ModelExpressionObject();
                objectParam.add(ModelExpressionObject.Attribute.TARGET
                        , processTargetsSubParameter(((ITargetedAction) action).getApiTargets()));

                result = objectParam;
                break;
                
            case DISPLAY:
                List<ITarget> targetComponentList = ((ITargetedAction) action).getApiTargets();

                objectParam = new ModelExpressionObject();
                objectParam.add(ModelExpressionObject.Attribute.TARGET, processTargetsSubParameter(targetComponentList));
                objectParam.add(ModelExpressionObject.Attribute.EFFECT, processActionSubParameter(action));
                
                result = objectParam;
                break;
                
            case PAUSE:

                objectParam = new ModelExpressionObject();
                // The pause delay is passed exactly as the action returns it.
                objectParam.add(ModelExpressionObject.Attribute.PAUSE, ((IPause) action).getApiDelay());
                result = objectParam;
                break;
                
            case PLAYAUDIO:
                List<ITarget> audios = ((ITargetedAction) action).getApiTargets();
                
                objectParam = new ModelExpressionObject();
                objectParam.add(ModelExpressionObject.Attribute.TARGET, processTargetsSubParameter(audios));
                result = objectParam;
                break;
                
            case INSERTINTO:
                IInsertInto insertInto = (IInsertInto) action;

                objectParam = new ModelExpressionObject();
                objectParam.add(ModelExpressionObject.Attribute.TARGET
                        , processTargetsSubParameter(((ITargetedAction) action).getApiTargets()));

                // The container is passed by element name as PARENT, next to the names of the
                // elements to insert.
                ICanvasComponent container = insertInto.getApiTargetContainer();
                
                String str = utils.getEventElementName(container);
                
                objectParam.add(ModelExpressionObject.Attribute.PARENT, str);
                result = objectParam;
                break;
                
            case ROTATE:
                IRotate rotateAction = (IRotate) action;

                objectParam = new ModelExpressionObject();
                objectParam.add(ModelExpressionObject.Attribute.TARGET
                        , processTargetsSubParameter(((ITargetedAction) action).getApiTargets()));
                
                IExpression angleExpr = rotateAction.getApiAngle();              
                ModelExpressionObject rotateParam = new ModelExpressionObject();               
                // Unlike move and resize, the rotation always gets both its type and its VALUE,
                // with no no-change case.
                rotateParam.add(ModelExpressionObject.Attribute.TYPE, ControllerUtils.typeToString(rotateAction.getApiRotateType()));
                rotateParam.add(ModelExpressionObject.Attribute.VALUE, processExpression(angleExpr));
                
                objectParam.add(ModelExpressionObject.Attribute.ANGLE, rotateParam);
                objectParam.add(ModelExpressionObject.Attribute.EFFECT, processActionSubParameter(action));
                result = objectParam;
                break;
                
            case SCROLLTO:
                IScrollTo scrollAction = (IScrollTo) action;
                
                objectParam = new ModelExpressionObject();
                objectParam.add(ModelExpressionObject.Attribute.TARGET
                        , processTargetsSubParameter(((ITargetedAction) action).getApiTargets()));
                objectParam.add(ModelExpressionObject.Attribute.AXIS, ControllerUtils.typeToString(scrollAction.getApiScrollType()));
                objectParam.add(ModelExpressionObject.Attribute.EFFECT, processActionSubParameter(action));
                result = objectParam;
                break;
            case CHANGECURSOR:
                IChangeCursor cursorAction = (IChangeCursor) action;
               
                objectParam = new ModelExpressionObject();
                // The enum name is lower-cased and underscores turn into hyphens, so a name like
                // X_Y becomes x-y; Locale.ENGLISH keeps the result the same in every default
                // locale.
                objectParam.add(ModelExpressionObject.Attribute.TYPE, cursorAction.getApiCursorType().toString().toLowerCase(Locale.ENGLISH).replace("_", "-"));
                result = objectParam;
                break;
            case SETACTIVEPANEL:
                ISetActivePanel setPanelAction = (ISetActivePanel) action;

                objectParam = new ModelExpressionObject();
                objectParam.add(ModelExpressionObject.Attribute.TARGET
                        , processTargetsSubParameter(((ITargetedAction) action).getApiTargets()));
                // The transition is added by utils, as for internal and backward navigation.
                utils.addTransition(objectParam, setPanelAction.getApiTransition());
                result = objectParam;
                break;
                
            case EXTERNALNAVIGATION:
                IExternalNavigation externalNavigation = (IExternalNavigation) action;
                // Add the target url setting
                ModelExpressionObject externalTarget = new ModelExpressionObject();
                externalTarget.add(ModelExpressionObject.Attribute.ISEXTERNAL, true);
                // Double quotes in the URL become single quotes before the scheme check.
                StringBuilder url =  new StringBuilder(externalNavigation.getApiURL().replaceAll("\"", "'"));
                
                // urls without a known scheme get http
                if (!Pattern.compile(URL_PATTERN).matcher(url).find()) {
                    url.insert(0, "http://");
                }
                
                externalTarget.add(ModelExpressionObject.Attribute.TARGET, url.toString());
                
                if (externalNavigation.isApiNewTab()) {
                    externalTarget.add(ModelExpressionObject.Attribute.TAB, externalNavigation.isApiNewTab());
                }
                
                result = externalTarget;
                break;
                
            case BACKWARDNAVIGATION:                
                IBackwardNavigation backwardNavigation = (IBackwardNavigation) action;
                
                ModelExpressionObject passParam = new ModelExpressionObject();
                
                // Backward navigation has no target; ISBACKWARD marks it, and a transition and the
                // new-tab flag may be added.
                passParam.add(ModelExpressionObject.Attribute.ISBACKWARD, true);
                utils.addTransition(passParam, backwardNavigation.getApiTransition());
                
                if (backwardNavigation.isApiNewTab()) {
                    passParam.add(ModelExpressionObject.Attribute.TAB, backwardNavigation.isApiNewTab());
                }
             
                result = passParam;
                break;
                
            case SCENARIONAVIGATION:
                IScenarioNavigation scenarioNavigation = (IScenarioNavigation) action;
                // Add the target scenario setting
                ModelExpressionObject scenarioTarget = new ModelExpressionObject();
                
                // ISSCENARIO marks scenario navigation, and the target is the path built for the
                // scenario.
                scenarioTarget.add(ModelExpressionObject.Attribute.ISSCENARIO, true);
                scenarioTarget.add(ModelExpressionObject.Attribute.TARGET
                        , GeneratorPaths.scenarioPath(scenarioNavigation.getApiScenario()));
                
                if (scenarioNavigation.isApiNewTab()) {
                    scenarioTarget.add(ModelExpressionObject.Attribute.TAB, scenarioNavigation.isApiNewTab());
                }
                
                result = scenarioTarget;
                break;
            default:
                // Action types without a case here get an empty object, never null.
                result = new ModelExpressionObject();
                break;
        }

        return result;
    }
    
    /**
     * Gets the action target(s) and returns them in a ModelExpressionArray
     * @param targetComponentList the action targets.
     * @return the names of the targets.
     */
    private ModelExpression processTargetsSubParameter(List<ITarget> targetComponentList) {
        String str;
        
        // Names keep the order of the list; an empty list gives an empty array.
        ModelExpressionArray targets = new ModelExpressionArray();
        for (ITarget component : targetComponentList) {
            str = utils.getEventElementName(component);           
            targets.add(str);                
        }
        
        return targets;
    }
    
    /**
     * Gets an action's sub parameter.
     * @param action the action to get a sub parameter.
     * @return an action's sub parameter.
     */
    private ModelExpression processActionSubParameter(IAction action) {
        // Returns null for action types outside the list and for effect actions whose effect is
        // null.
        ModelExpressionObject effect = null;

        // Based on action type add specific parameter
        switch (TypeAdaptor.getActionType(action)) {
            case DISPLAY:
            case MOVE:
            case SCROLLTO:
            case ROTATE:
            case RESIZE:
            case CHANGESTYLE:
                IEffect specificEffect = ((IEffectAction) action).getApiEffect();
                if (specificEffect != null) {

                    Map<IEffect.ApiEffectOption, Object> options = specificEffect.getApiEffectOptions();

                    effect = new ModelExpressionObject();
                    // The effect type is normalized by ControllerUtils; easing is left out when
                    // missing or equal to "none".
                    effect.add(ModelExpressionObject.Attribute.TYPE, ControllerUtils.normalizeEffectType(
                            specificEffect.getApiEffectType()));
                    if (options.get(IEffect.ApiEffectOption.EASING) != null 
                            && !options.get(IEffect.ApiEffectOption.EASING).equals("none")) {
                        effect.add(ModelExpressionObject.Attribute.EASING, options.get(IEffect.ApiEffectOption.EASING));
                    }
                    // Duration and direction are always added, even when absent from the options
                    // map, in which case null values are passed on.
                    effect.add(ModelExpressionObject.Attribute.DURATION, options.get(IEffect.ApiEffectOption.DURATION));
                    // The direction is normalized together with the action, so the result can
                    // depend on the kind of action.
                    effect.add(ModelExpressionObject.Attribute.DIRECTION, ControllerUtils.normalizeEffectDirection(action
                            , options.get(IEffect.ApiEffectOption.DIRECTION)));
                }
                break;
                
            default:
                break;
        }

        return effect;
    }

    /**
     * Gets an expression.
     * @param expression the expression to be generated.
     * @return a model expression.
     */
    private ModelExpression processExpression(IExpression expression) {
        // An expression that is neither a function nor an operand yields null.
        ModelExpression result = null;

        // Process expression.
        if (expression instanceof IFunction) {
            result = processFunction((IFunction) expression);
        } else if (expression instanceof IOperand) {
            result = processOperand((IOperand) expression);
        }

        return result;
    }

    /**
     * Gets a function.
     * @param function the expression function.
     * @return a model expression.
     */
    private ModelExpression processFunction(IFunction function) {
        // Uses the same ACTION plus PARAMETER shape as an action, without execution type and
        // delay, so nested functions appear as calls inside their parent.
        ModelExpressionObject expressionAction = new ModelExpressionObject();

        // Get the name of the function
        expressionAction.add(ModelExpressionObject.Attribute.ACTION, utils.getFunctionName(function));

        // Adding user defined parameters.
        expressionAction.add(ModelExpressionObject.Attribute.PARAMETER, processFunctionParameter(function));

        return expressionAction;
    }

    /**
     * Gets a function's parameter.
     * @param function the function.
     * @return a function's parameter.
     */
    private ModelExpression processFunctionParameter(IFunction function) {
        ModelExpression result = null;

        // Parameters are read by position; the cases below rely on specific counts and orders.
        List<IExpression> params = function.getApiParameters();

        switch (function.getApiFunctionType()) {
            // The page functions are cast to FPaginationData; the result is an object whose TARGET
            // array holds exactly one element.
            case FFIRSTPAGE:
            case FLASTPAGE:
            case FNEXTPAGE:
            case FPREVIOUSPAGE:
                ModelExpressionObject paginationResult = new ModelExpressionObject();
                IDataView dataObj = (((FPaginationData) function).getDataView());
                Object dataRepresentation = null;
                
                ModelExpressionArray targets = new ModelExpressionArray();
                if (dataObj instanceof IDataView) {
                    dataRepresentation = utils.getEventElementName(dataObj);
                } else { 
                    dataRepresentation = new ModelExpressionObject(); 
                }
                
                targets.add(dataRepresentation);
                
                paginationResult.add(ModelExpressionObject.Attribute.TARGET, targets);
                result = paginationResult;
                break;
                
            // FEMPTY leaves the parameter null.
            case FEMPTY:
                break;
                
            case FADDTO:
            case FREMOVEFROM:
                // A two-element array of parameters 0 and 1; with fewer parameters the error is
                // logged and the array keeps whatever was added before it.
                result = new ModelExpressionArray();
                
                try {
                    ((ModelExpressionArray) result).add(processExpression(params.get(0)));
                    ((ModelExpressionArray) result).add(processExpression(params.get(1)));
                } catch (Exception e) {
                    AbstractGenerator.LOG.error(INVALID_PARAMETER_COUNT_MESSAGE, e);
                }
                break;
                
            // These take one argument whose expression is used directly as the parameter, without
            // wrapping; a missing parameter is not caught here.
            case FCOUNTDATA:
            case FDELETE:
            case FGETVALUE:
            case FGETSELECTEDVALUE:
                result = processExpression(params.get(0));
                break;
                
            // The first parameter's expression becomes the base object and the second is attached
            // as its VALUE; the cast needs the first to yield a ModelExpressionObject, and a
            // failure is only logged.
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
                    result = processExpression(params.get(0));
                    ((ModelExpressionObject) result).add(ModelExpressionObject.Attribute.VALUE, processExpression(params.get(1)));
                } catch (Exception e) {
                    AbstractGenerator.LOG.error(INVALID_PARAMETER_COUNT_MESSAGE, e);
                }
                break;
            case FMODIFY:
                // Parameter 0 is the record being modified and field values start at index 1; with
                // fields a and b, a takes params[1] and b params[2]. A missing parameter logs the
                // error and skips that field.
                result = processExpression(params.get(0));
                IDataMaster dataMaster = ((FBOData) function).getTargetBusinessObject();
                
                ModelExpressionObject fields = new ModelExpressionObject();
                // the first parameter is the modified record, the field values follow it
                Integer fieldIndex = 1;
                
                for (IField field : dataMaster.getApiFields()) {
                    try {
                        fields.add(ControllerUtils.getName(field), processExpression(params.get(fieldIndex++)));                        
                    } catch (Exception e) {
                       AbstractGenerator.LOG.error("INVALID_PARAMETER_COUNT", e);
                    }                        
                }
                
                ((ModelExpressionObject) result).add(ModelExpressionObject.Attribute.FIELDS, fields);
                break;
            case FNEW:
                 // FNEW has no record parameter, so field values start at index 0, one per field
                 // in the data master's field order.
                 dataMaster = ((FBOData) function).getTargetBusinessObject();

                fields = new ModelExpressionObject();

                fieldIndex = 0;
                
                for (IField field : dataMaster.getApiFields()) {
                    try {
                        fields.add(ControllerUtils.getName(field), processExpression(params.get(fieldIndex++)));                        
                    } catch (Exception e) {
                        AbstractGenerator.LOG.error(INVALID_PARAMETER_COUNT_MESSAGE, e);
                    }
                }

                // A new record is described by DATATYPE "datamaster", the data master's name and
                // the field map.
                ModelExpressionObject finalResult = new ModelExpressionObject();
                finalResult.add(ModelExpressionObject.Attribute.DATATYPE, "datamaster");
                finalResult.add(ModelExpressionObject.Attribute.DATAMASTER, ControllerUtils.getName(dataMaster));
                finalResult.add(ModelExpressionObject.Attribute.FIELDS, fields);

                result = finalResult;
                break;
            default:
                // Any other function: each parameter is translated in order into an array, and no
                // parameters give an empty array.
                ModelExpressionArray paramArray = new ModelExpressionArray();

                Integer paramCount = params.size();
                
                for (Integer i = 0; i < paramCount; i++) {
                    ModelExpression sourceExpression = processExpression(params.get(i));
                    paramArray.add(sourceExpression);
                }
                
                result = paramArray;
                break;
        }
        
        return result;
    }

    /**
     * Gets an operand.
     * @param operand the operand.
     * @return a model expression.
     */
    private ModelExpression processOperand(IOperand operand) {
        ModelExpression result = null;

        // Variables are referenced by name with DATATYPE "variable".
        if (operand instanceof IVariable) {
            ModelExpressionObject expOperand = new ModelExpressionObject();
            expOperand.add(ModelExpressionObject.Attribute.DATATYPE, "variable");
            expOperand.add(ModelExpressionObject.Attribute.ELEMENT, ControllerUtils.getName((IVariable) operand));
            
            result = expOperand;
        } else if (operand instanceof IField) {
            ModelExpressionObject expOperand = new ModelExpressionObject();
            // Fields are referenced by element name only, with no DATATYPE.
            expOperand.add(ModelExpressionObject.Attribute.FIELD, utils.getEventElementName((IField) operand));

            result = expOperand;
        } else if (operand instanceof IMutablePropertyOperand) {
            ModelExpressionObject expOperand = new ModelExpressionObject();

            ITarget operandTarget = ((IMutablePropertyOperand) operand).getApiTarget();

            // Only VALUE on a data master, grid, cell, list or row returns early with its own
            // shape; any other property, or VALUE on another target, falls through to the generic
            // property object.
            if (((IMutablePropertyOperand) operand).getApiMutablePropertyType() == MutablePropertyType.VALUE) {

                if (operandTarget instanceof IDataMaster) {
                    ModelExpressionObject opd = new ModelExpressionObject();
                    opd.add(ModelExpressionObject.Attribute.DATATYPE, "datamaster");
                    opd.add(ModelExpressionObject.Attribute.DATAMASTER, ControllerUtils.getName(operandTarget));

                    return opd;
                    
                } else if (operandTarget instanceof IDataGrid) {
                    ModelExpressionObject opd = new ModelExpressionObject();
                    opd.add(ModelExpressionObject.Attribute.DATATYPE, "datagrid");
                    opd.add(ModelExpressionObject.Attribute.DATAMASTER
                            , ControllerUtils.getName(((IDataGrid) operandTarget).getApiDataMaster()));
                    opd.add(ModelExpressionObject.Attribute.ELEMENT, utils.getEventElementName(operandTarget));

                    return opd;
                    
                } else if (operandTarget instanceof IDataGridCell) {
                    // A grid cell reports the data master and element name of its parent grid, so
                    // the generated code addresses the grid rather than the cell.
                    IDataGrid parent = ((IDataGridCell) operandTarget).getApiParent();

                    ModelExpressionObject opd = new ModelExpressionObject();
                    opd.add(ModelExpressionObject.Attribute.DATATYPE, "gridcell");
                    opd.add(ModelExpressionObject.Attribute.DATAMASTER, ControllerUtils.getName(parent.getApiDataMaster()));
                    opd.add(ModelExpressionObject.Attribute.ELEMENT, utils.getEventElementName(parent));

                    return opd;
                    
                } else if (operandTarget instanceof IDataList) {
                    ModelExpressionObject opd = new ModelExpressionObject();
                    opd.add(ModelExpressionObject.Attribute.DATATYPE, "datalist");
                    opd.add(ModelExpressionObject.Attribute.DATAMASTER
                            , ControllerUtils.getName(((IDataList) operandTarget).getApiDataMaster()));
                    opd.add(ModelExpressionObject.Attribute.ELEMENT, utils.getEventElementName(operandTarget));

                    return opd;
                    
                } else if (operandTarget instanceof IDataRow) {
                    // A data row likewise reports its parent list's data master and element name.
                    IDataList parent = ((IDataRow) operandTarget).getApiParent();

                    ModelExpressionObject opd = new ModelExpressionObject();
                    opd.add(ModelExpressionObject.Attribute.DATATYPE, "datarow");
                    opd.add(ModelExpressionObject.Attribute.DATAMASTER, ControllerUtils.getName(parent.getApiDataMaster()));
                    opd.add(ModelExpressionObject.Attribute.ELEMENT, utils.getEventElementName(parent));

                    return opd;
                }
            }

            // Generic form: DATATYPE "property" with the target's element name and the property
            // name from utils.
            expOperand.add(ModelExpressionObject.Attribute.DATATYPE, "property");
            expOperand.add(ModelExpressionObject.Attribute.TARGET, utils.getEventElementName(operandTarget));
            expOperand.add(ModelExpressionObject.Attribute.PROPERTY
                    , utils.getMutablePropertyName((IMutablePropertyOperand) operand));

            result = expOperand;
        } else if (operand instanceof IConstant) {
            IConstant constant = (IConstant) operand;

            switch (constant.getApiConstantType()) {
                case TEXT:
                case DATE:
                    // Text and date constants are emitted as their raw value.
                    result = new ModelExpressionValue(constant.getApiValue());
                    break;
                case EMPTY:
                    // EMPTY becomes an empty object, not null.
                    result = new ModelExpressionObject();
                    break;
                case IMAGE:
                    // An empty image value stays an empty string; any other value is turned into
                    // an output image path by outputConfig.
                    result = new ModelExpressionValue(constant.getApiValue().equals("") ? "" 
                            : outputConfig.imagePath(constant.getApiValue()));
                    break;
                case CURSOR_X:
                case CURSOR_Y:
                case WINDOW_WIDTH:
                case WINDOW_HEIGHT:
                case WINDOW_SCROLL_X:
                case WINDOW_SCROLL_Y:
                case SYSTEMDATE:
                case SYSTEMTIME:
                case RANDOM:
                    // These constants are evaluated when the generated code runs, so they are
                    // emitted as a call by function name with no parameters.
                    ModelExpressionObject expOperand = new ModelExpressionObject();
                    expOperand.add(ModelExpressionObject.Attribute.ACTION, utils.getFunctionName(constant));
                   
                    result = expOperand;
                    /* no specific parameters */
                    break;
                case IS_NUMBER:
                    // The validation constants are emitted as regular-expression source text for
                    // the generated code to test values against; backslashes are doubled for Java
                    // strings.
                    result = new ModelExpressionValue("^[-+]?[0-9]*[\\.|\\,]?[0-9]+$");
                    break;
                case IS_EMAIL:
                    result = new ModelExpressionValue("[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
                            + "@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\."
                            + ")+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?");
                    break;
                case IS_PERCENT:
                    // For example, "12.5" matches the percent pattern with two digits, a point and
                    // one decimal, while "100" does not, since at most two digits may come before
                    // the point.
                    result = new ModelExpressionValue("^\\d{0,2}(\\.\\d{1,2})?$");
                    break;
                case IS_MONEY:
                    result = new ModelExpressionValue("^\\$?[1-9][0-9]{0,2}(\\,[0-9]{3})*(\\.[0-9]{2})?$");
                    break;
                case IS_PHONE:
                    // For example, "12-1234567" matches: two digits, an optional hyphen, then
                    // seven digits.
                    result = new ModelExpressionValue("^[0-9]{2,3}-? ?[0-9]{6,7}$");
                    break;
                case IS_POSTALCODE:
                    result = new ModelExpressionValue("(?:NL[- ]\\d{4} [A-Z][A-Z]|(?:[A-Z]{1,2}[- ])?\\d{2,3}(?:\\d\\d?| \\d\\d|\\d-\\d{3}))");
                    break;
                case IS_CREDITCARD:
                    result = new ModelExpressionValue("^(?:4[0-9]{12}(?:[0-9]{3})?|5[1-5][0-9]{14}|6(?:011|5[0-9][0-9])[0-9]{12}"
                            + "|3[47][0-9]{13}|3(?:0[0-5]|[68][0-9])[0-9]{11}|(?:2131|1800|35\\d{3})\\d{11})$");
                    break;
                case IS_URL:
                    result = new ModelExpressionValue("^[A-Za-z]{2,}\\:\\/\\/(\\/)?"
                            + "([A-Za-z0-9]+:[A-Za-z0-9]+@)?"
                            + "[A-Za-z0-9\\.-]{3,}"
                            + "(:[0-9]{2,10})?"
                            + "(\\/[A-Za-z0-9]+)*"
                            + "((\\?[A-Za-z0-9]+=[A-Za-z0-9]+)(&[A-Za-z0-9]+=[A-Za-z0-9]+)*|\\/)?"
                            + "(#[A-Za-z0-9]+)?$");
                    break;
                default:
                    // Unhandled constant types give null, which processExpression passes on
                    // unchanged.
                    result = null;
                    break;
            }
        }

        return result;
    }
}
