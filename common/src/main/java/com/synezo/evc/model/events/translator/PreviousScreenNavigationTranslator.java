/*
 * Converts a previous-screen navigation event to and from a JDOM element. Writing produces an
 * element named after the event type that holds a previousScreen child, followed by an optional
 * transition child. The previousScreen child carries the popup parameters when the event opens as
 * a popup. Reading looks for each part in the same place, and a single shared instance is reached
 * through getInstance.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.events.PreviousScreenNavigationEvent;
import com.synezo.evc.model.events.popup.PopupParameter;
import com.synezo.evc.model.events.popup.translator.PopupParameterTranslator;
import com.synezo.evc.model.events.transition.Transition;
import com.synezo.evc.model.events.transition.translator.TransitionTranslator;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom2.Element;

/**
 * The Class PreviousScreenNavigationTranslator.
 */
public class PreviousScreenNavigationTranslator implements IElementTranslator<PreviousScreenNavigationEvent> {

    /**
     * The instance.
     */
    protected static PreviousScreenNavigationTranslator et = null;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static PreviousScreenNavigationTranslator getInstance() {
        if (et == null) {
            et = new PreviousScreenNavigationTranslator();
        }
        return et;
    }

    @Override
    public Element getElementObject(PreviousScreenNavigationEvent event, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        // We create the child element
        Element eventActionElement = new Element(event.getType().toString());
        Element screenElement = new Element("previousScreen");

        PopupParameter popupParams = event.getPopupParameter();
        // Popup parameters are written only when they are present and flagged as popup, so a
        // non-popup event yields an empty previousScreen element.
        if (popupParams != null && popupParams.isPopup()) {
            screenElement.addContent(PopupParameterTranslator.getInstance().getElementObject(popupParams, utils));
        }

        eventActionElement.addContent(screenElement);

        // The transition sits beside previousScreen rather than inside it, which is why loadObject
        // reads it from the event element itself.
        Transition transition = event.getTransition();
        if (transition != null) {
            eventActionElement.addContent(TransitionTranslator.getInstance().getElementObject(transition, utils));
        }

        return eventActionElement;
    }

    @Override
    public PreviousScreenNavigationEvent loadObject(Element parent, Object parentObject, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        // We recover the element
        Element previousElement = parent.getChild("previousScreen");

        // We recover the Popup parameters, if they exist
        PopupParameter popupParams = PopupParameterTranslator.getInstance()
                .loadObject(previousElement, parentObject, utils);

        Transition transition = TransitionTranslator.getInstance().loadObject(parent, parentObject, utils);

        return new PreviousScreenNavigationEvent(popupParams, transition);
    }

    @Override
    public List<PreviousScreenNavigationEvent> loadObjectList(Element parent, Object parentObject,
            TranslatorsUtilities utils) {
        // No list form is built for this event, so callers receive null.
        return null;
    }

}
