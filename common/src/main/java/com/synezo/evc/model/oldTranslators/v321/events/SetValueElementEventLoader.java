/*
 * Turns a set-value element into a SetValueElementActionEvent on the element named by the item
 * attribute. The value is a literal from the text attribute or an expression loaded from the same
 * element by ExpressionLoader. When the target is not found in the current project, null is
 * returned.
 */
package com.synezo.evc.model.oldTranslators.v321.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.events.SetValueElementActionEvent;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.XMLUtils;

import org.jdom2.Element;

public class SetValueElementEventLoader {

    public static SetValueElementActionEvent loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {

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

        aModel = utils.getElementFromCurrentProject(id);

        if (aModel != null) {
            // Literal text takes precedence and forces the value type to simple, overriding the
            // type attribute. Otherwise the type attribute is kept as read and may be null.
            if (text == null) {
                value = ExpressionLoader.loadObject(parent, null, utils);
            } else {
                value = new ExpressionConstantText(null, text);
                type = "simple";
            }
            SetValueElementActionEvent action = new SetValueElementActionEvent(aModel, value);
            action.setValueType(type);
            return action;
        }

        return null;
    }
}
