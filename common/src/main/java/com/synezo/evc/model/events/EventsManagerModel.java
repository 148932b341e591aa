package com.synezo.evc.model.events;

import com.synezo.evc.model.events.translator.EventCaseTranslator;
import com.synezo.evc.model.oldTranslators.v321.EventsLoader;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import org.osgi.framework.Version;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Class with the responsibility of managing the events of the project. Allowing loading, 
 * saving, etc. of the events.
 *
 */
public class EventsManagerModel extends AbstractModel {
	
	/**
	 * A relative path, appended to the project path by getPath().
	 */
	private static final String oldEventsPath = File.separator + "events" + File.separator + "events.xml";
	
	private EVCProjectModel project;

	/**
	 * Constructor
	 * @param projectModel Main model of the project
	 */
	public EventsManagerModel(EVCProjectModel projectModel) {
		project = projectModel;
	}

	/**
	 * Always returns null
	 */
	@Override
	public String getId() {
		return null;
	}
	
	/**
	 * Returns the path of the old events file ('events/events.xml') of the current project.
	 */
	public String getPath(){
		return project.getPath() + oldEventsPath;
	}
	
	/**
	 * Loads the events stored in the given file into the elements of the project (models).
	 * @throws Exception 
	 */
	public void loadEventsXMLFile(String path, TranslatorsUtilities utils) throws Exception{
		// Projects made before 3.5.0 use the older loader. Later ones are read as XML holding an
		// Events element.
		if (utils.getMadeWithVersion().compareTo(new Version(3,5,0)) < 0) {
			EventsLoader.loadEvents(new File(path), utils);
		}
		else {
			Loader loader = LoaderFactory.getLoaderFactory().getLoader();
			Document eventsDocument = loader.loadFile(path);
			Element events = eventsDocument.getRootElement(); 
			// The root may be Events itself or hold it as a child. If neither, events is null and
			// nothing is loaded.
			if(!events.getName().equals("Events")) {
				events = events.getChild("Events"); 
			}
			if(events!=null) {
				List<Element> listEvents = new Vector<Element>(events.getChildren("event")); 
				for(Element eventElement: listEvents) {
					readEvent(eventElement, utils);
				}
			}
		}
	}
	
	/**
	 * Loads the event structure for the project.
	 * @throws Exception 
	 */
	public void loadEventsManagerStructureModel(TranslatorsUtilities utils) throws Exception{
		// Before 5.0.0 all events are in one file. From 5.0.0 they are spread over the screen,
		// template and component files.
		if (utils.getMadeWithVersion().compareTo(new Version(5,0,0)) < 0){
			loadEventsXMLFile(getPath(), utils);
		} else {

			loadAllEvents(utils);
		}
	}
	
	public void loadEvents(TranslatorsUtilities utils, File file) throws Exception{
		if (file.exists()) loadEventsXMLFile(file.getPath(), utils);
	}
	
	public void loadAllEvents(TranslatorsUtilities utils) throws Exception{
		File f = new File(project.getPath() + File.separator + "screens");
		if (f.exists()){
			// Only regular files directly inside the folder are read. Subfolders are skipped, and
			// files are read in the order listFiles returns them.
			File[] screenFiles = f.listFiles();
			for (int i = 0; i< screenFiles.length; i++){
				if (screenFiles[i].isFile())
					loadEventsXMLFile(screenFiles[i].getPath(), utils);
			}
		}
		/*load templates' events */
		File fTemplates = new File(project.getPath() + File.separator + "templates");
		if (fTemplates.exists()){
			File[] templateFiles = fTemplates.listFiles();
			for (int i = 0; i< templateFiles.length; i++){
				if (templateFiles[i].isFile())
					loadEventsXMLFile(templateFiles[i].getPath(), utils);
			}
		}
		/*load components' events */
		File fComponents = new File(project.getPath() + File.separator + "components");
		if (fComponents.exists()){
			File[] ccFiles = fComponents.listFiles();
			for (int i = 0; i< ccFiles.length; i++){
				if (ccFiles[i].isFile())
					loadEventsXMLFile(ccFiles[i].getPath(), utils);
			}
		}
	}
	
	/**
	 * Saves an event.
	 * 
	 * @param eventsTag jdom element under which the element of the event is added
	 * @param event Event to save
	 * @param utils Utils for saving the event
	 * @return the exceptions raised while saving the cases of the event
	 * @throws MalformedSiteXml
	 */
	public static List<Exception> saveEvent(Element eventsTag, Event event, TranslatorsUtilities utils) throws MalformedSiteXml {
		Element eventElement;
		Element elem;
		List<EventCase> elements;
		
		List<Exception> listException = new ArrayList<Exception>();
		
		// An event without cases writes nothing, not even an empty event element.
		if (!event.hasCases())
			return listException;
		
		eventElement = new Element("event");
		// The id is the uuid of the owning item. readEvent uses it to find the model again.
		eventElement.setAttribute("id", ((AbstractModel) event.getModel().getItem()).getUuid());
		eventElement.setAttribute("trigger", event.getType().getName());
		elements = event.getCases();
		for (EventCase currentCase: elements){
			// A case that fails is collected and skipped so the other cases are still saved. Cases
			// producing no child elements are left out.
			try {
				elem = EventCaseTranslator.getInstance().getElementObject(currentCase, utils);
			} catch (Exception e) {
				listException.add(e);
				continue;
			}
			if (elem.getChildren().size() > 0)
				eventElement.addContent(elem);
		}
		
		eventsTag.addContent(eventElement);
		
		return listException;
	}
	
	public static List<Exception> saveEvents(Element parent, List<Event> eventList, TranslatorsUtilities utils) throws MalformedSiteXml {
		List<Exception> listException = new ArrayList<Exception>();
		// The Events element is added to parent even if no event writes anything.
		Element eventsTag = new Element("Events");
		
		List<Exception> tempListException = new ArrayList<Exception>();
		
		for(Event e : eventList) {
			tempListException = saveEvent(eventsTag, e, utils);
			listException.addAll(tempListException);
		}
		
		parent.addContent(eventsTag);
		
		return listException;
	}
	
	public static void readEvent(Element eventElement, TranslatorsUtilities utils) throws MalformedSiteXml {
		List<EventCase> cases;
		
		String modelId = eventElement.getAttributeValue("id");
		EventType type = EventType.getEventType(eventElement.getAttributeValue("trigger"));
		AbstractModel aModel = utils.getElementFromCurrentProject(modelId);
		// Events whose id matches no element of the current project are skipped.
		if (aModel != null){
			Event event = aModel.getEventFirer().getEvent(type);
			cases = EventCaseTranslator.getInstance().loadObjectList(eventElement, event, utils);
			for (EventCase currentCase: cases)
				event.addCase(currentCase);
		}
	}
}
