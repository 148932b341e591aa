/*
 * Turns an EventCase into a "case" element and rebuilds a list of EventCase objects from the
 * "case" children of a parent element. Writing emits a description, then a "key" or "dropTarget"
 * child chosen by the case's runtime subclass, then each block through EventCaseBlockTranslator.
 * Reading picks the subclass from the type of the owning Event passed as parentObject, not from
 * which children are present, so the element layout and the Event type must agree. Cases left with
 * no blocks are not returned.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.events.DropEventCase;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.events.KeyPressedEventCase;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.EventTypeCategory;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class EventCaseTranslator implements IElementTranslator<EventCase>{

	/**
	 * EventCaseTranslator's unique instance
	 */
	protected static EventCaseTranslator et = null;
	
	/**
	 * Returns a unique instance of this class
	 * @return EventCaseTranslator
	 */
	public static EventCaseTranslator getInstance()
	{
		// Created on the first call; every later call returns that same object.
		if (et == null)
			et = new EventCaseTranslator();
		return et;
	}
	
	@Override
	public Element getElementObject(EventCase data, TranslatorsUtilities utils)
			throws MalformedSiteXml {
		
		Element case_element = new Element("case");
		
		Element description = new Element("description");
		description.setText(data.getDescription());
		case_element.addContent(description);

		if (data instanceof KeyPressedEventCase) {
			Element key_pressed = new Element("key");
			// Modifier flags become "true"/"false" attribute strings and the character code
			// becomes the element text, the layout loadObjectList reads back.
			key_pressed.setAttribute("ctrl", String.valueOf(((KeyPressedEventCase)data).getControlKey()));
			key_pressed.setAttribute("shift", String.valueOf(((KeyPressedEventCase)data).getShiftKey()));
			key_pressed.setAttribute("alt", String.valueOf(((KeyPressedEventCase)data).getAltKey()));
			key_pressed.setText(String.valueOf(((KeyPressedEventCase)data).getCharacterCode()));

			case_element.addContent(key_pressed);
		}	else if	(data instanceof DropEventCase) {
			// With no drop target the id attribute is written as an empty string, which
			// loadObjectList reads back as a null target.
			String targetId = "";
			if (((DropEventCase)data).getDropTarget() != null)
				targetId = ((DropEventCase)data).getDropTarget().getUuid();
			Element dropTarget = new Element("dropTarget");
			dropTarget.setAttribute("id", targetId);
			case_element.addContent(dropTarget);
		}

		for (EventBlock curElement : data.getBlocks()) {
			// Every block is cast to EventCaseBlock, so a block of any other EventBlock kind
			// throws ClassCastException here.
			Element block = EventCaseBlockTranslator.getInstance().getElementObject((EventCaseBlock) curElement, utils);
			case_element.addContent(block);
		}	
		

		return case_element;
	}

	@Override
	public EventCase loadObject(Element parent, Object parentObject, TranslatorsUtilities utils)
			throws MalformedSiteXml {

		return null;
	}

	@Override
	public List<EventCase> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils)
			throws MalformedSiteXml {
		
		List<EventCase> cases = new ArrayList<EventCase>();
		
		List<Element> listCaseElements = parent.getChildren("case");
		
		for (Element caseElement : listCaseElements) {
			EventCase newCase = null;
			
			String character = "";
			String control = "";
			String shift = "";
			String alt = "";
			String targetId = "";

			// For a keyboard-category Event each case must carry a "key" child; getChild returns
			// null otherwise and the attribute reads below fail.
			if ((parentObject instanceof Event) && (EventTypeCategory.getEventTypeCategory(((Event)parentObject).getType()) == EventTypeCategory.KEYBOARD)) {
				Element key = caseElement.getChild("key");
				control = key.getAttributeValue("ctrl");
				shift = key.getAttributeValue("shift");
				alt = key.getAttributeValue("alt");
				character = key.getText();
				
				// The key text must be a decimal integer, e.g. "65" gives keyCode 65; any other
				// text makes parseInt throw NumberFormatException.
				int keyCode = Integer.parseInt(character);
				// Flags are added in ctrl, shift, alt order, the order the writer sets them; a
				// missing attribute gives null, which Boolean.parseBoolean turns into false.
				List<Boolean> modifiers = new ArrayList<Boolean>();
				modifiers.add(Boolean.parseBoolean(control));
				modifiers.add(Boolean.parseBoolean(shift));
				modifiers.add(Boolean.parseBoolean(alt));
				
				newCase = new KeyPressedEventCase(keyCode, modifiers, false);	
			} else if ((parentObject instanceof Event) && (((Event)parentObject).getType() == EventType.ON_DRAG_END)) {
				Element dropTarget = caseElement.getChild("dropTarget");
				targetId = dropTarget.getAttributeValue("id");
				GraphicalLook target = null;
				// Only a non-empty id is resolved through the current project; the result is cast
				// to GraphicalLook, so the id must name such an element.
				if (!targetId.isEmpty()) {
					target = (GraphicalLook)utils.getElementFromCurrentProject(targetId);
				}
				newCase = new DropEventCase(target, false);
			} else {
				newCase = new EventCase(false);
			}

			// getChildText yields null when there is no description child, so the case then gets a
			// null description.
			newCase.setDescription(caseElement.getChildText("description"));
			
			List<EventCaseBlock> blocks = EventCaseBlockTranslator.getInstance().loadObjectList(caseElement, newCase, utils);
			for (EventCaseBlock newBlock : blocks) {
				newCase.addBlock(newBlock);
			}
			
			// A case whose element holds no loadable blocks is dropped, so saving and reloading
			// loses empty cases.
			if (newCase.hasBlocks())
				cases.add(newCase);
		}			
		
		return cases;
	}
	

}
