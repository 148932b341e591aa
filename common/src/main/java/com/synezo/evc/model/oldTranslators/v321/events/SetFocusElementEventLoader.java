/*
 * Turns a set-focus element of a 3.2.1 project into a SetFocusElementActionEvent for the element
 * named by the item attribute. The event is built only when a focus attribute is present, whatever
 * its value, and the named element exists; otherwise the result is null.
 */
package com.synezo.evc.model.oldTranslators.v321.events;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.events.SetFocusElementActionEvent;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import org.jdom2.Element;

public class SetFocusElementEventLoader {

    public static SetFocusElementActionEvent loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {

        AbstractModel aModel = null;
        String id = null;
        String focus = null;
        id = parent.getAttributeValue("item");
        focus = parent.getAttributeValue("focus");

        if (focus != null) {
            aModel = utils.getElementFromCurrentProject(id);
            if (aModel != null) {
                return new SetFocusElementActionEvent((IItem) aModel);
            }
        }
        return null;
    }
}
