/*
 * Routes every event action kind to its own translator in both directions, for two project
 * formats. In the ProjectState format, toElement picks a translator by the action's runtime class
 * and then stamps execution type and delay onto the result. fromElement picks a translator by the
 * element's name through EventActionType and reads those two attributes back only for projects at
 * 6.6.0 or later. The TranslatorsUtilities format, getElementObject and loadObject, routes its own
 * action classes the same way but adds no execution type or delay of its own. Both paths reach
 * every translator through its shared getInstance.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.events.ChangeCursorEvent;
import com.synezo.evc.model.events.ChangeStyleCase;
import com.synezo.evc.model.events.DelayEvent;
import com.synezo.evc.model.events.EnableElementEvent;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.ExecCommandAction;
import com.synezo.evc.model.events.FocusAction;
import com.synezo.evc.model.events.HideElementEvent;
import com.synezo.evc.model.events.InsertIntoElementEvent;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.evc.model.events.MoveElementAction;
import com.synezo.evc.model.events.PlayAudioAction;
import com.synezo.evc.model.events.PreviousScreenNavigation;
import com.synezo.evc.model.events.ResizeElementAction;
import com.synezo.evc.model.events.RotateElementAction;
import com.synezo.evc.model.events.ScenarioNavigation;
import com.synezo.evc.model.events.ScrollToAction;
import com.synezo.evc.model.events.SelectElementAction;
import com.synezo.evc.model.events.SetActivePanelAction;
import com.synezo.evc.model.events.SetValueAction;
import com.synezo.evc.model.events.ShowAction;
import com.synezo.evc.model.events.UrlNavigation;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.prototyper.api.ui.event.EventExecutionType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;

import org.jdom2.Element;

public class EventActionTranslator implements ComponentRefTranslator<EventAction> {

    protected static EventActionTranslator instance = null;

    /**
     * Lazily creates one shared translator; all dispatch in this class likewise goes through
     * getInstance calls rather than new instances.
     */
    public static EventActionTranslator getInstance() {
        if (instance == null) {
            instance = new EventActionTranslator();
        }
        return instance;
    }

    @Override
    public Element toElement(EventAction action, List<Exception> warnings, ProjectState settings) throws SiteXmlSchemaException {
        // Stays null until a branch matches; the final else throws, so past the chain elem holds
        // whatever the chosen translator returned.
        Element elem = null;
        // The instanceof chain is tried top to bottom, so if one action class extends another
        // listed here the first match wins; a new action kind needs its own branch here and a
        // matching case in fromElement, or writing it raises SiteXmlSchemaException.
        if (action instanceof LinkNavigation) {
            elem = NavigationToScreenTranslator.getInstance().toElement((LinkNavigation) action, warnings, settings);

        } else if (action instanceof PreviousScreenNavigation) {
            // PreviousScreenNavigation and UrlNavigation go to two different navigation
            // translators; fromElement maps NAVIGATE_PREVIOUS_SCREEN and NAVIGATE_URL to the same
            // pair, so both directions stay in step.
            elem = NavigationEventTranslator.getInstance().toElement((PreviousScreenNavigation) action, warnings, settings);

        } else if (action instanceof UrlNavigation) {
            elem = NavigationEventTranslator2.getInstance().toElement((UrlNavigation) action, warnings, settings);

        } else if (action instanceof ScenarioNavigation) {
            elem = NavigationToScenarioTranslator.getInstance().toElement((ScenarioNavigation) action, warnings, settings);

        } else if (action instanceof ExecCommandAction) {
            elem = EventTranslator.getInstance().toElement((ExecCommandAction) action, warnings, settings);

        } else if (action instanceof ShowAction) {
            elem = SlideEventTranslator.getInstance().toElement((ShowAction) action, warnings, settings);

        } else if (action instanceof HideElementEvent) {
            // A hide is written through EventTranslator2 in every case, while reading one may go
            // through TransitionEventTranslator or an older EventTranslator2 parse depending on
            // its target and the project version.
            elem = EventTranslator2.getInstance().toElement((HideElementEvent) action, warnings, settings);

        } else if (action instanceof SetActivePanelAction) {
            elem = TransitionEventTranslator.getInstance().toElement((SetActivePanelAction) action, warnings, settings);

        } else if (action instanceof ChangeStyleCase) {
            elem = StyledEventTranslator.getInstance().toElement((ChangeStyleCase) action, warnings, settings);

        } else if (action instanceof EnableElementEvent) {
            elem = EnableElementTranslator.getInstance().toElement((EnableElementEvent) action, warnings, settings);

        } else if (action instanceof FocusAction) {
            // FocusAction is written by ScrollEventTranslator, the same translator fromElement
            // uses for FOCUS_ELEMENT, while ScrollToAction has a translator of its own.
            elem = ScrollEventTranslator.getInstance().toElement((FocusAction) action, warnings, settings);

        } else if (action instanceof ScrollToAction) {
            elem = ScrollToTranslator.getInstance().toElement((ScrollToAction) action, warnings, settings);

        } else if (action instanceof SetValueAction) {
            // SetValueAction pairs with ImageEventTranslator and SelectElementAction with
            // ItemValueEventTranslator; fromElement maps VALUE_ELEMENT and SELECT_ELEMENT to the
            // same two.
            elem = ImageEventTranslator.getInstance().toElement((SetValueAction) action, warnings, settings);

        } else if (action instanceof SelectElementAction) {
            elem = ItemValueEventTranslator.getInstance().toElement((SelectElementAction) action, warnings, settings);

        } else if (action instanceof DelayEvent) {
            elem = DelayEventTranslator.getInstance().toElement((DelayEvent) action, warnings, settings);

        } else if (action instanceof MoveElementAction){
            elem = MoveEventTranslator.getInstance().toElement((MoveElementAction) action, warnings, settings);
        }
        else if (action instanceof ResizeElementAction){
            elem = ResizeActionTranslator.getInstance().toElement((ResizeElementAction) action, warnings, settings);
        }
        else if (action instanceof InsertIntoElementEvent){
            elem = TargetedItemsEventTranslator.getInstance().toElement((InsertIntoElementEvent)action, warnings, settings);
        }
        else if (action instanceof RotateElementAction){
            elem = RotateActionTranslator.getInstance().toElement((RotateElementAction) action, warnings, settings);
        }
        else if (action instanceof PlayAudioAction){
            elem = PlayAudioTranslator.getInstance().toElement((PlayAudioAction) action, warnings, settings);
        }
        else if (action instanceof ChangeCursorEvent){
            elem = CursorEventTranslator.getInstance().toElement((ChangeCursorEvent) action, warnings, settings);
        }
        else {
            // The message embeds the action's toString, so an unsupported kind is reported instead
            // of silently skipped, and no attributes are written.
            throw new SiteXmlSchemaException(action + " is not representable");
        }

        // Applied after dispatch so every kind carries these two attributes; the stored name is
        // what getEventType turns back into a type when reading.
        elem.setAttribute("execType", action.getExecutionType().getName());
        // The delay is written as a decimal long, e.g. 1500 becomes "1500", which Long.parseLong
        // reads back.
        elem.setAttribute("delayAction", String.valueOf(action.getDelay()));
        return elem;
    }

    @Override
    public EventAction fromElement(Element elem, Object handler, ProjectState projectState) throws SiteXmlSchemaException {
        EventAction action = null;
        // Only the element name selects the kind, so the name each translator gives its element
        // must map to an EventActionType; EnableElementTranslator, for instance, names it with
        // getActionType().toString().
        EventActionType type = EventActionType.getEventActionType(elem.getName());
        if (type == null) {
            // An element whose name matches no action kind yields null instead of an exception, so
            // callers have to handle a null action.
            return null;
        }

        switch (type) {
            case STYLE_ELEMENT:
                // Each case hands over the same element, handler and project state; the handler
                // argument reaches the chosen translator unchanged.
                action = StyledEventTranslator.getInstance().fromElement(elem, handler, projectState);
                break;
            case ENABLE_ELEMENT:
                // EnableElementTranslator.fromElement returns null when none of its target ids
                // resolve, and that null passes straight through this method.
                action = EnableElementTranslator.getInstance().fromElement(elem, handler, projectState);
                break;
            case EXEC_ACTION:
                action = EventTranslator.getInstance().fromElement(elem, handler, projectState);
                break;
            case FOCUS_ELEMENT:
                // Projects before 5.5.1 store focus actions in a different shape, read by
                // parseScrollEvent; 5.5.1 itself and later use fromElement.
                if (projectState.getSettings().compareTo(new ProjectVersion(5, 5, 1)) < 0) {
                    action = ScrollEventTranslator.getInstance().parseScrollEvent(elem, handler, projectState);
                } else {
                    action = ScrollEventTranslator.getInstance().fromElement(elem, handler, projectState);
                }
                break;
            case SCROLL_TO_ELEMENT:
                action = ScrollToTranslator.getInstance().fromElement(elem, handler, projectState);
                break;
            case HIDE_ELEMENT:
                // A hide aimed at a TabPanel is read as a hidden event by
                // TransitionEventTranslator, the translator that also handles SET_ACTIVE_PANEL;
                // this check comes before the version check, so it applies to projects of any
                // version.
                if (isItemActionType(elem, projectState)) {
                    action = TransitionEventTranslator.getInstance().parseHiddenEvent(elem, handler, projectState);
                } else if (projectState.getSettings().compareTo(new ProjectVersion(6, 8, 0)) <= 0) {
                    action = EventTranslator2.getInstance().parseEventItem(elem, handler, projectState);

                } else {
                    action = EventTranslator2.getInstance().fromElement(elem, handler, projectState);
                }
                break;
            case NAVIGATE_SCENARIO:
                action = NavigationToScenarioTranslator.getInstance().fromElement(elem, handler, projectState);
                break;
            case NAVIGATE_LINK:
                action = NavigationToScreenTranslator.getInstance().fromElement(elem, handler, projectState);
                break;
            case NAVIGATE_PREVIOUS_SCREEN:
                action = NavigationEventTranslator.getInstance().fromElement(elem, handler, projectState);
                break;
            case NAVIGATE_URL:
                action = NavigationEventTranslator2.getInstance().fromElement(elem, handler, projectState);
                break;
            case SHOW_ELEMENT:
                action = SlideEventTranslator.getInstance().fromElement(elem, handler, projectState);
                break;
            case SET_ACTIVE_PANEL:
                action = TransitionEventTranslator.getInstance().fromElement(elem, handler, projectState);
                break;
            case SELECT_ELEMENT:
                action = ItemValueEventTranslator.getInstance().fromElement(elem, handler, projectState);
                break;
            case VALUE_ELEMENT:
                action = ImageEventTranslator.getInstance().fromElement(elem, handler, projectState);
                break;
            case DELAY_TIME:
                action = DelayEventTranslator.getInstance().fromElement(elem,handler,projectState);
                break;
            case MOVE_ELEMENT:
                action = MoveEventTranslator.getInstance().fromElement(elem,handler,projectState);
                break;
            case RESIZE_ELEMENT:
                action = ResizeActionTranslator.getInstance().fromElement(elem,handler,projectState);
                break;
            case INSERT_INTO_ELEMENT:
                action = TargetedItemsEventTranslator.getInstance().fromElement(elem,handler,projectState);
                break;
            case ROTATE_ELEMENT:
                action = RotateActionTranslator.getInstance().fromElement(elem,handler,projectState);
                break;
            case PLAY_AUDIO:
                action = PlayAudioTranslator.getInstance().fromElement(elem, handler,projectState);
                break;
            case CHANGE_CURSOR:
                action = CursorEventTranslator.getInstance().fromElement(elem, handler, projectState);
                break;
            // Kinds with no case here leave action null, and the method returns null without
            // touching execType or delayAction.
            default:
                break;
        }

        // Execution type and delay are only stored from 6.6.0 on
        if (action != null) {
            // For projects before 6.6.0 the action keeps the execution type and delay it was
            // created with. From 6.6.0 on both attributes are expected, and Long.parseLong throws
            // NumberFormatException on a missing or non-numeric delayAction, an unchecked
            // exception rather than SiteXmlSchemaException.
            if (projectState.getSettings().compareTo(new ProjectVersion(6, 6, 0)) >= 0) {
                action.setExecutionType(EventExecutionType.getEventType(elem.getAttributeValue("execType")));
                action.setDelay(Long.parseLong(elem.getAttributeValue("delayAction")));
            }
        }

        return action;
    }

    @Override
    public List<EventAction> fromElementList(Element elem, Object handler,
            ProjectState projectState) {
        return null;
    }


    /**
     * Looks up the element named by the item attribute; if the lookup gives null, instanceof is
     * false and the hide goes through the version-based parsing instead.
     */
    private boolean isItemActionType(Element element, ProjectState projectState) {
        ModelElement item = projectState.getElementById(element.getAttributeValue("item"));
        return item instanceof TabPanel;
    }

    /* The older project format (TranslatorsUtilities), moved here from the 008 copy left out:
       the older case blocks write and read their actions through these, each kind by its older translator. */

    /** Dispatches on the runtime class; any other action raises MalformedSiteXml. */
    public org.jdom2.Element getElementObject(EventAction eventAction,
            com.synezo.evc.model.projects.TranslatorsUtilities utils)
            throws com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml {
        // No execType or delayAction attribute is added here, unlike toElement, so the result is
        // exactly what the chosen translator built.
        if (eventAction instanceof com.synezo.evc.model.events.ScreenNavigationEvent) {
            return ScreenNavigationTranslator.getInstance().getElementObject((com.synezo.evc.model.events.ScreenNavigationEvent) eventAction, utils);
        } else if (eventAction instanceof com.synezo.evc.model.events.PreviousScreenNavigationEvent) {
            return PreviousScreenNavigationTranslator.getInstance().getElementObject((com.synezo.evc.model.events.PreviousScreenNavigationEvent) eventAction, utils);
        } else if (eventAction instanceof com.synezo.evc.model.events.URLNavigationEvent) {
            return URLNavigationTranslator.getInstance().getElementObject((com.synezo.evc.model.events.URLNavigationEvent) eventAction, utils);
        } else if (eventAction instanceof com.synezo.evc.model.events.ExecEvent) {
            return ExecEventTranslator.getInstance().getElementObject((com.synezo.evc.model.events.ExecEvent) eventAction, utils);
        } else if (eventAction instanceof com.synezo.evc.model.events.HideElementActionEvent) {
            return HideElementEventTranslator.getInstance().getElementObject((com.synezo.evc.model.events.HideElementActionEvent) eventAction, utils);
        } else if (eventAction instanceof com.synezo.evc.model.events.SetActivePanelActionEvent) {
            return SetActivePanelEventTranslator.getInstance().getElementObject((com.synezo.evc.model.events.SetActivePanelActionEvent) eventAction, utils);
        } else if (eventAction instanceof com.synezo.evc.model.events.StyleElementActionEvent) {
            return StyleElementEventTranslator.getInstance().getElementObject((com.synezo.evc.model.events.StyleElementActionEvent) eventAction, utils);
        } else if (eventAction instanceof com.synezo.evc.model.events.EnableElementActionEvent) {
            return EnableElementEventTranslator.getInstance().getElementObject((com.synezo.evc.model.events.EnableElementActionEvent) eventAction, utils);
        } else if (eventAction instanceof com.synezo.evc.model.events.SetFocusElementActionEvent) {
            return SetFocusElementEventTranslator.getInstance().getElementObject((com.synezo.evc.model.events.SetFocusElementActionEvent) eventAction, utils);
        } else if (eventAction instanceof com.synezo.evc.model.events.SetValueElementActionEvent) {
            return SetValueElementEventTranslator.getInstance().getElementObject((com.synezo.evc.model.events.SetValueElementActionEvent) eventAction, utils);
        } else if (eventAction instanceof com.synezo.evc.model.events.SelectValueElementActionEvent) {
            return SelectValueElementEventTranslator.getInstance().getElementObject((com.synezo.evc.model.events.SelectValueElementActionEvent) eventAction, utils);
        } else if (eventAction instanceof com.synezo.evc.model.events.DelayActionEvent) {
            // DelayEventTranslator serves both formats: toElement hands it a DelayEvent, while
            // this branch hands it a DelayActionEvent.
            return DelayEventTranslator.getInstance().getElementObject((com.synezo.evc.model.events.DelayActionEvent) eventAction, utils);
        } else if (eventAction instanceof com.synezo.evc.model.events.MoveElementActionEvent) {
            return MoveElementEventTranslator.getInstance().getElementObject((com.synezo.evc.model.events.MoveElementActionEvent) eventAction, utils);
        } else if (eventAction instanceof com.synezo.evc.model.events.InsertIntoElementActionEvent) {
            return InsertIntoElementEventTranslator.getInstance().getElementObject((com.synezo.evc.model.events.InsertIntoElementActionEvent) eventAction, utils);
        } else {
            throw new com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml(eventAction + " is not representable");
        }
    }

    /** The action kind is the element's name; an unknown name gives null. */
    public EventAction loadObject(org.jdom2.Element parent, Object parentObject,
            com.synezo.evc.model.projects.TranslatorsUtilities utils)
            throws com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml {
        EventActionType actionType = EventActionType.getEventActionType(parent.getName());
        if (actionType == null) {
            return null;
        }
        EventAction loadEventAction = null;
        // Only fourteen kinds have cases here; others such as SHOW_ELEMENT, SCROLL_TO_ELEMENT,
        // NAVIGATE_SCENARIO, RESIZE_ELEMENT, ROTATE_ELEMENT, PLAY_AUDIO and CHANGE_CURSOR reach
        // default and give null.
        switch (actionType) {
        case NAVIGATE_LINK:
            // Each case mirrors one branch of getElementObject, so an action written there is read
            // back here by the same translator.
            loadEventAction = ScreenNavigationTranslator.getInstance().loadObject(parent, parentObject, utils);
            break;
        case NAVIGATE_PREVIOUS_SCREEN:
            loadEventAction = PreviousScreenNavigationTranslator.getInstance().loadObject(parent, parentObject, utils);
            break;
        case NAVIGATE_URL:
            loadEventAction = URLNavigationTranslator.getInstance().loadObject(parent, parentObject, utils);
            break;
        case EXEC_ACTION:
            loadEventAction = ExecEventTranslator.getInstance().loadObject(parent, parentObject, utils);
            break;
        case HIDE_ELEMENT:
            // A hide action aimed at a tab is the older form of showing another panel.
            if (isTabTarget(parent, utils)) {
                // SetActivePanelEventTranslator thus handles both this form and SET_ACTIVE_PANEL,
                // much as TransitionEventTranslator does in fromElement for a TabPanel target.
                loadEventAction = SetActivePanelEventTranslator.getInstance().loadOldShowPanelAction(parent, parentObject, utils);
            } else {
                loadEventAction = HideElementEventTranslator.getInstance().loadObject(parent, parentObject, utils);
            }
            break;
        case SET_ACTIVE_PANEL:
            loadEventAction = SetActivePanelEventTranslator.getInstance().loadObject(parent, parentObject, utils);
            break;
        case STYLE_ELEMENT:
            loadEventAction = StyleElementEventTranslator.getInstance().loadObject(parent, parentObject, utils);
            break;
        case ENABLE_ELEMENT:
            loadEventAction = EnableElementEventTranslator.getInstance().loadObject(parent, parentObject, utils);
            break;
        case FOCUS_ELEMENT:
            loadEventAction = SetFocusElementEventTranslator.getInstance().loadObject(parent, parentObject, utils);
            break;
        case VALUE_ELEMENT:
            loadEventAction = SetValueElementEventTranslator.getInstance().loadObject(parent, parentObject, utils);
            break;
        case DELAY_TIME:
            loadEventAction = DelayEventTranslator.getInstance().loadObject(parent, parentObject, utils);
            break;
        case SELECT_ELEMENT:
            loadEventAction = SelectValueElementEventTranslator.getInstance().loadObject(parent, parentObject, utils);
            break;
        case MOVE_ELEMENT:
            loadEventAction = MoveElementEventTranslator.getInstance().loadObject(parent, parentObject, utils);
            break;
        case INSERT_INTO_ELEMENT:
            loadEventAction = InsertIntoElementEventTranslator.getInstance().loadObject(parent, parentObject, utils);
            break;
        default:
            break;
        }
        // Unlike fromElement, no execution type or delay is read here, so the action keeps the
        // values it was created with.
        return loadEventAction;
    }

    /**
     * Tests for Tab, while isItemActionType tests TabPanel; a null lookup result gives false, and
     * the hide is then read by HideElementEventTranslator.
     */
    private boolean isTabTarget(org.jdom2.Element parent, com.synezo.evc.model.projects.TranslatorsUtilities utils) {
        Object aModel = utils.getElementFromCurrentProject(parent.getAttributeValue("item"));
        return aModel instanceof com.synezo.evc.model.actions.Tab;
    }
}
