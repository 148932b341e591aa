/*
 * Converts a navigation that targets a scenario between its model object and a JDOM element of the
 * project file. toElement writes an element named after the action type, holding a "scenario"
 * child (uuid in "id", name as text) followed by a "type" child. fromElement reads these back and
 * resolves the scenario through the model held by the ProjectState. One shared instance is handed
 * out by getInstance.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.events.ScenarioNavigation;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.modelManagers.ScenarioManager;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;

import org.jdom2.Element;

/**
 * Class that represent the XML translation in the project file.
 * This class translates between XML elements and Java ScenarioNavigation.
 *
 */
public class NavigationToScenarioTranslator implements ComponentRefTranslator<ScenarioNavigation> {
	
	/**
	 * Shared instance, created lazily on the first getInstance call and reused after that.
	 */
	protected static NavigationToScenarioTranslator instance = null;

	/**
	 * Returns the unique instance of this Translator or creates it.
	 * 
	 * @return the NavigationToScenarioTranslator instance.
	 */
	public static NavigationToScenarioTranslator getInstance() {
		if (instance==null) {
			instance = new NavigationToScenarioTranslator();
		}
		return instance;
	}
	
	@Override
	public Element toElement(ScenarioNavigation navigation, List<Exception> exceptions, ProjectState state) throws SiteXmlSchemaException {
		// The root tag is the action type's string form. The scenario reference is written under
		// it first, then the navigation type.
		Element output = new Element(navigation.getActionType().toString());
		
		Scenario scenario = navigation.getScenario();
		Element scenarioElem =  new Element("scenario");
		// Both uuid and name are stored, so the reader can resolve the scenario by either one.
		scenarioElem.setAttribute("id", scenario.getUuid());
		scenarioElem.setText(scenario.getName());
		output.addContent(scenarioElem);
		
		// The navigation type is supplied lazily together with NavigationEventType.WINDOW's name.
		// WINDOW is also the type fromElement assumes when no "type" child is present.
		DocumentWriter.addTextElement("type", output, () -> navigation.getNavigationType().getName(), NavigationEventType.WINDOW.getName(), exceptions);
		return output;
	}

	@Override
	public ScenarioNavigation fromElement(Element element, Object baseObject, ProjectState state) throws SiteXmlSchemaException{

		Element scenarioElem = element.getChild("scenario");
		String scenarioName = scenarioElem.getText();
		// The name lookup is only a first guess. If an "id" attribute exists, its result replaces
		// it, so an id that matches nothing yields null even when the name matched.
		Scenario scenario = state.getModel().getScenarioByName(scenarioName);
		//The id, when present, takes precedence over the name
		if(scenarioElem.getAttributeValue("id")!=null){
			scenario = state.getModel().getScenarioManager().get(scenarioElem.getAttributeValue("id"));
		}		
		// An unresolved scenario gives null rather than a navigation, and the "type" child is
		// never read.
		if (scenario==null) return null;
		
		// WINDOW is the fallback for files that have no "type" child.
		NavigationEventType navigationType = NavigationEventType.WINDOW;
    	Element typeElement = element.getChild("type");
    	if(typeElement!= null) {
    		navigationType = NavigationEventType.getNavigationType(typeElement.getText());
    	}
    	
		return new ScenarioNavigation(scenario, navigationType);
	}
	
	@Override
	public List<ScenarioNavigation> fromElementList(Element element, Object baseObject, ProjectState state) throws SiteXmlSchemaException{
		return null;
	}
}
