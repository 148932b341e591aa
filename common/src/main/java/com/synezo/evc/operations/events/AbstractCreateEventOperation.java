/*
 * Builds event actions of many kinds for operations that edit a model element's events, and
 * prepares the property bag those operations expose. doExecute loads the effect and transition
 * models from the operation settings into fields and then hands over to doRedo. The factory
 * methods read those fields when they attach effects or transitions, so the fields must be set
 * before any action is built. createAction picks a private factory method by action type. Each
 * factory reads its parameters either from the passed bag or from the operation's own settings.
 * createAction then copies the filter of actionFilter onto the new action, while getSettings
 * classifies the bag into operation types and adds the target, screens and sorted business
 * objects.
 */
package com.synezo.evc.operations.events;

import static com.synezo.evc.operations.ParameterKeyType.*;

import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.events.DefaultActionValueType;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.MoveActionValueType;
import com.synezo.evc.model.events.ResizeActionValueType;
import com.synezo.evc.model.events.RotateActionValueType;
import com.synezo.evc.model.events.effects.EffectModel;
import com.synezo.evc.model.events.PreviousScreenNavigation;
import com.synezo.evc.model.events.ScenarioNavigation;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.evc.model.events.UrlNavigation;
import com.synezo.evc.model.events.PlayAudioAction;
import com.synezo.evc.model.events.ScrollToAction;
import com.synezo.evc.model.events.SetActivePanelAction;
import com.synezo.evc.model.events.FocusAction;
import com.synezo.evc.model.events.ShowAction;
import com.synezo.evc.model.events.ChangeStyleCase;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ExecCommandAction;
import com.synezo.evc.model.events.MoveElementAction;
import com.synezo.evc.model.events.ResizeElementAction;
import com.synezo.evc.model.events.RotateElementAction;
import com.synezo.evc.model.events.SelectElementAction;
import com.synezo.evc.model.events.SetValueAction;
import com.synezo.evc.model.events.DelayEvent;
import com.synezo.evc.model.events.EnableElementEvent;
import com.synezo.evc.model.events.HideElementEvent;
import com.synezo.evc.model.events.InsertIntoElementEvent;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.evc.model.events.ChangeCursorEvent;
import com.synezo.evc.model.events.transition.TransitionModel;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.prototyper.api.ui.event.action.CursorEventType;
import com.synezo.prototyper.api.ui.event.action.IScrollTo;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;

/**
 * Base class for event action operations.
 *
 * <p>It has the methods to create actions so that the logic is shared among every operations
 * that create actions.</p>
 *
 */
public abstract class AbstractCreateEventOperation extends BaseEventOperation implements IMetrizable {

    /**
     * The type of {@link AbstractCreateEventOperation}.
     */
    public enum EventOperationType {
        /**
         * When the operation is creating a new action.
         */
        NEW_ACTION,
        /**
         * When the operation is modifying an existing action.
         */
        MODIFY_ACTION,
        /**
         * When the operation is creating a new case.
         */
        NEW_CASE,
        /**
         * When the operation is creating a new block.
         */
        NEW_BLOCK;
    }

    protected EventTypeCases event;

    protected EventCase eventCase;

    protected EventBlock eventBlock;

    /**
     * Template whose filter and filter options are copied onto each action createAction builds;
     * when it is null, no filter is copied.
     */
    protected EventAction actionFilter;

    protected EventAction defaultAction;

    protected NavigationEvent eventTrigger;

    /**
     * Effect loaded by doExecute from the EFFECTS setting; it is attached to show, hide, style,
     * scroll, move, resize and rotate actions, and only when it is non-null.
     */
    protected EffectModel effects;

    /**
     * Transition loaded by doExecute from the TRANSITION setting; it is passed to link and
     * previous-screen navigations, and it is set on active-panel actions when it is non-null.
     */
    protected TransitionModel transition;

    protected EventAction pendingAction;

    /**
     * Creates a new instance of the class with the provided objects.
     *
     * @param object The object to modify.
     */
    public AbstractCreateEventOperation(final ModelElement object) {
        // The base constructor also resolves projectModel from the element, and getSettings later
        // relies on it for screens and business objects.
        super(object);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Both models are cached in fields because the create methods read the fields rather than
        // the settings. A null value is allowed, because every factory that uses a field checks it
        // or passes it on unchanged.
        this.effects = this.settings.getTyped(EffectModel.class, EFFECTS.name());

        this.transition = this.settings.getTyped(TransitionModel.class, TRANSITION.name());

        // Execution reuses the redo path once the two fields are loaded.
        return doRedo();
    }

