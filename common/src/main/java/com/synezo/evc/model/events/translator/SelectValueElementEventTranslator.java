/*
 * Converts a select-value action on a model element to and from a JDOM element named after the
 * event type. The element stores the value type and the target element's uuid as the type and item
 * attributes. The value expression is a child element written and read by ExpressionTranslator.
 * Reading resolves the uuid against the current project and returns null when no element matches.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.SelectValueElementActionEvent;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom2.Element;

/**
 * The Class SelectValueElementEventTranslator.
 */
public class SelectValueElementEventTranslator implements IElementTranslator<SelectValueElementActionEvent> {
    /**
     * The instance.
     */
    protected static SelectValueElementEventTranslator et = null;

    /**
     * Creates the shared instance on first use and hands back the same object afterwards.
     */
    public static SelectValueElementEventTranslator getInstance() {
        if (et == null) {
            et = new SelectValueElementEventTranslator();
        }
        return et;
    }

    @Override
    public Element getElementObject(SelectValueElementActionEvent event, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        // We create the child element
        Element eventActionElement = new Element(event.getType().toString());
        eventActionElement.setAttribute("type", event.getValueType());
        eventActionElement.setAttribute("item", event.getItem().getUuid());
        Element value = ExpressionTranslator.getInstance().getElementObject(event.getValue(), utils);
        eventActionElement.addContent(value);

        return eventActionElement;
    }

    @Override
    public SelectValueElementActionEvent loadObject(Element parent, Object parentObject, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        // We obtain the type and the id
        String type = parent.getAttributeValue("type");
        String id = parent.getAttributeValue("item");

        // We look for the element
        AbstractModel aModel = utils.getElementFromCurrentProject(id);
        // An unknown item id ends the load with null before the value expression is parsed, so a
        // dangling reference drops the whole action.
        if (aModel != null) {
            AbstractExpressionItem value = ExpressionTranslator.getInstance().loadObject(parent, null, utils);
            SelectValueElementActionEvent action = new SelectValueElementActionEvent(aModel, value);
            // The type attribute is not a constructor argument, so it is restored through the
            // setter after construction.
            action.setValueType(type);
            return action;
        }
        return null;
    }

    @Override
    public List<SelectValueElementActionEvent> loadObjectList(Element parent, Object parentObject,
            TranslatorsUtilities utils) {
        return null;
    }

}
