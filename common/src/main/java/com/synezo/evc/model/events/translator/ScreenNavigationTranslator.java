package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.events.ScreenNavigationEvent;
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
 * The Class ScreenNavigationTranslator.
 */
public class ScreenNavigationTranslator implements IElementTranslator<ScreenNavigationEvent> {

    /**
     * The instance.
     */
    protected static ScreenNavigationTranslator et = null;

    public static ScreenNavigationTranslator getInstance() {
        if (et == null) {
            et = new ScreenNavigationTranslator();
        }
        return et;
    }

    /**
     * Get the xml element of the Object.
     *
     * @param event
     *            to translate
     * @return the xml element
     */

    @Override
    public Element getElementObject(ScreenNavigationEvent event, TranslatorsUtilities utils) throws MalformedSiteXml {
        // We create the child element
        Element eventActionElement = new Element(event.getType().toString());
        // The event must carry a screen; its uuid and user id are read without a null check.
        Screen screen = event.getScreen();

        Element screenElement = new Element("screen");
        // Both keys are written: the uuid as the "id" attribute and the user id as text.
        // loadObject prefers the id and falls back to the text for elements without it.
        screenElement.setAttribute("id", screen.getUuid());

        screenElement.setText(screen.getName());

        eventActionElement.addContent(screenElement);

        PopupParameter popupParams = event.getPopupParameter();
        if (popupParams != null && popupParams.isPopup()) {
            // Popup parameters go inside "screen", after its text. JDOM getText returns only text
            // nodes, so this child does not change the name read back.
            screenElement.addContent(PopupParameterTranslator.getInstance().getElementObject(popupParams, utils));
        }

        Transition transition = event.getTransition();
        if (transition != null) {
            // The transition is a sibling of "screen" under the event element.
            eventActionElement.addContent(TransitionTranslator.getInstance().getElementObject(transition, utils));
        }

        return eventActionElement;
    }

    /**
     * Get the screen navigation event from an Element.
     *
     * @param parent the parent
     * @param parentObject the parent object
     * @return the screen navigation event, or null if the screen is not found
     * @throws MalformedSiteXml the malformed site xml
     */

    @Override
    public ScreenNavigationEvent loadObject(Element parent, Object parentObject, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        // We recover the screen
        Element screenElement = parent.getChild("screen");

        // We recover the name of the Screen
        String screenName = screenElement.getText();

        // We recover the Popup parameters, if they exist
        PopupParameter popupParams = PopupParameterTranslator.getInstance().loadObject(screenElement, parentObject,
                utils);

        // The transition is read from the event element, not from "screen".
        Transition transition = TransitionTranslator.getInstance().loadObject(parent, parentObject, utils);

        // We recover the Screen
        Screen screen = utils.getProject().getScreen(screenName);

        // If the element has an id, the screen is looked up by id.
        // Otherwise the name is used, for compatibility with the old Screen
        // elements
        if (screenElement.getAttributeValue("id") != null) {
            // When the attribute exists its lookup replaces the name lookup, even if nothing is
            // found by id.
            screen = utils.getProject().getScreenFromID(screenElement.getAttributeValue("id"));
        }

        if (screen == null) {
            // A screen that cannot be found yields null instead of an event, so callers get no
            // event for a dangling reference.
            return null;
        } else {
            return new ScreenNavigationEvent(screen, popupParams, transition);
        }
    }

    @Override
    public List<ScreenNavigationEvent> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
        return null;
    }

}