    /**
     * Create a new {@link EventAction} of the type passed as a parameter.
     *
     * @param actionType    the {@link EventActionType}
     * @param newActionSet  The settings for the new action
     * @param targets       The list of models that will be target of the action
     * @return The newly created {@link EventAction}.
     */
    protected EventAction createAction(final EventActionType actionType, final SharedPropertyBag newActionSet,
            final List<ModelElement> targets) {
            // This stays null when actionType matches no branch below, so callers receive null for
            // an unhandled type. actionType must not be null, because each test calls equals on
            // it.
            EventAction eventAction = null;

            List<ModelElement> uniqueElements = null;

            // Targets are deduplicated for every type except EXEC_ACTION. When targets is null or
            // the type is EXEC_ACTION, uniqueElements stays null and is passed as null to the
            // element factories.
            if (!actionType.equals(EventActionType.EXEC_ACTION) && targets != null) {
                uniqueElements = deduplicateByIdentifier(targets);
            } else {
                // The helper is empty; this branch only leaves uniqueElements null.
                doNothing(newActionSet);
            }

            // The four navigation types share one factory that reads the navigation kind and
            // target itself. The navigation, exec, delay and cursor branches ignore targets
            // entirely.
            if ((actionType.equals(EventActionType.NAVIGATE_LINK))
                    || (actionType.equals(EventActionType.NAVIGATE_PREVIOUS_SCREEN))
                    || (actionType.equals(EventActionType.NAVIGATE_URL))
                    || (actionType.equals(EventActionType.NAVIGATE_SCENARIO))) {
                eventAction = createNavigationAction(actionType, newActionSet);
            } else if (actionType.equals(EventActionType.EXEC_ACTION)) {
                eventAction = createExecAction(newActionSet);
            } else if (actionType.equals(EventActionType.SHOW_ELEMENT)) {
                eventAction = createShowAction(uniqueElements);
            } else if (actionType.equals(EventActionType.HIDE_ELEMENT)) {
                eventAction = createHideAction(uniqueElements);
            } else if (actionType.equals(EventActionType.SET_ACTIVE_PANEL)) {
                eventAction = createSetPanelAction(uniqueElements);
            } else if (actionType.equals(EventActionType.STYLE_ELEMENT)) {
                // From here on, enable, delay, play-audio and cursor take their parameters from
                // newActionSet. Style, scroll, value, select, move, resize, insert and rotate read
                // from the operation's own settings instead, so callers must fill the matching
                // bag.
                eventAction = createStyleAction(newActionSet, uniqueElements);
            } else if (actionType.equals(EventActionType.ENABLE_ELEMENT)) {
                eventAction = createEnableAction(newActionSet, uniqueElements);
            } else if (actionType.equals(EventActionType.FOCUS_ELEMENT)) {
                eventAction = createFocusAction(uniqueElements);
            } else if (actionType.equals(EventActionType.SCROLL_TO_ELEMENT)) {
                eventAction = createScrollAction(newActionSet, uniqueElements);
            } else if (actionType.equals(EventActionType.VALUE_ELEMENT)) {
                eventAction = createValueAction(newActionSet, uniqueElements);
            } else if (actionType.equals(EventActionType.SELECT_ELEMENT)) {
                eventAction = createSelectAction(newActionSet, uniqueElements);
            } else if (actionType.equals(EventActionType.DELAY_TIME)) {
                eventAction = createDelayAction(newActionSet);
            } else if (actionType.equals(EventActionType.MOVE_ELEMENT)) {
                eventAction = createMoveAction(newActionSet, uniqueElements);
            } else if (actionType.equals(EventActionType.RESIZE_ELEMENT)) {
                eventAction = createResizeAction(newActionSet, uniqueElements);
            } else if (actionType.equals(EventActionType.INSERT_INTO_ELEMENT)) {
                eventAction = createInsertAction(newActionSet, uniqueElements);
            } else if (actionType.equals(EventActionType.ROTATE_ELEMENT)) {
                eventAction = createRotateAction(newActionSet, uniqueElements);
            } else if (actionType.equals(EventActionType.PLAY_AUDIO)) {
                eventAction = createPlayAudioAction(newActionSet, uniqueElements);
            } else if (actionType.equals(EventActionType.CHANGE_CURSOR)) {
                eventAction = createCursorAction(newActionSet);
            }

            // Only the filter and its options are copied from the template. A null eventAction
            // from an unmatched type skips this step.
            if (actionFilter != null && eventAction != null) {
                eventAction.setFilter(actionFilter.getFilter());
                eventAction.setFilterOptions(actionFilter.getFilterOptions());
            }

        return eventAction;
    }

