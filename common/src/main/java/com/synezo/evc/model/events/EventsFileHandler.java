/*
 * Reads event definitions from XML files into the project model and writes them back. Loading
 * chooses by project version between one events file and one file per screen, template and
 * component. readEvent resolves each event element to its owning model element and adds the cases
 * to that owner's own event list, so the lists that loadEvents returns matter only for migration.
 * During per-file loading, the project settings hold that file's version and are reset to the base
 * version afterwards. Writing turns each owner's cases back into event elements and collects
 * errors instead of stopping.
 */
package com.synezo.evc.model.events;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.events.translator.CaseTranslator;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.teamwork.ResourceVersionMap;
import com.synezo.evc.model.teamwork.TeamworkFileNames;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.datamanage.ModelDataUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.jdom2.Document;
import org.jdom2.Element;

public class EventsFileHandler extends ModelElement {

	/**
	 * This is appended to the project model path with the platform separator; a model path P gives
	 * P/events/events.xml.
	 */
	private static final String eventsFilePath = File.separator + "events" + File.separator + "events.xml";
	
	public String getEventsFilePath(ProjectState project) {
		return project.getModel().getPath() + eventsFilePath;
	}

	@Override
	public String getId() {
		return null;
	}
	
	public List<EventTypeCases> loadEvents(String description, ProjectState project) throws Exception {
		Loader loader = LoaderFactory.getLoaderFactory().getLoader();
		
		Document eventsDocument = null;
		try{
			// A file that fails to load only prints its stack trace. The document stays null and
			// an empty list is returned.
			eventsDocument = loader.loadFile(description);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		List<EventTypeCases> events = new ArrayList<EventTypeCases>();
		
		if(eventsDocument != null){
			Element eventsRoot = eventsDocument.getRootElement();
			
			if (!eventsRoot.getName().equals("Events")) { // events may be nested under another root element
				eventsRoot = eventsRoot.getChild("Events");
			}
			
			if (eventsRoot != null) {
				// Copying the children into a Vector lets the loop run over a snapshot rather than
				// JDOM's live child list.
				List<Element> children = new Vector<Element>(eventsRoot.getChildren("event"));
				for(Element element : children) {
					EventTypeCases event = readEvent(element, project);
					// An event whose owner id is not found in the project comes back null and is
					// left out.
					if (event!=null) {
						events.add(event);
					}
				}
			}
		}
		return events;
	}

	public void loadProjectEvents(ProjectState project, ResourceVersionMap versions) throws Exception {
		// Projects older than 5.0.0 keep all events in one file; later projects spread them over
		// per-resource files. The returned cases are not kept because readEvent has already
		// attached them to their owners.
		if (project.getSettings().compareTo(new ProjectVersion(5, 0, 0)) < 0) {
			loadEvents(getEventsFilePath(project), project); // old projects
		} else {
			loadAllEvents(project, versions);
		}
	}

	public void loadEventsFile(ProjectState p, File file) throws Exception {
		if (file.exists()) {
			loadEvents(file.getPath(), p);
		}
	}
		
	public void loadAllEvents(ProjectState project, ResourceVersionMap versions) throws Exception {
		List<EventTypeCases> cases;
		
		File screens = new File(project.getModel().getPath() + File.separator + "screens" );
		if(screens.exists()){
			for (File screen: screens.listFiles()) {
				if (screen.isFile()) {
					try {
						// The file's version is set before loading, so the version check below
						// sees it. The finally block restores the base version even when loading
						// throws, so the next file and later callers see the base version.
						project.setSettings(versions.getVersion(TeamworkFileNames.baseName(screen)));
						cases = loadEvents(screen.getPath(), project);
						if (!cases.isEmpty()) {
							// Only files saved before 9.8.5 are migrated. A file at 9.8.4 is
							// migrated, while one at 9.8.5 is not.
							if (project.getSettings().compareTo(new ProjectVersion(9, 8, 5)) < 0) {
								migrateComponents(cases);
							}
						}
					} finally {
						project.setSettings(versions.getBaseVersion());
					}
				}
			}
		}
		File templates = new File(project.getModel().getPath() + File.separator + "templates" );
		if(templates.exists()){
			for (File template: templates.listFiles()) {
				if (template.isFile()) {
					try {
						project.setSettings(versions.getVersion(TeamworkFileNames.baseName(template)));
						cases = loadEvents(template.getPath(), project);
						if (!cases.isEmpty()) {
							if (project.getSettings().compareTo(new ProjectVersion(9, 8, 5)) < 0) {
								migrateComponents(cases);
							}
						}
					} finally {
						project.setSettings(versions.getBaseVersion());
					}
				}
			}
		}
		File components = new File(project.getModel().getPath() + File.separator + "components" );
		if(components.exists()){
			for (File component: components.listFiles()) {
				if (component.isFile()) {
					try {
						project.setSettings(versions.getVersion(TeamworkFileNames.baseName(component)));
						cases = loadEvents(component.getPath(), project);
						if (!cases.isEmpty()) {
							if (project.getSettings().compareTo(new ProjectVersion(9, 8, 5)) < 0) {
								// In a component file, the canvas of the first case's owner is
								// taken as the custom component. Each instance's delegate is then
								// remapped from the component's own delegate.
								CustomComponent componentCanvas = (CustomComponent) cases.get(0).getOwner().getSiteModel().getCanvas();
								for (CustomComponentItem newComponent: componentCanvas.getInstances()) {
									ModelDataUtils.remapElement(componentCanvas.getDelegate(), newComponent.getDelegate());
								}
							}
						}
					} finally {
						project.setSettings(versions.getBaseVersion());
					}
				}
			}
		}
	}
	
	/**
	 * Looks for the first action target that lies on a custom component and has a dependent on the
	 * owner's own canvas. It pairs the component's descendants with that instance's descendants by
	 * position, relinks events through the map and stops. Both descendant lists must share one
	 * order, and the loop runs over the instance's count, so the third old descendant maps to the
	 * third new one.
	 */
	private void migrateComponents(List<EventTypeCases> cases) {
		for (EventTypeCases ec: cases) {
			AbstractCanvas selfCanvas = ec.getOwner().getSiteModel().getCanvas();
			for (EventAction ea: ec.getActions()) {
				for (int i = 0; i < ea.getTargets().size(); i++) {
					ModelElement target = ea.getTargets().get(i);
					if (!(target instanceof CanvasComponentModel)) continue;
					if (!(((CanvasComponentModel)target).getCanvas() instanceof CustomComponent)) continue;
					for (CanvasComponentModel cm: ((CanvasComponentModel)target).getDependents()) {
						if (cm.getCanvas() == selfCanvas) {
							CustomComponent oldComponent = (CustomComponent) ((CanvasComponentModel)target).getCanvas();
							CustomComponentItem newComponent = ComponentUtils.findCustomComponent(cm);
							HashMap<CanvasComponentModel, CanvasComponentModel> map = new HashMap<CanvasComponentModel, CanvasComponentModel>();
							for (int j = 0; j < newComponent.getDelegate().getAllDescendants().size(); j++) {
								CanvasComponentModel oldDescendant = (CanvasComponentModel) oldComponent.getDelegate().getAllDescendants().get(j);
								CanvasComponentModel newDescendant = (CanvasComponentModel) newComponent.getDelegate().getAllDescendants().get(j);
								map.put(oldDescendant, newDescendant);
							}
							ModelDataUtils.relinkElementEvents(map);
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * All cases go under one new Events element, which is added to root even when no event is
	 * written. Each event's errors are gathered into the returned list.
	 */
	public static List<Exception> writeEvents(Element root, List<EventTypeCases> cases, ProjectState p) throws SiteXmlSchemaException {
		List<Exception> errors = new ArrayList<Exception>();
		
		Element eventsElem = new Element("Events");
		List<EventCase> ecases = new ArrayList<EventCase>();
		
		for(EventTypeCases c : cases){
			errors.addAll(writeEvent(eventsElem, c, p));
		}
		
		root.addContent(eventsElem);

		return errors;
	}
	

	public static List<Exception> writeEvent(Element root, EventTypeCases eventCases, ProjectState p) throws SiteXmlSchemaException {
		List<Exception> errors = new ArrayList<Exception>();
		
		// An owner without cases writes nothing and reports no error.
		if (!eventCases.hasCases()) {
			return errors;
		}
		
		Element event = new Element("event");
		try {
			event.setAttribute("id", ((ModelElement) eventCases.getOwner().getSiteModel()).getUuid());
			event.setAttribute("trigger", eventCases.getEventType().getName());
		} catch (Exception ex) {
			errors.add(ex);
			//if a single event can not be saved, return that error. 
			return errors;
		}
		
		for (EventCase e: eventCases.getCases()) {
			Element caseElem;
			try {
				caseElem = CaseTranslator.getInstance().toElement(e, errors, p);
			} catch (Exception ex) {
				errors.add(ex);
				//if a single event-case can not be converted to an element, record it and continue trying to save the remaining cases. 
				continue;
			}
			// A case that produced no child elements is left out of the event.
			if (caseElem.getChildren().size()>0)
				event.addContent(caseElem);
		}
		
		// The event element is added even if each of its cases failed or was empty.
		root.addContent(event);
		return errors;
	}
	
	public static EventTypeCases readEvent(Element element, ProjectState p) throws SiteXmlSchemaException {
		String caseId = element.getAttributeValue("id");
		String eventName = element.getAttributeValue("trigger");
		
		
		EventType eventType = EventType.getEventType(eventName);
		// The id attribute is looked up as a project element id; writeEvent stores the owner's
		// UUID there.
		ModelElement owner = p.getElementById(caseId);
		if (owner==null) return null;
		
		// A group that has settings keeps its events on those settings rather than on itself.
		if(owner instanceof ItemGroup && ((ItemGroup)owner).getSettings()!=null){
			owner = ((ItemGroup)owner).getSettings();
		}

		EventTypeCases cases = owner.getEvents().getEventFor(eventType);
		
		// Cases are read only when the owner has none yet for this trigger, so an event that is
		// already filled is not added to again. They are also read only if the trigger is allowed
		// for that owner.
		if ((cases == null || cases.getCases().size() == 0) && isEventAllowed(owner, eventType)) {
			for(EventCase ecase: CaseTranslator.getInstance().fromElementList(element, cases, p)){
				cases.addCase(ecase);
			}
		}

		return cases;
	}
	
	/**
	 * A custom component canvas accepts only the seven triggers listed: key up, key down, page
	 * load, page unload, window resize, scroll and variable change. Any other owner accepts every
	 * trigger.
	 */
	private static boolean isEventAllowed(ModelElement owner, EventType eventType) {
		if (owner instanceof ItemGroup && ((ItemGroup)owner).isCanvas() && ((ItemGroup)owner).getCanvas() instanceof CustomComponent) {
			if ((eventType == EventType.ON_KEY_UP) || 
				(eventType == EventType.ON_KEY_DOWN) || 
				(eventType == EventType.ON_PAGE_LOAD) || 
				(eventType == EventType.ON_PAGE_UNLOAD) || 
				(eventType == EventType.ON_WINDOW_RESIZE) || 
				(eventType == EventType.ON_SCROLL) || 
				(eventType == EventType.ON_VARIABLE_CHANGE)) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

}
