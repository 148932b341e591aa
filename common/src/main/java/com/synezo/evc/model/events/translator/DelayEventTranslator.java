/*
 * Converts delay events to and from an element named after the event's action type, with the delay
 * in a "delay" attribute. A second pair of methods does the same for the older project format
 * using DelayActionEvent. A single lazily created instance is shared through getInstance.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.events.DelayEvent;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;

import org.jdom2.Element;

public class DelayEventTranslator implements ComponentRefTranslator<DelayEvent>
{
    protected static DelayEventTranslator instance = null;

    public static DelayEventTranslator getInstance() {
        if (instance == null)
            instance = new DelayEventTranslator();
        return instance;
    }

    @Override
    public Element toElement(DelayEvent container, List<Exception> exceptionList, ProjectState pProject) throws SiteXmlSchemaException
    {
        Element result = new Element(container.getActionType().toString());
        DocumentWriter.setAttribute("delay", result, () -> String.valueOf(container.getDelay()), "0",
                exceptionList);
        // Writes the attribute again unconditionally, so the output always has a "delay" value
        // whatever DocumentWriter did with the "0" default; for example, a delay of 0 is written
        // as delay="0".
        result.setAttribute("delay", String.valueOf(container.getDelay()));
        return result;
    }

    @Override
    public DelayEvent fromElement(Element xml, Object context, ProjectState project) throws SiteXmlSchemaException
    {
        String delayValue = xml.getAttributeValue("delay");
        // Long.parseLong throws NumberFormatException when the attribute is absent or is not a
        // whole number, for example "1.5".
        return new DelayEvent(Long.parseLong(delayValue));
    }

    @Override
    public List<DelayEvent> fromElementList(Element xml, Object context, ProjectState project) throws SiteXmlSchemaException {
        // Returns null for every input; no list form is read.
        return null;
    }

    /* The older project format (TranslatorsUtilities), moved here from the 008 copy left out. */

    public org.jdom2.Element getElementObject(com.synezo.evc.model.events.DelayActionEvent event,
            com.synezo.evc.model.projects.TranslatorsUtilities utils)
            throws com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml {
        // Same element shape as toElement: named after the event type, with the delay stored as
        // decimal text.
        org.jdom2.Element eventActionElement = new org.jdom2.Element(event.getType().toString());
        eventActionElement.setAttribute("delay", String.valueOf(event.getDelay()));
        return eventActionElement;
    }

    /** A missing or non-numeric "delay" throws NumberFormatException. */
    public com.synezo.evc.model.events.DelayActionEvent loadObject(org.jdom2.Element parent, Object parentObject,
            com.synezo.evc.model.projects.TranslatorsUtilities utils)
            throws com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml {
        return new com.synezo.evc.model.events.DelayActionEvent(Long.parseLong(parent.getAttributeValue("delay")));
    }
}