    /**
     * Keeps one element per UUID, and a later element with the same UUID replaces the earlier one:
     * [A(u1), B(u2), C(u1)] gives B and C. The result follows HashMap iteration order, not input
     * order. All elements with a null UUID collapse into one, since HashMap accepts a null key.
     */
    private List<ModelElement> deduplicateByIdentifier(List<ModelElement> targets) {
        Map<String, ModelElement> map = new HashMap<>();
        for (ModelElement target : targets) {
            map.put(target.getUuid(), target);
        }
        return new ArrayList<>(map.values());
    }

    private void doNothing(SharedPropertyBag newActionSet) {
    }

    /**
     * Reads NAVIGATION_TYPE from the operation settings, not from newActionSet. Link and
     * previous-screen navigations receive the cached transition, while URL and scenario
     * navigations do not. Any type outside the four navigation cases returns null, but
     * createAction routes only those four here.
     */
    private EventAction createNavigationAction(final EventActionType actionType, final SharedPropertyBag newActionSet) {

        final NavigationEventType navType = settings.getTyped(NavigationEventType.class, NAVIGATION_TYPE.name());
        EventAction eventAction = null;
            // The type of TARGET depends on the kind of navigation. It is an ScreenAction for a
            // link, a String for a URL and a Scenario for a scenario. The previous-screen action
            // reads no TARGET.
            if (actionType.equals(EventActionType.NAVIGATE_LINK)) {
                eventAction = new LinkNavigation(settings.getTyped(ScreenAction.class, TARGET.name()),
                                                     navType, this.transition);
            } else if (actionType.equals(EventActionType.NAVIGATE_PREVIOUS_SCREEN)) {
                eventAction = new PreviousScreenNavigation(navType, this.transition);
            } else if (actionType.equals(EventActionType.NAVIGATE_URL)) {
                eventAction = new UrlNavigation(settings.getTyped(String.class, TARGET.name()),
                                                    navType);
            } else if (actionType.equals(EventActionType.NAVIGATE_SCENARIO)) {
                eventAction = new ScenarioNavigation(settings.getTyped(Scenario.class, TARGET.name()),
                                                    navType);
            }

        return eventAction;
    }

    /**
     * Returns null when the EXEC_ACTION list is empty; otherwise the whole list is wrapped in one
     * ExecCommandAction. Only the first item is inspected: if it is FBOData, it is added through
     * addFboData to every attribute of its target business object. Later items are never
     * registered.
     */
    private EventAction createExecAction(final SharedPropertyBag newActionSet) {
        ExecCommandAction eventAction = null;

        // The stored value must be an ArrayList or this cast throws ClassCastException; element
        // types are not checked by the cast.
        final List<AbstractExpressionItem> execActions = (ArrayList<AbstractExpressionItem>) newActionSet
                .getTyped(List.class, EXEC_ACTION.name());

        if (execActions.size() > 0) {
            final AbstractExpressionItem firstExecAction = ((ArrayList<AbstractExpressionItem>) execActions).get(0);
            eventAction = new ExecCommandAction(execActions);

            if (firstExecAction instanceof FBOData) {
                final List<ObjectAttribute> attributes =
                        ((FBOData) firstExecAction).getTargetBusinessObject().getAttributes();
                for (final ObjectAttribute attribute : (ArrayList<ObjectAttribute>) attributes) {
                    attribute.addFboData((FBOData) firstExecAction);
                }
            }
        }
        return eventAction;
    }

    private EventAction createShowAction(final List<ModelElement> targets) {
        final ShowAction eventAction = new ShowAction(targets);
        // Without an effect, the action keeps whatever its constructor set.
        if (effects != null) {
            eventAction.setEffect(effects);
        }

        return eventAction;
    }

    private EventAction createHideAction(final List<ModelElement> targets) {
        final HideElementEvent eventAction = new HideElementEvent(targets);
        if (effects != null) {
            eventAction.setEffect(effects);
        }

        return eventAction;
    }

    private EventAction createSetPanelAction(final List<ModelElement> targets) {
        SetActivePanelAction setPanelAction = null;
        // No second value is given to the constructor; the transition, when present, is set
        // afterwards.
        setPanelAction = new SetActivePanelAction(targets, null);
        if (transition != null) {
            setPanelAction.setTransition(transition);
        }
        return setPanelAction;
    }

