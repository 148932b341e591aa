/*
 * Converts an action that makes a tab the active panel to and from a JDOM element named after the
 * event type. The element stores the tab's uuid in the item attribute and may hold a transition
 * child. Reading resolves the uuid in the current project and casts the found element to Tab. A
 * second reader, loadOldShowPanelAction, maps the older show-panel format onto the same event
 * type.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.events.SetActivePanelActionEvent;
import com.synezo.evc.model.events.transition.Transition;
import com.synezo.evc.model.events.transition.translator.TransitionTranslator;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom2.Element;

/**
 * The Class SetActivePanelEventTranslator.
 */
public class SetActivePanelEventTranslator implements IElementTranslator<SetActivePanelActionEvent> {

    /**
     * The instance.
     */
    protected static SetActivePanelEventTranslator et = null;

    public static SetActivePanelEventTranslator getInstance() {
        if (et == null) {
            et = new SetActivePanelEventTranslator();
        }
        return et;
    }

    @Override
    public Element getElementObject(SetActivePanelActionEvent event, TranslatorsUtilities utils) throws MalformedSiteXml {
        // We create the child element
        Element eventActionElement = new Element(event.getType().toString());
        // The item is expected to be a Tab, and its uuid is what loadObject later resolves back to
        // the tab.
        eventActionElement.setAttribute("item", ((Tab) event.getItem()).getUuid());

        if (event.getTransition() != null) {
            // setContent replaces any existing children, and since the element is new, the
            // transition becomes its only child.
            eventActionElement.setContent(new TransitionTranslator().getElementObject(event.getTransition(), utils));
        }

        return eventActionElement;
    }

    @Override
    public SetActivePanelActionEvent loadObject(Element parent, Object parentObject, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        // We obtain the id
        String id = parent.getAttributeValue("item");

        // The transition is read before the item lookup, but it is discarded when the item id does
        // not resolve.
        Transition transition = new TransitionTranslator().loadObject(parent, parentObject, utils);

        // We look for the element
        AbstractModel aModel = utils.getElementFromCurrentProject(id);

        if (aModel != null) {
            return new SetActivePanelActionEvent((Tab) aModel, transition);
        }

        return null;
    }

    /**
     * Loads an action from the old show panel xml format.
     */
    public SetActivePanelActionEvent loadOldShowPanelAction(Element parent, Object parentObject,
            TranslatorsUtilities utils) throws MalformedSiteXml {
        // We obtain the hide param
        String hide = parent.getAttributeValue("hide");

        // Only hide="true" produces an action, because Boolean.parseBoolean yields false for a
        // missing attribute or any other text, so such elements give null. The old format carries
        // no transition, hence the null passed below.
        if (Boolean.parseBoolean(hide)) {
            // We obtain the id
            String id = parent.getAttributeValue("item");

            // We look for the element
            AbstractModel aModel = utils.getElementFromCurrentProject(id);

            if (aModel != null) {
                return new SetActivePanelActionEvent((Tab) aModel, null);
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    public List<SetActivePanelActionEvent> loadObjectList(Element parent, Object parentObject,
            TranslatorsUtilities utils) {
        return null;
    }

}
