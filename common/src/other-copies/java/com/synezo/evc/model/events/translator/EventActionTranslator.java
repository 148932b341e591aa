/*
 * Dispatches event actions to per-type translators. Writing picks a translator by the action's
 * runtime class. Reading maps the element's name to an EventActionType and calls the matching
 * translator's loadObject. The per-type translators name their elements after the action type,
 * which is what lets the name read back here select the right branch. Hide actions aimed at a Tab
 * are read as set-active-panel actions instead, and unknown element names yield null, which
 * EventCaseBlockTranslator discards.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.events.DelayActionEvent;
import com.synezo.evc.model.events.EnableElementActionEvent;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.ExecEvent;
import com.synezo.evc.model.events.HideElementActionEvent;
import com.synezo.evc.model.events.InsertIntoElementActionEvent;
import com.synezo.evc.model.events.MoveElementActionEvent;
import com.synezo.evc.model.events.PreviousScreenNavigationEvent;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.events.SelectValueElementActionEvent;
import com.synezo.evc.model.events.SetActivePanelActionEvent;
import com.synezo.evc.model.events.SetFocusElementActionEvent;
import com.synezo.evc.model.events.SetValueElementActionEvent;
import com.synezo.evc.model.events.StyleElementActionEvent;
import com.synezo.evc.model.events.URLNavigationEvent;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom.Element;

/**
 * Singleton class in charge of translating actions to and from the project file
 */
public class EventActionTranslator implements IElementTranslator<EventAction> {
    /**
     * Shared instance, created by getInstance on its first call and reused afterwards.
     */
    protected static EventActionTranslator instance = null;

    public static EventActionTranslator getInstance() {
        if (instance == null) {
            instance = new EventActionTranslator();
        }
        return instance;
    }

    public EventActionTranslator() {
    }

    @Override
    public Element getElementObject(EventAction eventAction, TranslatorsUtilities utils) throws MalformedSiteXml {

        // The instanceof tests run in order and the first match wins, so a subclass must be tested
        // before its superclass to reach its own translator.
        if (eventAction instanceof ScreenNavigationEvent) {
            return ScreenNavigationTranslator.getInstance().getElementObject((ScreenNavigationEvent) eventAction, utils);
        } else if (eventAction instanceof PreviousScreenNavigationEvent) {
            return PreviousScreenNavigationTranslator.getInstance().getElementObject((PreviousScreenNavigationEvent) eventAction, utils);
        } else if (eventAction instanceof URLNavigationEvent) {
            return URLNavigationTranslator.getInstance().getElementObject((URLNavigationEvent) eventAction, utils);
        } else if (eventAction instanceof ExecEvent) {
            return ExecEventTranslator.getInstance().getElementObject((ExecEvent) eventAction, utils);
        } else if (eventAction instanceof HideElementActionEvent) {
            return HideElementEventTranslator.getInstance().getElementObject((HideElementActionEvent) eventAction, utils);
        } else if (eventAction instanceof SetActivePanelActionEvent) {
            return SetActivePanelEventTranslator.getInstance().getElementObject((SetActivePanelActionEvent) eventAction, utils);
        } else if (eventAction instanceof StyleElementActionEvent) {
            return StyleElementEventTranslator.getInstance().getElementObject((StyleElementActionEvent) eventAction, utils);
        } else if (eventAction instanceof EnableElementActionEvent) {
            return EnableElementEventTranslator.getInstance().getElementObject((EnableElementActionEvent) eventAction, utils);
        } else if (eventAction instanceof SetFocusElementActionEvent) {
            return SetFocusElementEventTranslator.getInstance().getElementObject((SetFocusElementActionEvent) eventAction, utils);
        } else if (eventAction instanceof SetValueElementActionEvent) {
            return SetValueElementEventTranslator.getInstance().getElementObject((SetValueElementActionEvent) eventAction, utils);
        } else if (eventAction instanceof SelectValueElementActionEvent) {
            return SelectValueElementEventTranslator.getInstance().getElementObject((SelectValueElementActionEvent) eventAction, utils);
        } else if (eventAction instanceof DelayActionEvent) {
            return DelayEventTranslator.getInstance().getElementObject((DelayActionEvent) eventAction, utils);
        } else if (eventAction instanceof MoveElementActionEvent) {
            return MoveElementEventTranslator.getInstance().getElementObject((MoveElementActionEvent) eventAction, utils);
        } else if (eventAction instanceof InsertIntoElementActionEvent) {
            return InsertIntoElementEventTranslator.getInstance().getElementObject((InsertIntoElementActionEvent) eventAction, utils);
        } else {
            // An action class with no branch here cannot be saved, and the exception stops the
            // whole block from being written.
            throw new MalformedSiteXml(eventAction + " is not representable");
        }

    }

    @Override
    public EventAction loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        // The element name is the type string written by the per-type translators, e.g.
        // DelayEventTranslator uses event.getType().toString().
        String actionString = parent.getName();
        EventActionType actionType = EventActionType.getEventActionType(actionString);
        // Element names that getEventActionType does not recognise give null, and the caller skips
        // that child.
        if (actionType == null) {
            return null;
        }
        EventAction loadEventAction = null;
        // Each branch forwards the same element, parent object and utils to exactly one
        // translator.
        switch (actionType) {
        case NAVIGATE_LINK:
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
            // The target is resolved through the item attribute before a translator is chosen.
            if (isTabTarget (parent, utils)) {
                //If the target is a tab, load it as a set active panel action
                //instead of a hide action.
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
        // Action types that have no case above also yield null.
        default:
            break;
        }
        return loadEventAction;
    }

    /**
     * Returns true only when the item id resolves to a Tab; a null lookup result or any other
     * model gives false, so the element is read as a plain hide action.
     */
    private boolean isTabTarget(Element parent, TranslatorsUtilities utils) {
        String id = parent.getAttributeValue("item");
        AbstractModel aModel = utils.getElementFromCurrentProject(id);
        return aModel instanceof Tab;
    }

    /**
     * Method useless for this event
     */
    @Override
    public List<EventAction> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
        return null;
    }

}
