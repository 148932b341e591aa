/*
 * Converts active-panel actions, with an optional transition, to and from XML. fromElement
 * resolves target ids from an items list for settings at or above 7.8.0, or from a single item
 * attribute earlier, and returns null if none resolves. parseHiddenEvent builds the same action
 * type from a legacy hide flag, with one target and no transition.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.events.SetActivePanelAction;
import com.synezo.evc.model.events.transition.TransitionModel;
import com.synezo.evc.model.events.transition.translator.TransitionTranslator;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class TransitionEventTranslator implements ComponentRefTranslator<SetActivePanelAction>, ItemsTranslator {
	
	protected static TransitionEventTranslator instance = null;
	
	public static TransitionEventTranslator getInstance() {
		if (instance == null) instance = new TransitionEventTranslator();
		return instance;
	}
	
	@Override
	public Element toElement(SetActivePanelAction action, List<Exception> exceptions, ProjectState state)	throws SiteXmlSchemaException {
		Element e = new Element(action.getActionType().toString());
		e.addContent(serializeItems(action, exceptions, state));
		// The transition child is written only when one is set.
		if (action.getTransition() != null) {
			TransitionTranslator trans = new TransitionTranslator();
			e.addContent(trans.toElement(action.getTransition(), exceptions, state));
		}
		return e;
	}

	@Override
	public SetActivePanelAction fromElement(Element eventEl, Object iterationItem, ProjectState state)	throws SiteXmlSchemaException {
		List<ModelElement> items = new ArrayList<ModelElement>();
		if (state.getSettings().compareTo(new ProjectVersion(7,8,0)) >= 0) {
			Element c = eventEl.getChild("items");
			// Unresolved ids are skipped.
			for (Object o : c.getChildren("item")) {
				Element e = (Element)o;
				ModelElement el = state.getElementById(e.getText());
				if (el != null) items.add(el);
			}
		} else {
			ModelElement el = state.getElementById(eventEl.getAttributeValue("item"));
			if (el != null) items.add(el);
		}
		// The transition is read from the event element whether or not any target resolved. It is
		// passed to the action exactly as TransitionTranslator returns it.
		TransitionModel transition = new TransitionTranslator().fromElement(eventEl, iterationItem, state);
		if (items.size() > 0)
			return new SetActivePanelAction(items, transition);
		return null;
	}
	
	public SetActivePanelAction parseHiddenEvent(Element eventEl, Object iterationItem, ProjectState state) throws SiteXmlSchemaException {
		// Boolean.parseBoolean yields true only for the text true in any letter case, so a missing
		// or different hide value leads to null.
		boolean hideAction = Boolean.parseBoolean(eventEl.getAttributeValue("hide"));
		if (hideAction) {
			ModelElement el = state.getElementById(eventEl.getAttributeValue("item"));
			if (el != null)  {
				List<ModelElement> items = new ArrayList<ModelElement>();
				items.add(el);
				// The resulting action has exactly one target and a null transition.
				return new SetActivePanelAction(items, null);
			}
		}
		return null;
	}

	@Override
	public List<SetActivePanelAction> fromElementList(Element eventEl, Object iterationItem, ProjectState state) {
		return null;
	}

}
