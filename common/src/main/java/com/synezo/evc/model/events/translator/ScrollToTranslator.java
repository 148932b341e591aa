/*
 * Serializes scroll-to actions as an element named after the action type. It holds a "direction"
 * attribute, the target items from serializeItems and an optional effect. Reading resolves items
 * from the 7.8.0+ "items" list or the older single "item" attribute, replacing any TabPanel with
 * its panel content. It then maps the direction back to SCROLL_X, SCROLL_Y or SCROLL_XY. An action
 * is returned only when at least one item resolved.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.events.ScrollToAction;
import com.synezo.evc.model.events.effects.EffectModel;
import com.synezo.evc.model.events.effects.translators.EffectTranslator;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.prototyper.api.ui.event.action.IScrollTo.ApiScrollType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Translator of scroll-to actions
 *
 */
public class ScrollToTranslator implements ComponentRefTranslator<ScrollToAction>, ItemsTranslator {
	
	/**
	 * Shared instance, created lazily on the first getInstance call.
	 */
	protected static ScrollToTranslator instance = null;

	/**
	 * Returns the unique instance of this Translator or creates it.
	 * 
	 * @return the ScrollToTranslator instance.
	 */
	public static ScrollToTranslator getInstance() {
		if (instance==null) {
			instance = new ScrollToTranslator();
		}
		return instance;
	}

	@Override
	public Element toElement(ScrollToAction scrollToAction, List<Exception> exceptions, ProjectState state) throws SiteXmlSchemaException {
		
		Element scrollTo =  new Element(scrollToAction.getActionType().toString());

			// The scroll type is written by its string form, and fromElement compares against the
			// same strings.
			scrollTo.setAttribute("direction", scrollToAction.getScrollType().toString());
			
			scrollTo.addContent(serializeItems(scrollToAction, exceptions, state));
			
		// The effect is optional and is only written when present.
		if (scrollToAction.getEffect()!=null) {		
			EffectTranslator effectTranslator = new EffectTranslator();
			scrollTo.addContent(effectTranslator.toElement(scrollToAction.getEffect(), exceptions, state));
		}		

		return scrollTo;
	}

	@Override
	public ScrollToAction fromElement(Element baseElem, Object baseObject,
			ProjectState state) throws SiteXmlSchemaException {
		
		List<ModelElement> itemList = new ArrayList<ModelElement>();
		// Version 7.8.0 and later read a list of "item" children. Earlier files take the else
		// branch.
		if (state.getSettings().compareTo(new ProjectVersion(7,8,0)) >=0) {
			//From version 7.8.0 on, the items are stored as a list of "item" children.
			for(Element item : baseElem.getChild("items").getChildren("item")) {
				// Ids that do not resolve are skipped.
				ModelElement model = state.getElementById(item.getText());
				if (model!=null) {
					// A TabPanel is stored as its content rather than the panel itself. The same applies in the older layout below.
					if (model instanceof TabPanel) {
						model = ((TabPanel)model).getPanelContent();
					}
					itemList.add(model);
				}
			}		
		} else {
			//Before version 7.8.0 a single item is stored in the "item" attribute
			ModelElement model = state.getElementById(baseElem.getAttributeValue("item"));
			if (model!=null) {
				// Same TabPanel substitution as in the list layout.
				if (model instanceof TabPanel) {
					model = ((TabPanel)model).getPanelContent();
				}
				itemList.add(model);
			}
		}

		String direction = baseElem.getAttributeValue("direction");	
		
		// SCROLL_XY is the fallback. Only a direction equal to SCROLL_X's or SCROLL_Y's string
		// form selects one of those types, so any other value scrolls on both axes.
		ApiScrollType scrollType = ApiScrollType.SCROLL_XY;
		if(direction.equals(ApiScrollType.SCROLL_X.toString()))
			scrollType = ApiScrollType.SCROLL_X;
    	else if(direction.equals(ApiScrollType.SCROLL_Y.toString()))
    		scrollType = ApiScrollType.SCROLL_Y;
    	   	
		// The effect is read before the empty-list check and discarded when no item resolved.
		EffectModel effect = (new EffectTranslator()).fromElement(baseElem, baseObject, state);
		
		// An action needs at least one resolved item, otherwise null is returned.
		if (itemList.size()>0) {

			ScrollToAction action = new ScrollToAction(itemList, scrollType);
			
			if(effect!=null) action.setEffect(effect);
			
			return action;
		}
		
		return null;
	}

	@Override
	public List<ScrollToAction> fromElementList(Element element, Object baseObject, ProjectState state) {
		return null;
	}
}
