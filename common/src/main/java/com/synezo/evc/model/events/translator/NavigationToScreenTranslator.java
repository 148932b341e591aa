/*
 * Converts a link navigation to a screen between its model object and a JDOM element of the
 * project file. toElement writes an element named after the action type with a "screen" child
 * (uuid in "id", label as text), a "type" child and, when set, a transition element produced by
 * TransitionTranslator. fromElement resolves the screen through the ProjectState model, asks
 * TransitionTranslator to read the transition from the same element, and falls back to WINDOW as
 * the navigation type. getInstance supplies one shared instance.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.evc.model.events.transition.TransitionModel;
import com.synezo.evc.model.events.transition.translator.TransitionTranslator;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;

import org.jdom2.Element;

/**
 * Class that represent the XML translation in the project file.
 * This class translates between XML elements and Java LinkNavigation.
 *
 */
public class NavigationToScreenTranslator implements ComponentRefTranslator<LinkNavigation> {
	
	/**
	 * Shared instance, created lazily on the first getInstance call.
	 */
	protected static NavigationToScreenTranslator instance = null;

	/**
	 * Returns the unique instance of this Translator or creates it.
	 * 
	 * @return the NavigationToScreenTranslator instance.
	 */
	public static NavigationToScreenTranslator getInstance() {
		if (instance==null) {
			instance = new NavigationToScreenTranslator();
		}
		return instance;
	}
	
	@Override
	public Element toElement(LinkNavigation link, List<Exception> exceptions, ProjectState state) throws SiteXmlSchemaException {
		Element output = new Element(link.getActionType().toString());
		
		ScreenAction screen = link.getScreen();
		Element screenElem =  new Element("screen");
		screenElem.setAttribute("id", screen.getUuid());
		// The screen's label is written as the text. On reading, that text is the name used for
		// the lookup by name.
		screenElem.setText(screen.getLabel());
		output.addContent(screenElem);
		
		// WINDOW's name is passed alongside the supplier. It matches the type fromElement defaults
		// to when "type" is absent.
		DocumentWriter.addTextElement("type", output, () -> link.getNavigationType().getName(), NavigationEventType.WINDOW.getName(), exceptions);
		
		// A transition is optional and is only written when one is set.
		TransitionModel transition = link.getTransition();
		if(transition!=null) {
			output.addContent(TransitionTranslator.getInstance().toElement(transition, exceptions, state));
		}
		return output;
	}

	@Override
	public LinkNavigation fromElement(Element element, Object baseObject, ProjectState state) throws SiteXmlSchemaException{

		Element screenElem = element.getChild("screen");
		String screenName = screenElem.getText();
		//The id, when present, takes precedence over the name
		ScreenAction screens = state.getModel().getScreenByName(screenName);
		// When the "id" attribute exists, its uuid lookup overwrites the name lookup. A uuid that
		// matches nothing therefore leaves screens null.
		if(screenElem.getAttributeValue("id")!=null)
			screens = state.getModel().getScreenByUuid(screenElem.getAttributeValue("id"));
		// The screen is resolved before the transition is read, so an unresolved screen returns
		// null without parsing the transition.
		if (screens==null) return null;

		//link transition
		TransitionModel transition = TransitionTranslator.getInstance().fromElement(element, baseObject, state);
		// WINDOW is kept unless a "type" child is present.
		NavigationEventType navigationType = NavigationEventType.WINDOW;
    	Element typeElement = element.getChild("type");
    	if(typeElement!= null) {
    		navigationType = NavigationEventType.getNavigationType(typeElement.getText());
    	}
    	
		return new LinkNavigation(screens, navigationType, transition);
	}
	
	@Override
	public List<LinkNavigation> fromElementList(Element element, Object baseObject, ProjectState state) {
		return null;
	}
}
