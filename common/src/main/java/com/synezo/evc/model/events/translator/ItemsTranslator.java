/*
 * Serializes the targets of an event action into an "items" element. Each target gets one "item"
 * child whose text is its UUID from the project state, for translators that mix in this interface.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;

import org.jdom2.Element;

public interface ItemsTranslator {
    default Element serializeItems(
            EventAction modelObj,
            List<Exception> exceptions,
            ProjectState projectState) throws SiteXmlSchemaException {

        Element result = new Element("items");
        for (ModelElement target : modelObj.getTargets()) {
            String id = null;
            try {
                id = projectState.getElementUuid(target);
                // Targets without a UUID are left out silently.
                if (id != null) {
                    Element item = new Element("item");
                    item.addContent(id);
                    result.addContent(item);
                }
            } catch (Exception e) {
                // A failure is recorded and the loop goes on, so one bad target costs only its own
                // item.
                exceptions.add(e);
            }
        }
        return result;
    }
}
