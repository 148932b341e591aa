/*
 * Builds a SelectValueElementActionEvent from an event element whose item attribute names a target
 * element in the current project. The value is either a literal from the text attribute or an
 * expression read from the same element through ExpressionLoader. When no target is found, null is
 * returned.
 */
package com.synezo.evc.model.oldTranslators.v321.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.events.SelectValueElementActionEvent;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.XMLUtils;

import org.jdom2.Element;

/**
 * Loads a 3.2.1 select value event as a SelectValueElementActionEvent.
 */
public class SelectValueElementEventLoader {

    public static SelectValueElementActionEvent loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {

        AbstractModel aModel = null;
        AbstractExpressionItem value = null;
        String id = null;
        String text = null;
        String type = null;
        id = parent.getAttributeValue("item");
        try {
            text = parent.getAttributeValue("text");
            text = XMLUtils.unescapeXml(text);
        } catch (Exception e) {
        }
        try {
            type = parent.getAttributeValue("type");
        } catch (Exception e) {
        }


        // The lookup runs before any value is built, so an unknown item returns null without
        // reading an expression.
        aModel = utils.getElementFromCurrentProject(id);

        if (aModel != null) {
            // A text attribute takes precedence over an expression and forces the value type to
            // simple, overriding the type attribute. Without it, the type attribute is passed on
            // as read and may be null.
            if (text == null) {
                value = ExpressionLoader.loadObject(parent, null, utils);
            } else {
                value = new ExpressionConstantText(null, text);
                type = "simple";
            }
            SelectValueElementActionEvent action = new SelectValueElementActionEvent(aModel, value);
            action.setValueType(type);
            return action;
        }

        return null;
    }
    
}
