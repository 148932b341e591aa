/*
 * Converts focus actions to and from XML and builds scroll actions from a legacy scroll event.
 * fromElement reads targets by id, as an items list for settings at or above 7.8.0 or as a single
 * item attribute otherwise, and returns null when none resolves. parseScrollEvent turns one target
 * into a scroll-to action. For an input target it returns a focus action instead and places the
 * scroll into the event block passed as the iteration item.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.FocusAction;
import com.synezo.evc.model.events.ScrollToAction;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.model.events.BlockItem;
import com.synezo.evc.model.events.effects.EffectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.prototyper.api.ui.event.action.IScrollTo;
import com.synezo.prototyper.api.ui.event.effect.EffectEasing;
import com.synezo.prototyper.api.ui.event.effect.EffectType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class ScrollEventTranslator implements ComponentRefTranslator<FocusAction>, ItemsTranslator {
	
	protected static ScrollEventTranslator instance = null;
	
	public static ScrollEventTranslator getInstance() {
		if (instance == null) instance = new ScrollEventTranslator();
		return instance;
	}
	
	@Override
	public Element toElement(FocusAction action, List<Exception> exceptions,	ProjectState state) throws SiteXmlSchemaException {
		// Only the action type and the targets are written, with no value or effect.
		Element e = new Element(action.getActionType().toString());
		e.addContent(serializeItems(action, exceptions, state));
		return e;
	}

	@Override
	public FocusAction fromElement(Element eventEl, Object iterationItem, ProjectState state) throws SiteXmlSchemaException {
		List<ModelElement> items = new ArrayList<ModelElement>();
		
		if (state.getSettings().compareTo(new ProjectVersion(7,8,0)) >= 0) {
			Element c = eventEl.getChild("items");
			// Missing ids are skipped rather than failing the parse.
			for (Object o : c.getChildren("item")) {
				Element e = (Element)o;
				ModelElement el = state.getElementById(e.getText());
				if (el != null) items.add(el);
			}
		} else {
			ModelElement el = state.getElementById(eventEl.getAttributeValue("item"));
			if (el != null) items.add(el);
		}
		if (items.size() > 0)
			return new FocusAction(items);
		return null;
	}
	
	/**
	 * Reads only the single item attribute, whatever the settings version, and returns null when
	 * that id does not resolve.
	 */
	public EventAction parseScrollEvent(Element eventEl, Object iterationItem, ProjectState state) throws SiteXmlSchemaException {
		List<ModelElement> items = new ArrayList<ModelElement>();
		ModelElement el = state.getElementById(eventEl.getAttributeValue("item"));
		if (el != null)  {
			//For a TabPanel, use its content instead
			if (el instanceof TabPanel)
				el = ((TabPanel)el).getPanelContent();
			items.add(el);
			// Scrolls on both axes with effect type NONE and a 1000 ms linear timing.
			ScrollToAction sta = new ScrollToAction(items, IScrollTo.ApiScrollType.SCROLL_XY);
			sta.setEffect(new EffectModel(EffectType.NONE, 1000L, EffectEasing.LINEAR));
			// Any target that is not an AbstractInput gets the scroll action itself as the result.
			if (!(el instanceof AbstractInput))
				return sta;
			//For an input, the scroll is added to the enclosing event block and a focus action is returned
			if (iterationItem instanceof EventBlock) {
				((EventBlock)iterationItem).addItem((BlockItem) sta);
			}
			// If the iteration item is not an EventBlock, the scroll action is not added anywhere
			// and only the focus action is returned. Both actions were built on the same items
			// list object.
			return new FocusAction(items);
		}
		return null;
	}

	@Override
	public List<FocusAction> fromElementList(Element eventEl, Object iterationItem, ProjectState state) {
		return null;
	}

}
