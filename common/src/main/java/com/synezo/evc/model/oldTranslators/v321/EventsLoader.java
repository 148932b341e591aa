/*
 * Reads an events XML file and attaches each event's cases and actions to the project elements
 * they belong to. loadEvents reads the root's version attribute and hands every event child to
 * readEvent, which uses the case-list format from version 3.0 on and the single-action format of
 * readOldEvent below it. Both paths find the target element through the identifier attribute via
 * TranslatorsUtilities, so those elements must already be registered in the current project; an
 * unknown identifier makes the event be skipped with a null result. After loading,
 * moveEventsToTabbedBox retargets hide actions that point at a box to the enclosing tabbed box.
 */
package com.synezo.evc.model.oldTranslators.v321;

import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.events.HideElementActionEvent;
import com.synezo.evc.model.events.KeyPressedEventCase;
import com.synezo.evc.model.oldTranslators.v321.events.ConditionsLoader;
import com.synezo.evc.model.oldTranslators.v321.events.EventActionLoader;
import com.synezo.evc.model.oldTranslators.v321.events.EventCaseLoader;
import com.synezo.evc.model.oldTranslators.v321.events.ExecEventLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.EventTypeCategory;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom2.Document;
import org.jdom2.Element;

public class EventsLoader {
	
	
	public static void loadEvents(File oldEventsFile, TranslatorsUtilities utils)
	throws Exception {
		Loader loader = LoaderFactory.getLoaderFactory().getLoader();
		Document eventsDocument = loader.loadFile(oldEventsFile.getPath());
		Element events = eventsDocument.getRootElement();
		double version;
		// A missing version attribute is taken as 2.6, which sends every event to readOldEvent; a
		// non-numeric value makes Double.valueOf throw NumberFormatException out of loadEvents.
		if(events.getAttribute("version") != null) version = Double.valueOf(events.getAttributeValue("version"));
		else version = 2.6;
		
		// The result of readEvent is not kept, because the cases and actions are added to the
		// events held by each element's event firer.
		List listEvents = new Vector(events.getChildren("event"));
		Iterator iterListEvents = listEvents.iterator();
		while(iterListEvents.hasNext()){
			Element event = (Element)iterListEvents.next();
			EventsLoader.readEvent(event, version, utils);
		}
	}
	
	/**
	 * Returns the event of the given type on the element named by identifier, after adding every
	 * case that EventCaseLoader builds from the element; returns null when the element is not in
	 * the current project.
	 */
	public static Event readEvent(Element eventElement, double version, TranslatorsUtilities utils) throws MalformedSiteXml{
		if(version < 3.0) return readOldEvent(eventElement,utils);
		String modelId = eventElement.getAttributeValue("identifier");
		EventType type = EventType.getEventType(eventElement.getAttributeValue("type"));
		
		AbstractModel aModel = utils.getElementFromCurrentProject(modelId);
		if (aModel == null) return null;
		
		// The loaded cases are added straight to the event obtained from the model's event firer.
		Event event = aModel.getEventFirer().getEvent(type);
		
		List<EventCase> cases = EventCaseLoader.loadObjectList(eventElement,event,utils);
		for (EventCase currentCase : cases)
			event.addCase(currentCase);
		
		// Runs after the cases are added so that hide actions loaded just now are retargeted too.
		moveEventsToTabbedBox(aModel, utils);
		return event;	
	}
	