    private EventAction createStyleAction(final SharedPropertyBag newActionSet,
                                               final List<ModelElement> targets) {
        // Both style lists come from the operation settings under CSS_STYLES and CSS_PROPERTIES,
        // not from newActionSet, and they are passed as raw List values.
        final ChangeStyleCase eventAction = new ChangeStyleCase(
                targets,
                settings.getTyped(List.class, CSS_STYLES.name()),
                settings.getTyped(List.class, CSS_PROPERTIES.name()));

        if (effects != null) {
            eventAction.setEffect(effects);
        }

        return eventAction;
    }

    private EventAction createEnableAction(final SharedPropertyBag newActionSet,
                                                final List<ModelElement> targets) {
        // ENABLE is read from newActionSet, unlike most element actions, which use settings.
        return new EnableElementEvent(targets,
                newActionSet.getTyped(Boolean.class, ENABLE.name()));
    }

    private EventAction createFocusAction(final List<ModelElement> targets) {
        return new FocusAction(targets);
    }

    private EventAction createScrollAction(final SharedPropertyBag newActionSet,
                                                final List<ModelElement> targets) {
        // The scroll type comes from settings, and the cached effect is attached afterwards only
        // when present.
        final ScrollToAction eventAction = new ScrollToAction(targets,
                settings.getTyped(IScrollTo.ApiScrollType.class, SCROLL.name()));

        if (effects != null) {
            eventAction.setEffect(effects);
        }

        return eventAction;
    }

    private EventAction createValueAction(final SharedPropertyBag newActionSet,
                                               final List<ModelElement> target) {
        // Value and select actions read the same VALUE and VALUE_TYPE keys, so one settings bag
        // describes either kind.
        return new SetValueAction(target,
                settings.getTyped(AbstractExpressionItem.class, VALUE.name()),
                settings.getTyped(DefaultActionValueType.class, VALUE_TYPE.name()));
    }

    private EventAction createSelectAction(final SharedPropertyBag newActionSet,
                                                final List<ModelElement> target) {
        return new SelectElementAction(target,
                settings.getTyped(AbstractExpressionItem.class, VALUE.name()),
                settings.getTyped(DefaultActionValueType.class, VALUE_TYPE.name()));
    }

    private EventAction createDelayAction(final SharedPropertyBag newActionSet) {
        // DELAY is read as a Long from newActionSet and passed unchanged to DelayEvent.
        return new DelayEvent(newActionSet.getTyped(Long.class, DELAY.name()));
    }

    private EventAction createMoveAction(final SharedPropertyBag newActionSet,
                                              final List<ModelElement> targets) {
        final MoveActionValueType topType = settings.getTyped(MoveActionValueType.class, TOP_TYPE.name());
        final MoveActionValueType leftType = settings.getTyped(MoveActionValueType.class, LEFT_TYPE.name());
        final AbstractExpressionItem top = settings.getTyped(AbstractExpressionItem.class, TOP.name());
        final AbstractExpressionItem left = settings.getTyped(AbstractExpressionItem.class, LEFT.name());
        // CONSTRAINT is unboxed into a primitive boolean, so the setting must be present; a null
        // value throws NullPointerException here.
        final boolean moveConstraint = settings.getTyped(Boolean.class, CONSTRAINT.name());

        // The sixth argument is always false here; only the constraint flag varies per call.
        final MoveElementAction eventAction = new MoveElementAction(targets, top, topType, left,
                leftType, false, moveConstraint);

        if (effects != null) {
            eventAction.setEffect(effects);
        }

        return eventAction;
    }

    private EventAction createResizeAction(final SharedPropertyBag newActionSet,
                                                final List<ModelElement> target) {

        // Width and height each pair an expression with a value type, mirroring move's top and
        // left, and all four come from settings.
        final ResizeActionValueType widthType = settings.getTyped(ResizeActionValueType.class, WIDTH_TYPE.name());
        final ResizeActionValueType heightType = settings.getTyped(ResizeActionValueType.class, HEIGHT_TYPE.name());
        final AbstractExpressionItem width = settings.getTyped(AbstractExpressionItem.class, WIDTH.name());
        final AbstractExpressionItem height = settings.getTyped(AbstractExpressionItem.class, HEIGHT.name());

        final ResizeElementAction eventAction = new ResizeElementAction(target, width,
                widthType, height, heightType);

        if (effects != null) {
            eventAction.setEffect(effects);
        }

        return eventAction;
    }

