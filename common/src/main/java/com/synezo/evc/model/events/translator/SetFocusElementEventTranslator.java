/*
 * Converts a set-focus action to and from a JDOM element named after the event type whose only
 * content is the target's uuid in the item attribute. Reading resolves that uuid in the current
 * project and returns null when it matches nothing.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.events.SetFocusElementActionEvent;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom2.Element;

/**
 * The Class SetFocusElementEventTranslator.
 */
public class SetFocusElementEventTranslator implements IElementTranslator<SetFocusElementActionEvent> {
    /**
     * The instance.
     */
    protected static SetFocusElementEventTranslator et = null;

    /**
     * Creates the shared instance on first use and returns the same object afterwards.
     */
    public static SetFocusElementEventTranslator getInstance() {
        if (et == null) {
            et = new SetFocusElementEventTranslator();
        }
        return et;
    }

    @Override
    public Element getElementObject(SetFocusElementActionEvent event, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        // We create the child element
        Element eventActionElement = new Element(event.getType().toString());
        eventActionElement.setAttribute("item", event.getItem().getUuid());

        return eventActionElement;
    }

    @Override
    public SetFocusElementActionEvent loadObject(Element parent, Object parentObject, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        // We obtain the id
        String id = parent.getAttributeValue("item");

        // We look for the element
        Object aModel = utils.getElementFromCurrentProject(id);
        if (aModel != null) {

            // Focusing a tab focuses its tabbedbox instead
            if (aModel instanceof Tab) {
                // A Tab found by id is swapped for its tabbed box, so the event targets the box,
                // and saving it later writes the box's uuid instead of the tab's.
                aModel = ((Tab) aModel).getTabbedBox();
            }
            // Whatever object the lookup returns must implement IItem, or this cast fails.
            return new SetFocusElementActionEvent((IItem) aModel);

        }
        return null;
    }

    @Override
    public List<SetFocusElementActionEvent> loadObjectList(Element parent, Object parentObject,
            TranslatorsUtilities utils) {
        return null;
    }

}
