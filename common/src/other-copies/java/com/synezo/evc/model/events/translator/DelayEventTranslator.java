/*
 * Converts a delay action to and from an XML element named after its action type. The delay is
 * stored as a decimal string attribute and parsed back as a long.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.events.DelayActionEvent;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom.Element;

/**
 * Singleton class in charge of translating actions to and from the project file
 */
public class DelayEventTranslator implements IElementTranslator<DelayActionEvent> {
    protected static DelayEventTranslator instance = null;

    public static DelayEventTranslator getInstance() {
        if (instance == null) {
            instance = new DelayEventTranslator();
        }
        return instance;
    }

    @Override
    public Element getElementObject(DelayActionEvent event, TranslatorsUtilities utils) throws MalformedSiteXml {
        Element eventActionElement = new Element(event.getType().toString());
        // String.valueOf writes the long in decimal, e.g. 1500 becomes "1500".
        eventActionElement.setAttribute("delay", String.valueOf(event.getDelay()));
        return eventActionElement;

    }

    @Override
    public DelayActionEvent loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        String delay = parent.getAttributeValue("delay");
        // A missing or non-numeric delay attribute makes Long.parseLong throw
        // NumberFormatException. That exception is unchecked and not a MalformedSiteXml, so it
        // propagates past callers that only handle MalformedSiteXml.
        return new DelayActionEvent(Long.parseLong(delay));
    }

    /**
     * Method useless for this event
     */
    @Override
    public List<DelayActionEvent> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        return null;
    }

}
