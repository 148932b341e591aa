/*
 * Models one activity scenario diagram. Its name doubles as its uuid, user id and teamwork id, and
 * its last-update timestamp doubles as its graph id. loadDiagram finds the scenario on disk by
 * matching extension-stripped file names in the manager's scenarios folder against the uuid, then
 * opens the match through the diagram editor utility. Renaming saves the semantic and diagram
 * resources, rewrites the name in the scenario XML, then updates the field. Assigning a legend
 * also registers the scenario with that legend item.
 */
package com.synezo.evc.igu.activityscenarios;

import com.synezo.evc.igu.activityscenarios.util.ModifyXMLScenarioFile;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;
import com.synezo.util.datamanage.SuffixFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gmf.runtime.notation.Diagram;

public class ActivityScenarioModel extends AbstractIdentifiedModel implements GraphAware, ICategorizableItem, ITeamworkUnit{
	/**
	 * Locale bundle for the current locale; it supplies the label that getClassName appends.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	/**
	 * Format of lastDate: day/month/year, then 24-hour time to the second.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	public static final String ADD_SCENARIO_EVENT = "add_scenario";
	public static final String DEL_SCENARIO_EVENT = "del_scenario";
	
	private String scenarioName;
	private String description="";
	private ActivityScenariosManager container;
	private String lastDate;
	private LegendItem legend;
	
	public ActivityScenarioModel(String name, Resource resource, ActivityScenariosManager container) {
		this.scenarioName = name;
		// The uuid is the name at construction time, and it is the key that loadDiagram later
		// matches against file names.
		this.uuid=getName(); //scenarioName.comment uuid bond
		this.setCommentable(true);
		this.container = container;
		this.updateDate();
	}
	
	/**
	 * Leaves name, container and date unset; a container must be set before loadDiagram, setName,
	 * getProject or getClone is called.
	 */
	public ActivityScenarioModel() {
		this.setCommentable(true);
	}

	/**
	 * A scenario of the older scenario manager: named after its diagram, as the two-argument
	 * constructor does.
	 */
	public ActivityScenarioModel(Resource resource, ScenarioManager manager) {
		this(null, resource);
	}

	public ActivityScenarioModel(String name, Resource resource) {
		String strDiagram = "";
		// The name is the diagram's name with %20 turned into spaces and the text from the last
		// dot onward dropped, so My%20Flow.activityscenarios gives My Flow. With no dot, or a dot
		// only at index 0, the name stays empty.
		if(((Diagram)resource.getContents().get(0)).getName().replace("%20"," ").lastIndexOf(".")>0)
			strDiagram=((Diagram)resource.getContents().get(0)).getName().replace("%20"," ").substring(0,((Diagram)resource.getContents().get(0)).getName().replace("%20"," ").lastIndexOf("."));
		this.scenarioName=strDiagram;
		this.uuid=getName(); //scenarioName.comment uuid bond
		this.setCommentable(true);
		
		this.updateDate();
	}
	
	public ActivityScenarioModel(String name, Resource resource, String oldifavoid) {
		String strDiagram = "";
		// Derives the name exactly as the two-argument constructor does.
		if(((Diagram)resource.getContents().get(0)).getName().replace("%20"," ").lastIndexOf(".")>0)
			strDiagram=((Diagram)resource.getContents().get(0)).getName().replace("%20"," ").substring(0,((Diagram)resource.getContents().get(0)).getName().replace("%20"," ").lastIndexOf("."));
		this.scenarioName=strDiagram;
		this.uuid=getName(); //scenarioName.comment uuid bond
		this.setCommentable(true);
						
		this.updateDate();
	}
	
	@Override
	public String getId() {
		// The id is this object's hashCode as decimal text, not the uuid.
		return String.valueOf(this.hashCode());
	}
	
	public Resource loadDiagram(){

		String strDiagram;
		
		ActivityScenariosManager activityScenariosManager = container;
		
		//Get files inside scenario folder
		File dir= new File(activityScenariosManager.getScenariosPath());
		// Only files ending in .activityscenarios are considered. listFiles returns null when the
		// folder is missing or cannot be read, and that also yields null here.
		File files[]=dir.listFiles(new SuffixFilter(".activityscenarios"));
		if (files!=null){
			
			for (int i=0;i<files.length;i++){
				strDiagram = files[i].getName();
				// Strips the extension, so Flow.activityscenarios becomes Flow. A name whose only
				// dot is at index 0 becomes empty.
				if(strDiagram.lastIndexOf(".")>0)
					strDiagram = strDiagram.substring(0, strDiagram.lastIndexOf("."));
				else
					strDiagram = "";//fail name
				if (strDiagram.equals(this.getUuid()))
					//the scenario file exists
					return ActivityScenariosDiagramEditorUtil.openCustomDiagram(activityScenariosManager.getProject(),strDiagram);
			}
			// Null when no file matches the uuid.
			return null;
		}else
			return null;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Scenario\n\t").append("Name").append("=").append(getName()).append("\n\t");
		return sb.toString();
	}
	
