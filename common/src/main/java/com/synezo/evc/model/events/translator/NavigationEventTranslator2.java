/*
 * Persists a URL navigation action as an element named after its action type. It holds a "url"
 * text child, with unsupported XML characters removed, and a "type" child with the navigation
 * type's name. Reading takes the URL text trimmed and the type from the "type" child, falling back
 * to WINDOW when that child is absent. The instance is created lazily and shared through
 * getInstance.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.events.UrlNavigation;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.XMLUtils;

import java.util.List;

import org.jdom2.Element;

/**
 * Implements the pattern strategy for persisting a {@link UrlNavigation}.
 *
 */
public class NavigationEventTranslator2 implements ComponentRefTranslator<UrlNavigation> {

    /**
     * singleton instance of this translator.
     */
    protected static NavigationEventTranslator2 instance = null;

    /**
     * @return the singleton instance of this translator.
     */
    public static NavigationEventTranslator2 getInstance() {
        if (instance == null) {
            instance = new NavigationEventTranslator2();
        }
        return instance;
    }

    @Override
	public Element toElement(UrlNavigation modelObj, List<Exception> exceptions, ProjectState projectState)
        throws SiteXmlSchemaException {
        Element result = new Element(modelObj.getActionType().toString());
        // The empty string here and the WINDOW name below are passed to DocumentWriter as each
        // child's default value, together with the exception list.
        DocumentWriter.addTextElement("url", result, () -> {
            return XMLUtils.removeUnsupportedChars(modelObj.getUrl());
        }, "", exceptions);
        DocumentWriter.addTextElement("type", result, () -> {
            return modelObj.getNavigationType().getName();
        }, NavigationEventType.WINDOW.getName(), exceptions);
        return result;
    }

    @Override
	public UrlNavigation fromElement(Element xmlDoc, Object parameter, ProjectState projectState)
        throws SiteXmlSchemaException {
        // The url child is required: without it urlNode is null and getText throws.
        Element urlNode = xmlDoc.getChild("url");

        String url = urlNode.getText();
        if (url != null) {
            // Trimming drops surrounding whitespace, such as line breaks left by pretty-printed
            // XML.
            url = url.trim();
        }

        // WINDOW covers documents written without a type child, the same name given as the default
        // when writing.
        NavigationEventType navigationType = NavigationEventType.WINDOW;
        Element typeNode = xmlDoc.getChild("type");
        if (typeNode != null) {
            navigationType = NavigationEventType.getNavigationType(typeNode.getText());
        }

        return new UrlNavigation(url, navigationType);
    }

	@Override
	public List<UrlNavigation> fromElementList(Element xmlDoc, Object parameter, ProjectState projectState) {
		return null;
	}
}