	/**
	 * Walks every action on the model's event firer; a HideElementActionEvent whose item UUID the
	 * SiteXMLLoader reports as a box has that item cast to Tab and replaced by the tab's tabbed
	 * box, so such items are expected to be Tab instances.
	 */
	private static void moveEventsToTabbedBox(AbstractModel model, TranslatorsUtilities utils){
		for(EventAction eventAction : model.getEventFirer().getEventActions())
			if(eventAction instanceof HideElementActionEvent)
				if(eventAction.getItem() != null && 
				   SiteXMLLoader.getLoader().isBoxUUID(eventAction.getItem().getUuid())){
					Tab tab = (Tab)eventAction.getItem();
					eventAction.setItem(tab.getTabbedBox());
				}
	}
	
	
	/**
	 * Turns one pre-3.0 event, which carries a single required eventAction child, an optional
	 * eventCondition child and, for keyboard events, key and modifier attributes, into an action
	 * inside a block of a case on the element's event. Returns null when the element is unknown or
	 * when no action could be loaded.
	 */
	public static Event readOldEvent(Element eventElement, TranslatorsUtilities utils) throws MalformedSiteXml{
		// Get event
		String id = eventElement.getAttributeValue("id");
		String modelId = eventElement.getAttributeValue("identifier");
		EventType type = EventType.getEventType(eventElement.getAttributeValue("type"));
		
		// Get element
		AbstractModel aModel = utils.getElementFromCurrentProject(modelId);
		if(aModel == null){ return null; }
		
		Event event = aModel.getEventFirer().getEvent(type);
		
		// Load key, if present
		int keyCode = 0;
		// For keyboard events the char attribute is parsed as an integer key code and the
		// modifiers are ordered ctrl, shift, alt, each false when absent; e.g. char="65"
		// ctrl="true" gives keyCode 65 and [true, false, false]. Other categories keep code 0 and
		// an empty list.
		List<Boolean> modifiers = new ArrayList<Boolean>();
		if(EventTypeCategory.getEventTypeCategory(type, false) == EventTypeCategory.KEYBOARD){
			keyCode = Integer.parseInt(eventElement.getAttributeValue("char"));
			modifiers = new ArrayList<Boolean>();
			modifiers.add(Boolean.parseBoolean(eventElement.getAttributeValue("ctrl")));
			modifiers.add(Boolean.parseBoolean(eventElement.getAttributeValue("shift")));
			modifiers.add(Boolean.parseBoolean(eventElement.getAttributeValue("alt")));
		}
		
		// Get action
		Element eventAction = eventElement.getChild("eventAction");
		String action = eventAction.getAttributeValue("action");
		
		EventAction newEventAction = null;
		
		// EXEC actions also receive the event type, key code and modifiers; every other action
		// type is built from the action element and the event firer only.
		if(EventActionType.getEventActionType(action) == EventActionType.EXEC_ACTION)
			newEventAction = ExecEventLoader.loadObject(eventAction,aModel.getEventFirer(),type, keyCode, modifiers,utils);
		else
			newEventAction = EventActionLoader.loadObject(eventAction,aModel.getEventFirer(),utils);
		
		
		// Get condition
		Element eventCondition = eventElement.getChild("eventCondition");
		AbstractExpressionItem newEventCondition = null;
		if(eventCondition != null)
			newEventCondition = ConditionsLoader.loadObject(eventCondition,eventElement,utils);
		
		if(newEventAction != null){
		
			// Get case
			EventCase eventCase = null;
			EventCaseBlock eventCaseBlock = null;
	
			// For keyboard events, look for an existing case with the same key and modifiers
			if(EventTypeCategory.getEventTypeCategory(type, false) == EventTypeCategory.KEYBOARD){
				for(EventCase currentCase : event.getCases())
					if(currentCase instanceof KeyPressedEventCase){
						if(((KeyPressedEventCase)currentCase).equals(keyCode,modifiers)){
							eventCase = currentCase;
							break;
						}	
					}
			}
			
			EventCaseBlock unconditionalBlock = null;
			// Finds the first case whose first block has no condition; a keyboard case qualifies
			// only when its key and modifiers match, so an action for one key combination is never
			// merged into the unconditional block of another.
			for(EventCase currentCase : event.getCases())
				if(currentCase.hasBlocks() && !currentCase.getBlocks().get(0).hasCondition())
					if(!(currentCase instanceof KeyPressedEventCase) || ((KeyPressedEventCase)currentCase).equals(keyCode,modifiers)){
						unconditionalBlock = (EventCaseBlock) currentCase.getBlocks().get(0);
						break;
					}
			
			// A conditional action always gets a fresh case whose first block takes the condition,
			// so conditional old events never share a block; an unconditional action reuses the
			// block found above, or a fresh case when there is none.
			if(newEventCondition != null){
				if(EventTypeCategory.getEventTypeCategory(type, false) == EventTypeCategory.KEYBOARD)
					eventCase = new KeyPressedEventCase(keyCode, modifiers,true);
				else
					eventCase = new EventCase(true);
				
				event.addCase(eventCase);
				
				eventCaseBlock = (EventCaseBlock) eventCase.getBlocks().get(0);
				eventCaseBlock.setCondition(newEventCondition);
				
			}else if(unconditionalBlock != null){
				eventCaseBlock = unconditionalBlock;
				eventCase = unconditionalBlock.getParentCase();
			}else{
				if(EventTypeCategory.getEventTypeCategory(type, false) == EventTypeCategory.KEYBOARD)
					eventCase = new KeyPressedEventCase(keyCode, modifiers);
				else
					eventCase = new EventCase();
				
				event.addCase(eventCase);
				
				eventCaseBlock = (EventCaseBlock) eventCase.getBlocks().get(0);
			}
			
			// Add action into the block
			if(newEventAction.getType() == EventActionType.NAVIGATE_LINK || 
			   newEventAction.getType() == EventActionType.NAVIGATE_URL){
				// A link or URL navigation is added only when the block holds no navigation yet,
				// so the first one loaded stays and later ones are left out of the block.
				boolean foundSNE = false;
				for(EventAction currentEventAction : eventCaseBlock.getEventActions())
					if(currentEventAction.getType() == EventActionType.NAVIGATE_LINK || 
					   currentEventAction.getType() == EventActionType.NAVIGATE_URL){
						// The block already has a navigation action
						foundSNE = true;
					}
				if(!foundSNE)
					// Add action into the block
					eventCaseBlock.addEventElementWithOrder(newEventAction);
			}else
				// Add action into the block
				eventCaseBlock.addEventElementWithOrder(newEventAction);
			
			// The old id, when present, becomes the new action's UUID.
			if(id != null) newEventAction.setUuid(id);
			moveEventsToTabbedBox(aModel, utils);
			return event;
		}
		// Reached only when neither action loader produced an action; nothing is added to the
		// event.
		return null;
			
	}
		
}
