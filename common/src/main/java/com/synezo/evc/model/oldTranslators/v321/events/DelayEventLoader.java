/*
 * Creates a DelayActionEvent from the element's delay attribute, parsed as a long. A missing or
 * non-numeric delay makes Long.parseLong throw NumberFormatException, not MalformedSiteXml.
 */
package com.synezo.evc.model.oldTranslators.v321.events;

import com.synezo.evc.model.events.DelayActionEvent;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import org.jdom2.Element;

public class DelayEventLoader
{
    public static DelayActionEvent loadObject( Element parent, Object parentObject, TranslatorsUtilities utils ) throws MalformedSiteXml
    {
        String delay = parent.getAttributeValue("delay");
        return new DelayActionEvent(Long.parseLong(delay));

    }
}
