/*
 * Converts a cursor-change event to and from a JDOM element. Writing names the element after the
 * event's action type and stores the cursor type, lower-cased, in a "cursor" attribute through
 * DocumentWriter, which also receives the lower-cased AUTO name and the shared exception list.
 * Reading upper-cases that attribute back into a cursor type. One instance is created lazily and
 * reused through getInstance.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.events.ChangeCursorEvent;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.prototyper.api.ui.event.action.CursorEventType;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;
import java.util.Locale;

import org.jdom2.Element;

public class CursorEventTranslator implements ComponentRefTranslator<ChangeCursorEvent> {

    /**
     * singleton instance of this translator.
     */
    protected static CursorEventTranslator instance = null;

    /**
     * @return the singleton instance of this translator.
     */
    public static CursorEventTranslator getInstance() {
        // The instance is built on the first call and returned unchanged on every later call.
        if (instance == null) {
            instance = new CursorEventTranslator();
        }

        return instance;
    }

    @Override
    public Element toElement(
            final ChangeCursorEvent modelObj,
            List<Exception> exceptions,
            ProjectState projectState) throws SiteXmlSchemaException {
        
        Element element = new Element(modelObj.getActionType().toString());
        DocumentWriter.setAttribute("cursor",
                                    element,
                                    ()-> {
                                        // Locale.ENGLISH keeps the case mapping independent of the
                                        // default locale, so AUTO is always written as "auto".
                                        return modelObj.getCursorType().toString().toLowerCase(Locale.ENGLISH);
                                    },
                                    CursorEventType.AUTO.toString().toLowerCase(Locale.ENGLISH),
                                    exceptions);
        return element;
    }

    @Override
    public ChangeCursorEvent fromElement(
            Element xmlDoc,
            Object parameter,
            ProjectState projectState) throws SiteXmlSchemaException {
        
        String attrValue = xmlDoc.getAttributeValue("cursor");
        // DEFAULT is kept when the attribute is missing, because null makes toUpperCase throw, or
        // when it names no constant, because valueOf throws. For example, "auto" becomes AUTO,
        // while an unknown word yields DEFAULT.
        CursorEventType cursor = CursorEventType.DEFAULT;
        try {
            cursor = CursorEventType.valueOf(attrValue.toUpperCase(Locale.ENGLISH));
        } catch (Exception e) {
            // NothingToDo: use default
        }

        return new ChangeCursorEvent(cursor);
    }

	@Override
	public List<ChangeCursorEvent> fromElementList(Element xmlDoc, Object parameter, ProjectState projectState)
			throws SiteXmlSchemaException {
		return null;
	}
}