	@Override
	public String getName() {
		return this.scenarioName;
	}
	
	@Override
	public String getClassName() {
		return this.getName() + " ("+ bundle.getString("activityScenario") +")";
	} 
	
	@Override
	public void setName(String name) {
		String strNameOld = getName();
		String strNameNew = name;
		
		// loadDiagram runs twice and yields two resources. The first supplies the file path and
		// the semantic model resource; the second is saved as the diagram.
		Resource resource = loadDiagram();
		String diagramPath = resource.getURI().toFileString();
		String idTipoNota = getUuid();
		
		String diagramXmlFilePath = diagramPath;
		Resource diagramResource = loadDiagram();
		
		Resource res = ((Diagram)resource.getContents().get(0)).getElement().eResource();

		// GMF document save out
		try {
			// Both resources are saved before the XML is edited, so the name change is applied to
			// the files as just written.
			res.save(null);
			
			diagramResource.save(null);			
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// Modify the name of the scenario in the model XML
		try {
			// The lookup key is the uuid, which this method leaves unchanged, so later loadDiagram
			// calls still find the file under the original name.
			ModifyXMLScenarioFile.changeScenarioName(idTipoNota, diagramXmlFilePath, strNameOld, strNameNew);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		this.scenarioName = name;
	}
	
	public ActivityScenariosManager getContainer() {
		return container;
	}
	
	@Override
	public String getLastDate() {
		return this.lastDate;
	}
	public void setLastDate(String date) {
		this.lastDate = date;
		// Null is stored as an empty string, so getLastDate and getGraphId return no null after
		// this setter.
		if(this.lastDate == null)
			this.lastDate = "";
	}
	
	public void updateDate(){
		this.lastDate = dateFormat.format(new Date()); 
	}

	/**
	 * The scenario's graph id is its last modification date, as a canvas's is its last update.
	 */
	public String getGraphId() {
		return getLastDate();
	}

	public String getLowerCaseName() {
    	return this.scenarioName.toLowerCase();
	}
	
	public void setContainer(ActivityScenariosManager manager) {
		this.container = manager;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public LegendItem getLegend() {
		return legend;
	}

	@Override
	public void setLegend(LegendItem item) {
		// The scenario is registered with the new item before the field is stored; a null item
		// just clears the field.
		if (item!=null)
			item.addCategorizableItem(this);
		this.legend = item;
	}

	@Override
	public EVCProjectModel getProject() {
		// Needs a container; with none set, this throws NullPointerException.
		return getContainer().getProject();
	}

	@Override
	public String getUserId() {
		return this.scenarioName;
	}
	
	public Object getClone(){
		// The clone reloads the diagram from disk and copies the uuid explicitly, because the
		// constructor would otherwise take it from the name.
		ActivityScenarioModel auxMod = new ActivityScenarioModel(this.scenarioName,this.loadDiagram(),this.container);
		auxMod.setUuid(this.getUuid());
		return auxMod;
	}

	@Override
	public String getTeamworkID() {
		return this.getUuid();
	}

	@Override
	public TeamworkUnitType getUnitType() {
		return TeamworkUnitType.SCENARIO;
	}

	@Override
	public List<ITeamworkUnit> getDependantUnits(List<ITeamworkUnit> existingUnits, List<ITeamworkUnit> visited) {
		List<ITeamworkUnit> result = new ArrayList<ITeamworkUnit>();
		// The visited list stops cycles, since a unit already seen contributes nothing. A scenario
		// depends on no other unit, so the result holds at most itself, and only when it is in
		// existingUnits.
		if(visited.contains(this))
			return result;
		visited.add(this);
		
		if(existingUnits.contains(this)) result.add(this);
		return result;
	}

	@Override
	public List<EVCFileHandler<?>> getResources(boolean withWatchedVersion) {
		// A new empty list on every call, so a scenario reports no file handlers for teamwork.
		return new ArrayList<EVCFileHandler<?>>();
	}
}
