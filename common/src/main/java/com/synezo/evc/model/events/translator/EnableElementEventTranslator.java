/*
 * Writes and reads the action that enables or disables an element. The XML element is named after
 * the action type and carries an enable flag and the target's UUID. Reading resolves that UUID
 * back to a model in the current project. EventActionTranslator dispatches to this translator in
 * both directions.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.events.EnableElementActionEvent;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom2.Element;

/**
 * Singleton class in charge of translating actions to and from the project file
 */
public class EnableElementEventTranslator implements IElementTranslator<EnableElementActionEvent> {
    protected static EnableElementEventTranslator instance = null;

    public static EnableElementEventTranslator getInstance() {
        if (instance == null) {
            instance = new EnableElementEventTranslator();
        }
        return instance;
    }

    @Override
    public Element getElementObject(EnableElementActionEvent event, TranslatorsUtilities utils) throws MalformedSiteXml {
        // The element name is the action type's string form, which EventActionTranslator maps back
        // to ENABLE_ELEMENT when loading.
        Element eventActionElement = new Element(event.getType().toString());
        eventActionElement.setAttribute("enable", Boolean.toString(event.isEnable()));
        // The target is stored by UUID rather than inline, so it must be an AbstractModel or the
        // cast throws.
        eventActionElement.setAttribute("item", ((AbstractModel) event.getItem()).getUuid());
        return eventActionElement;
    }

    @Override
    public EnableElementActionEvent loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        String id = parent.getAttributeValue("item");
        String enable = parent.getAttributeValue("enable");
        AbstractModel aModel = utils.getElementFromCurrentProject(id);
        // If the UUID matches no element of the current project, null is returned and
        // EventCaseBlockTranslator drops the action.
        if (aModel != null) {
            // Boolean.parseBoolean ignores case and gives false for anything else, including a
            // missing attribute: "TRUE" gives true, "yes" gives false.
            return new EnableElementActionEvent((GraphicalLook) aModel, Boolean.parseBoolean(enable));
        }
        return null;
    }

    /**
     * Method useless for this event
     */
    @Override
    public List<EnableElementActionEvent> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
        return null;
    }

}