    private EventAction createInsertAction(final SharedPropertyBag newActionSet,
                                                final List<ModelElement> target) {
        // The container comes from settings under INSERT_INTO, while targets are the deduplicated
        // list.
        return new InsertIntoElementEvent(target,
                settings.getTyped(ContainerComponent.class, INSERT_INTO.name()));
    }

    private EventAction createRotateAction(final SharedPropertyBag newActionSet,
                                              final List<ModelElement> targets) {
        // The angle expression and its value type both come from settings; the effect is attached
        // afterwards only when non-null.
        final RotateElementAction eventAction = new RotateElementAction(targets, settings.getTyped(AbstractExpressionItem.class, ANGLE.name()),
                settings.getTyped(RotateActionValueType.class, ANGLE_TYPE.name()));

        if (effects != null) {
            eventAction.setEffect(effects);
        }
        return eventAction;
    }

    private EventAction createPlayAudioAction(final SharedPropertyBag newActionSet,
                                              final List<ModelElement> targets) {
        // Targets pass through a raw List cast, so the generic type is not checked here; PLAY
        // comes from newActionSet.
        return new PlayAudioAction((List) targets, newActionSet.getTyped(Boolean.class, PLAY.name()));
    }

    private EventAction createCursorAction(final SharedPropertyBag newActionSet) {
        // The cursor type is the only parameter, because cursor actions take no targets.
        return new ChangeCursorEvent(newActionSet.getTyped(CursorEventType.class, CURSOR_TYPE.name()));
    }

    @Override
    public SharedPropertyBag getSettings() {
        // Works on the bag returned by the base class, adds keys to it in place, and returns that
        // same object.
        final SharedPropertyBag set = super.getSettings();

        // TYPE checks how deep the existing selection goes. No CASE means a new case, a CASE but
        // no BLOCK means a new block, and a BLOCK but no ACTION_TYPE means a new action. All three
        // present means the action is modified.
        final EventOperationType type;
        if (set.get(CASE.name()) == null) {
            type = EventOperationType.NEW_CASE;
        } else if (set.get(BLOCK.name()) == null) {
            type = EventOperationType.NEW_BLOCK;
        } else if (set.get(ACTION_TYPE.name()) == null) {
            type = EventOperationType.NEW_ACTION;
        } else {
            type = EventOperationType.MODIFY_ACTION;
        }

        // EVENT_TYPE_NAME uses different tests: it is NEW_CASE only when both EVENT and
        // ACTION_TYPE are missing, and it never looks at BLOCK. A bag holding EVENT or ACTION_TYPE
        // but no CASE yields TYPE NEW_CASE and EVENT_TYPE_NAME NEW_BLOCK, while an empty bag
        // yields NEW_CASE for both.
        final EventOperationType eventType;
        if ((set.get(EVENT.name()) == null)
            && (set.get(ACTION_TYPE.name()) == null)) {
            eventType = EventOperationType.NEW_CASE;
        } else if (set.get(CASE.name()) == null) {
            eventType = EventOperationType.NEW_BLOCK;
        } else if (set.get(ACTION_TYPE.name()) == null) {
            eventType = EventOperationType.NEW_ACTION;
        } else {
            eventType = EventOperationType.MODIFY_ACTION;
        }

        set.put(MODEL.name(), this.target);
        set.put(TYPE.name(), type);
        set.put(EVENT_TYPE_NAME.name(), eventType);
        // Screens are read from projectModel, which the base constructor resolved from the edited
        // element.
        set.put(SCREEN_LIST.name(), projectModel.getScreens());

        // ACTION_TYPE is read here as an EventAction. When it is a link navigation, its screen is
        // also put under SCREEN.
        final EventAction action = set.getTyped(EventAction.class, ACTION_TYPE.name());

        if (action != null && action instanceof LinkNavigation) {
            LinkNavigation navAction = (LinkNavigation) action;
            set.put(SCREEN.name(), navAction.getScreen());
        }

        // The business objects are copied before sorting, so the project's own list keeps its
        // order. Names are compared with String.compareTo, which is case-sensitive, so "Zone"
        // sorts before "account".
        final List<BusinessObject> businessObjects = new ArrayList<>(this.projectModel.getBusinessObjects());
        businessObjects.sort((first, second) -> first.getName().compareTo(second.getName()));
        set.put(DATAMASTER.name(), businessObjects);

        return set;
    }

    @Override
    public PropertyBag createResult(SharedPropertyBag set) {
        // Adds nothing to the base result.
        return super.createResult(set);
    }

    public MetricTypes getMetricType() {
        // Every subclass reports this same metric type unless it overrides the method.
        return MetricTypes.JP_OP;
    }
}
