/*
 * Converts show actions, with an optional effect, to and from XML. Targets are read by id, from an
 * items list for settings at or above 7.8.0 or from a single item attribute before that, and null
 * is returned when none resolves. For settings older than 9.9.3, the four slide directions of a
 * stored effect are reversed before the effect is attached.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.events.effects.EffectModel;
import com.synezo.evc.model.events.effects.translators.EffectTranslator;
import com.synezo.evc.model.events.ShowAction;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.prototyper.api.ui.event.effect.EffectType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class SlideEventTranslator implements ComponentRefTranslator<ShowAction>, ItemsTranslator {
	
	protected static SlideEventTranslator instance = null;
	
	public static SlideEventTranslator getInstance() {
		if (instance == null) instance = new SlideEventTranslator();
		return instance;
	}
	
	@Override
	public Element toElement(ShowAction action, List<Exception> exceptions, ProjectState state) throws SiteXmlSchemaException {
		Element e = new Element(action.getActionType().toString());
		e.addContent(serializeItems(action, exceptions, state));
		// The effect element is written only when an effect is set, using a fresh
		// EffectTranslator.
		if (action.getEffect() != null) {
			EffectTranslator trans = new EffectTranslator();
			e.addContent(trans.toElement(action.getEffect(), exceptions, state));
		}
		return e;
	}

	@Override
	public ShowAction fromElement(Element eventEl, Object iterationItem, ProjectState state) throws SiteXmlSchemaException {
		List<ModelElement> items = new ArrayList<ModelElement>();
		if (state.getSettings().compareTo(new ProjectVersion(7,8,0)) >= 0) {
			Element c = eventEl.getChild("items");
			for (Object o : c.getChildren("item")) {
				Element e = (Element)o;
				ModelElement el = state.getElementById(e.getText());
				if (el != null) items.add(el);
			}
		} else {
			ModelElement el = state.getElementById(eventEl.getAttributeValue("item"));
			if (el != null) items.add(el);
		}
		// The effect is parsed before the target check, so it is read even when the method ends up
		// returning null.
		EffectModel effect = new EffectTranslator().fromElement(eventEl, iterationItem, state);
		if (items.size() > 0) {
			ShowAction sa = new ShowAction(items);
			if (effect != null) {
				
				// From 9.9.3 on, the parsed effect is used unchanged.
				if (state.getSettings().compareTo(new ProjectVersion(9,9,3)) >= 0) {
					sa.setEffect(effect);
				} else if (effect.getType() == EffectType.SLIDEDOWN) {
					// Older settings swap each slide direction with its opposite, changing the
					// parsed effect in place. A stored SLIDELEFT becomes SLIDERIGHT, and a stored
					// SLIDEUP becomes SLIDEDOWN.
					effect.setType(EffectType.SLIDEUP);
					sa.setEffect(effect);
				} else if (effect.getType() == EffectType.SLIDEUP) {
					effect.setType(EffectType.SLIDEDOWN);
					sa.setEffect(effect);
				} else if (effect.getType() == EffectType.SLIDELEFT) {
					effect.setType(EffectType.SLIDERIGHT);
					sa.setEffect(effect);
				} else if (effect.getType() == EffectType.SLIDERIGHT) {
					effect.setType(EffectType.SLIDELEFT);
					sa.setEffect(effect);
				} else {
					// Effect types other than the four slides pass through unchanged.
					sa.setEffect(effect);
				}
				
			}
			return sa;
		}
		return null;
	}

	@Override
	public List<ShowAction> fromElementList(Element eventEl,	Object iterationItem, ProjectState state) {
		return null;
	}

}
