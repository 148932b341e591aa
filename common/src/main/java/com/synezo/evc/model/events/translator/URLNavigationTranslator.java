/*
 * Converts a URL navigation event to and from a JDOM element named after the event type. The
 * element holds a url child whose text is the address, and that child nests popup parameters when
 * the event opens as a popup. Unlike the screen navigation translators, no transition is written
 * or read.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.events.URLNavigationEvent;
import com.synezo.evc.model.events.popup.PopupParameter;
import com.synezo.evc.model.events.popup.translator.PopupParameterTranslator;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.XMLUtils;

import java.util.List;

import org.jdom2.Element;

/**
 * The Class URLNavigationTranslator.
 */
public class URLNavigationTranslator implements IElementTranslator<URLNavigationEvent> {

    /**
     * The instance.
     */
    protected static URLNavigationTranslator et = null;

    /**
     * Creates the shared instance on first use and returns it afterwards.
     */
    public static URLNavigationTranslator getInstance() {
        if (et == null) {
            et = new URLNavigationTranslator();
        }
        return et;
    }

    @Override
    public Element getElementObject(URLNavigationEvent event, TranslatorsUtilities utils) throws MalformedSiteXml {
        // We create the child element
        Element eventActionElement = new Element(event.getType().toString());

        Element urlElement = new Element("url");
        // Characters that XMLUtils deems unsupported are stripped before the text is set, so the
        // saved URL can differ from event.getUrl() and a reload yields the stripped form.
        String url = XMLUtils.removeUnsupportedChars(event.getUrl());
        urlElement.setText(url);
        eventActionElement.addContent(urlElement);

        PopupParameter popupParams = event.getPopupParameter();
        if (popupParams != null && popupParams.isPopup()) {
            // The popup element goes inside url, next to the address text. On load, getText
            // returns only the element's text content, so the nested element does not end up in
            // the URL string.
            urlElement.addContent(PopupParameterTranslator.getInstance().getElementObject(popupParams, utils));
        }

        return eventActionElement;
    }

    @Override
    public URLNavigationEvent loadObject(Element parent, Object parentObject, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        // We recover the url element
        Element urlElement = parent.getChild("url");

        // We recover the text of the url
        String url = urlElement.getText();

        // We recover the Popup parameters, if they exist
        PopupParameter popupParams = PopupParameterTranslator.getInstance().loadObject(urlElement, parentObject, utils);

        return new URLNavigationEvent(url, popupParams);
    }

    @Override
    public List<URLNavigationEvent> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
        return null;
    }
}
