/*
 * Keeps a project's activity scenarios in an ordered in-memory list, together with the scenario
 * infos read from or written to the project's scenarios folder, keyed by uuid. Loading picks a
 * path from the version the project was made with. Older projects scan .activityscenarios files
 * and then apply infos from a loader for that version. Newer projects read one XML info file per
 * scenario and open its diagram by uuid. Saving deletes every XML file in the folder, clears the
 * info map and writes one info per scenario. Names are matched ignoring case, and the current
 * scenario is a separate reference that callers set.
 */
package com.synezo.evc.igu.activityscenarios;

import com.synezo.evc.igu.activityscenarios.translators.ScenarioInfoTranslator;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.oldTranslators.v321.ScenarioInfoLoader;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import org.osgi.framework.Version;
import com.synezo.evc.model.scenarios.ScenarioInfo;
import com.synezo.evc.model.scenarios.ScenariosManagerModel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.SuffixFilter;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gmf.runtime.diagram.core.commands.SetPropertyCommand;
import org.eclipse.gmf.runtime.diagram.ui.actions.internal.l10n.DiagramUIActionsMessages;
import org.eclipse.gmf.runtime.diagram.ui.internal.properties.Properties;
import org.eclipse.gmf.runtime.draw2d.ui.figures.FigureUtilities;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.impl.DiagramImpl;
import org.eclipse.gmf.runtime.notation.impl.EdgeImpl;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;
import org.jdom2.JDOMException;

public class ActivityScenariosManager extends AbstractModel {
	public static final int STATE_NEW = 0;
	public static final int STATE_DELETED = 3;
	public static final int STATE_MODIFIED = 1;
	public static final int STATE_SAVED = 2;
	public static final int STATE_LOADED = 8;
	
	public static final Object SELECTED_MARKER = "_selected";
	/**
	 * Order matters: insertScenarioOrReplace puts scenarios at the front and
	 * getFirstScenarioResource uses index 0. The add and insert methods keep names unique ignoring
	 * case, while the loaders append without that check.
	 */
	private final ArrayList<ActivityScenarioModel> scenarios = new ArrayList<ActivityScenarioModel>();
	/**
	 * Appended to the project path, so the folder is the project path plus the platform separator
	 * plus scenarios.
	 */
	public static final String SCENARIOS_DIR = File.separator + "scenarios";
	
	/**
	 * During the legacy scan, a file whose base name starts with this prefix is deleted instead of
	 * loaded.
	 */
	public static final String UNDO_PREFIX = "UNDO+";
	
	/**
	 * May be null. It is set by selectScenario, by getFirstScenarioResource or directly through
	 * setCurrentScenario.
	 */
	private ActivityScenarioModel currentScenario;
	/**
	 * Filled one entry at a time by loadScenarioFile and rebuilt as a whole by saveScenarios.
	 */
	private final HashMap<String, ScenarioInfo> scenarioMap = new HashMap<String, ScenarioInfo>();
	private final EVCProjectModel project;
	
	public ActivityScenariosManager(EVCProjectModel project) {
		this.project = project;
	}
	
	/**
	 * Appends only when no scenario has the same name ignoring case; on a clash it returns false
	 * and changes nothing.
	 */
	public boolean addScenario2(ActivityScenarioModel scenario) {
		return addScenarioOrReplace(scenario, false);
	}
	
	/**
	 * With replace set, the same-named scenario is removed and the new one is appended, so it
	 * loses the old position. For example, replacing B in [A, B, C] gives [A, C, b]. Without
	 * replace, a clash returns false.
	 */
	public boolean addScenarioOrReplace(ActivityScenarioModel scenario, boolean replace) {
		if(hasScenario(scenario.getName())) {
			if(replace) {
				scenarios.remove(getScenarioByName(scenario.getName()));
				scenarios.add(scenario);
			} else {
				return false;
			}
		} else {
			scenarios.add(scenario);
		}
		return true;
	}
	
	/**
	 * Works like addScenarioOrReplace but puts the scenario first, so replacing B in [A, B, C]
	 * gives [b, A, C].
	 */
	public boolean insertScenarioOrReplace(ActivityScenarioModel scenario, boolean replace) {
		if(hasScenario(scenario.getName())) {
			if(replace) {
				scenarios.remove(getScenarioByName(scenario.getName()));
				scenarios.add(0,scenario);
			} else {
				return false;
			}
		} else {
			scenarios.add(0,scenario);
		}
		return true;
	}
	
	/**
	 * Linear scan ignoring case; a null name matches nothing because equalsIgnoreCase returns
	 * false for null.
	 */
	public boolean hasScenario(String name) {
		for(ActivityScenarioModel scenario : scenarios)
			if(scenario.getName().equalsIgnoreCase(name))
				return true;
		return false;
	}
	
	/**
	 * Removes the entry by equals only; unlike deleteScenario it leaves the scenario's files on
	 * disk.
	 */
	public void removeScenario(ActivityScenarioModel scenario) {
		scenarios.remove(scenario);
	}
	
	/**
	 * Removes the first scenario whose name equals, case-sensitively, the diagram name up to its
	 * first dot, with %20 read as a space. It then deletes the resource file and the file named by
	 * cutting the last 8 characters. For example, flow.activityscenarios_diagram also deletes
	 * flow.activityscenarios.
	 */
	public void deleteScenario(Resource diagram) {
		String s1;
		for (int i = 0; i < scenarios.size(); i++) {
			// The name is taken from the first content object, cast to Diagram, and is recomputed
			// on every pass of the loop.
			char[] resource = ((Diagram) diagram
					.getContents().get(0)).getName()
					.replace("%20", " ").toCharArray();
			s1 = "";
			int j = 0;
			// Copies characters up to the first dot; a name with no dot runs past the array end
			// and throws ArrayIndexOutOfBoundsException.
			while (resource[j] != '.') {
				s1= s1.concat(resource[j]+"");
				j++;
			}
			// This comparison is case-sensitive, unlike getScenarioByName.
			if (scenarios.get(i).getName().equals(s1)) {
				scenarios.remove(i);
				break;
			}
		}
		// A file URI becomes a platform path; any other URI is used as its string form.
		String file1 = diagram.getURI().isFile() ? diagram.getURI().toFileString() : diagram.getURI().toString();
		String file2 = file1
				.substring(0, file1
						.length() - 8);
		File delete1 = new File(file1);
		File delete2 = new File(file2);
		// The delete results are ignored, so a file that is absent or cannot be removed raises
		// nothing.
		delete1.delete();
		delete2.delete();
	}
	
	/**
	 * Returns the live list, so changes made by callers change this manager.
	 */
	public ArrayList<ActivityScenarioModel> getScenarios() { return scenarios; }
	
	/**
	 * Returns the first match ignoring case, or null when none matches.
	 */
	public ActivityScenarioModel getScenarioByName(String name) {
		for(ActivityScenarioModel scenario : scenarios)
			if(scenario.getName().equalsIgnoreCase(name))
				return scenario;
		return null;
	}
	
	/**
	 * Compares uuids ignoring case and returns null when none matches.
	 */
	public ActivityScenarioModel getScenarioByUuid(String uuid) {
		for(ActivityScenarioModel scenario : scenarios)
			if(scenario.getUuid().equalsIgnoreCase(uuid))
				return scenario;
		return null;
	}
	
	/**
	 * Before 3.5.0 it runs the legacy scan plus the 3.5.0 info loader. From 3.5.0 up to 5.0.0 it
	 * runs the legacy scan plus the 4.5.0 loader. From 5.0.0 on it reads per-scenario XML files.
	 * For example, a project made with 4.2.0 takes the middle branch.
	 */
	public void loadScenarios(TranslatorsUtilities utilities) throws Exception {
		if(utilities.getMadeWithVersion().compareTo(new Version(3, 5, 0)) < 0) {
			loadExistingScenarios(utilities);
			applyScenarioInfos(ScenarioInfoLoader.loadScenariosInfo_350(utilities));
		} else if(utilities.getMadeWithVersion().compareTo(new Version(5, 0, 0)) < 0) {
			loadExistingScenarios(utilities);
			applyScenarioInfos(ScenarioInfoLoader.loadScenariosInfo_450(utilities));
		} else {
			loadScenarioFiles(utilities);
		}
	}

	/**
	 * Infos whose name matches no loaded scenario are skipped, since applyScenarioInfo ignores a
	 * null scenario.
	 */
	private void applyScenarioInfos(List<ScenarioInfo> infos) {
		for(ScenarioInfo info : infos) {
			ActivityScenarioModel scenario = getScenarioByName(info.getName());
			applyScenarioInfo(info, scenario);
		}
	}

	/**
	 * Copies the name, description and legend; the last date is replaced only when the info
	 * carries a non-empty one.
	 */
	private void applyScenarioInfo(ScenarioInfo info, ActivityScenarioModel scenario) {
		if(scenario != null) {
			scenario.setName(info.getName());
			scenario.setDescription(info.getDescription());
			if(info.getDate() != null && !info.getDate().equals(""))
				scenario.setLastDate(info.getDate());
			scenario.setLegend(info.getLegend());
		}
	}

	private void loadScenarioFiles(TranslatorsUtilities utilities) throws JDOMException, IOException {
		// listFiles returns null when the folder is missing, and the loop below treats that as no
		// files.
		File[] files = new File(getScenariosPath()).listFiles(new XmlFileFilter(this));
		
		for(int i = 0 ; files != null && i < files.length ; i++)
			loadScenarioFile(utilities, files[i]);
	}
	
	/**
	 * Gives every persisted node, and each edge ending at it, fixed fill, font and line colours,
	 * font size 9 and Arial; nodes also get fill transparency 100. An exception skips the rest of
	 * that node's or edge's commands but not the other views.
	 */
	@SuppressWarnings("unchecked")
	private void updateDiagramStyles(Resource diagramResource) throws IOException{
		// A resource that is not loaded is neither restyled nor saved.
		if (!diagramResource.isLoaded()) 
			return;
		
		for (Iterator i = diagramResource.getContents().iterator(); i.hasNext();) {
			EObject nextEObject = (EObject) i.next();
			if (nextEObject instanceof DiagramImpl) 
				for(Object child : ((DiagramImpl)nextEObject).getPersistedChildren())
					if(child instanceof NodeImpl){
						NodeImpl node = (NodeImpl)child;
						// Each command runs in the editing domain looked up for that node or edge.
						TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(node);
						SetPropertyCommand fillColor = new SetPropertyCommand(editingDomain,new EObjectAdapter(node), Properties.ID_FILLCOLOR,  DiagramUIActionsMessages.PropertyDescriptorFactory_FontColor, FigureUtilities.RGBToInteger(ThemeResources.colorHexE5E5E5.getRGB()));
						SetPropertyCommand fontColor = new SetPropertyCommand(editingDomain, new EObjectAdapter(node), Properties.ID_FONTCOLOR,  DiagramUIActionsMessages.PropertyDescriptorFactory_FontColor, FigureUtilities.RGBToInteger(ThemeResources.colorHexE5E5E5.getRGB()));
						SetPropertyCommand fontSize = new SetPropertyCommand(editingDomain, new EObjectAdapter(node), Properties.ID_FONTSIZE, DiagramUIActionsMessages.PropertyDescriptorFactory_FontColor, 9);
						SetPropertyCommand fontName = new SetPropertyCommand(editingDomain, new EObjectAdapter(node), Properties.ID_FONTNAME, DiagramUIActionsMessages.PropertyDescriptorFactory_FontColor, "Arial");
						SetPropertyCommand lineColor = new SetPropertyCommand(editingDomain, new EObjectAdapter(node), Properties.ID_LINECOLOR, DiagramUIActionsMessages.PropertyDescriptorFactory_FontColor, FigureUtilities.RGBToInteger(ThemeResources.colorHexE5E5E5.getRGB()));
						SetPropertyCommand fillTransparency = new SetPropertyCommand(editingDomain, new EObjectAdapter(node), Properties.ID_FILLTRANSPARENCY, DiagramUIActionsMessages.PropertyDescriptorFactory_FontColor, 100);
						
						try{
							fillColor.execute(new NullProgressMonitor(), null);
							fontColor.execute(new NullProgressMonitor(), null);
							fontSize.execute(new NullProgressMonitor(), null);
							fontName.execute(new NullProgressMonitor(), null);
							lineColor.execute(new NullProgressMonitor(), null);
							fillTransparency.execute(new NullProgressMonitor(), null);
						}catch(Exception e){}
						
						// Only incoming edges are styled, so each edge is handled once, at its
						// target node, and only when that target is a persisted child.
						EList transitions = node.getTargetEdges();
						for(Object transition : transitions)
							if(transition instanceof EdgeImpl){						
								EdgeImpl edge = (EdgeImpl)transition;
								TransactionalEditingDomain te = TransactionUtil.getEditingDomain(edge);
								SetPropertyCommand tfillColor = new SetPropertyCommand(te,new EObjectAdapter(edge), Properties.ID_FILLCOLOR,  DiagramUIActionsMessages.PropertyDescriptorFactory_FontColor, FigureUtilities.RGBToInteger(ThemeResources.colorHexE5E5E5.getRGB()));
								SetPropertyCommand tfontColor = new SetPropertyCommand(te, new EObjectAdapter(edge), Properties.ID_FONTCOLOR,  DiagramUIActionsMessages.PropertyDescriptorFactory_FontColor, FigureUtilities.RGBToInteger(ThemeResources.colorHexE5E5E5.getRGB()));
								SetPropertyCommand tfontSize = new SetPropertyCommand(te, new EObjectAdapter(edge), Properties.ID_FONTSIZE, DiagramUIActionsMessages.PropertyDescriptorFactory_FontColor,	9);
								SetPropertyCommand tfontName = new SetPropertyCommand(te, new EObjectAdapter(edge), Properties.ID_FONTNAME, DiagramUIActionsMessages.PropertyDescriptorFactory_FontColor,	"Arial");
								SetPropertyCommand tlineColor = new SetPropertyCommand(te, new EObjectAdapter(edge), Properties.ID_LINECOLOR, DiagramUIActionsMessages.PropertyDescriptorFactory_FontColor, FigureUtilities.RGBToInteger(ThemeResources.colorHexE5E5E5.getRGB()));
																
								try{
									tfillColor.execute(new NullProgressMonitor(), null);
									tfontColor.execute(new NullProgressMonitor(), null);
									tfontSize.execute(new NullProgressMonitor(), null);
									tfontName.execute(new NullProgressMonitor(), null);
									tlineColor.execute(new NullProgressMonitor(), null);
								}catch(Exception e){}
							}	
					}
		
			
			// The save sits inside the loop, so it runs once per top-level content object, whether
			// or not that object is a diagram.
			diagramResource.save(null);
		}
	}

	/**
	 * Returns null for a null or missing file. Otherwise it reads the info, opens the diagram by
	 * uuid and appends a new scenario without a name check. It then records the info by uuid and
	 * copies its fields into the scenario.
	 */
	public ActivityScenarioModel loadScenarioFile(
			TranslatorsUtilities utilities, File file) throws JDOMException,
			IOException {
		ActivityScenarioModel alreadyAddedScenario = null;
		if(file == null || !file.exists())
			return alreadyAddedScenario;
		
		ScenarioInfo info = ScenariosManagerModel.loadScenario(utilities, file.getCanonicalPath());
			ActivityScenarioModel scenario = createScenarioModel(info.getUuid(), info.getName(), utilities);
			
			getScenarioMap().put(info.getUuid(), info);
			applyScenarioInfo(info, scenario);
			alreadyAddedScenario = scenario;
			
			// Only files made before 6.0.0 have their diagram loaded here, restyled and saved.
			if(utilities.getMadeWithVersion().compareTo(new Version(6, 0, 0)) < 0)
				updateDiagramStyles(scenario.loadDiagram());
		return alreadyAddedScenario;
	}

	/**
	 * Opens the diagram for that uuid, appends the new scenario to the list and registers it with
	 * the project under its uuid.
	 */
	private ActivityScenarioModel createScenarioModel(String uuid, String name, TranslatorsUtilities utilities) {
		Resource scenarioResource = ActivityScenariosDiagramEditorUtil.openCustomDiagram(getProject(), uuid, false);
		ActivityScenarioModel scenario = new ActivityScenarioModel(name, scenarioResource, this);
		scenario.setUuid(uuid);
		scenarios.add(scenario);
		utilities.addElementToCurrentProject(scenario.getUuid(), scenario);
		return scenario;
	}

	/**
	 * Used for projects made before 5.0.0. Each .activityscenarios file becomes a scenario whose
	 * name and uuid are both the file name without its last extension, so Login.activityscenarios
	 * gives Login.
	 */
	private void loadExistingScenarios(TranslatorsUtilities utilities) {
		File scenariosFile = new File(getScenariosPath());
		
		File[] files = scenariosFile.listFiles(new SuffixFilter(".activityscenarios"));
		for(int i = 0 ; files != null && i < files.length ; i++) {
			File activityScenarioFile = files[i];
			// Files whose part before the first dot starts with UNDO+ are deleted. So is the first
			// file accepted by the filter for that base name plus .activityscenarios_diagram.
			if(!activityScenarioFile.getName().split("\\.")[0].startsWith(UNDO_PREFIX)) {
				
				String fileActivityScenarioName = activityScenarioFile.getName();
				String scenarioName = fileActivityScenarioName.substring(0, fileActivityScenarioName.lastIndexOf("."));

				Resource scenarioResource = ActivityScenariosDiagramEditorUtil.openCustomDiagram(getProject(), scenarioName);
				ActivityScenarioModel scenario = new ActivityScenarioModel(scenarioName, scenarioResource, this);
				scenario.setUuid(scenarioName);
				scenarios.add(scenario);
				utilities.addElementToCurrentProject(scenario.getUuid(), scenario);
			} else {
				String fixedName = activityScenarioFile.getName().split("\\.")[0];
				activityScenarioFile.delete();
				File[] fixes = scenariosFile.listFiles(new SuffixFilter(fixedName + ".activityscenarios_diagram"));
				if(fixes != null && fixes.length > 0)
					fixes[0].delete();
			}
		}
	}
	
	/**
	 * Makes the first scenario current and loads its diagram; with no scenarios it returns null
	 * and leaves the current scenario unchanged.
	 */
	public Resource getFirstScenarioResource() {
		for(ActivityScenarioModel scenario : scenarios) {
			setCurrentScenario(scenario);
			return scenario.loadDiagram();
		}
		return null;
	}
	
	/**
	 * Finds the scenario by name, then opens the first .activityscenarios file whose name before
	 * the last dot equals its uuid exactly. Returns null if the scenario, the folder or the file
	 * is missing.
	 */
	public Resource getDiagramResourceByName(String scenName){
		ActivityScenarioModel s = getScenarioByName(scenName);
		
		if (s == null) return null;
		
		String name = s.getUuid();
		
		File scenFile = new File(getScenariosPath());

		File[] files = scenFile.listFiles(new SuffixFilter(".activityscenarios"));

		if(files == null) return null;

		for(int j=0; j < files.length; j++){

			String fileName = files[j].getName();
			String extension = "";

			// A file name with no dot, or whose last dot is its first character, gets an empty
			// base.
			if (fileName.lastIndexOf(".") > 0)
				extension = fileName.substring(0, fileName.lastIndexOf("."));
			
			if (extension.equals(name)) return ActivityScenariosDiagramEditorUtil.openCustomDiagram(getProject(), extension);
		}

		return null;

	 }
	
	public String getScenariosPath() {
		return project.getPath() + SCENARIOS_DIR;
	}

	/**
	 * Runs only when the scenarios folder is missing or empty. It creates the folder and copies in
	 * the three template files of one scenario: model, diagram and XML info. Any exception is
	 * swallowed, leaving whatever was already copied.
	 */
	public void createDefaultScenarios(){
		File scenFile = new File(getScenariosPath());
		
		File[] files = scenFile.listFiles();
		
		if(files == null || files.length == 0){
			try {
				scenFile.mkdirs();
			
				FileUtils.copyDirectoryIntoDirectory(
						EVCPlugin.getFile("templates" + File.separator + "project_Empty" + File.separator + "scenarios" + File.separator + "bb8abf58-f55e-472d-af05-a7d1bb0cc014.activityscenarios").getAbsolutePath(), 
						getScenariosPath());
				
				FileUtils.copyDirectoryIntoDirectory(
						EVCPlugin.getFile("templates" + File.separator + "project_Empty" + File.separator + "scenarios" + File.separator + "bb8abf58-f55e-472d-af05-a7d1bb0cc014.activityscenarios_diagram").getAbsolutePath(), 
						getScenariosPath());
				
				FileUtils.copyDirectoryIntoDirectory(
						EVCPlugin.getFile("templates" + File.separator + "project_Empty" + File.separator + "scenarios" + File.separator + "bb8abf58-f55e-472d-af05-a7d1bb0cc014.xml").getAbsolutePath(), 
						getScenariosPath());
				
			} catch (Exception e) {
			}
			
		}		
		
	}
	public ActivityScenarioModel getCurrentScenario() {
		return currentScenario;
	}
	
	public void setCurrentScenario(ActivityScenarioModel currentScenario) {
		this.currentScenario = currentScenario;
	}

	/**
	 * The scenarios' infos by uuid, as their files were last read or written.
	 */
	public HashMap<String, ScenarioInfo> getScenarioMap() {
		return scenarioMap;
	}

	/**
	 * Makes the scenario of that name (ignoring case) the current one; an unknown name leaves
	 * none current.
	 */
	public void selectScenario(String name) {
		setCurrentScenario(getScenarioByName(name));
	}
	
	public EVCProjectModel getProject() {
		return project;
	}

	/**
	 * Deletes every file ending in xml in the folder and clears the map before writing. That way
	 * the files of removed scenarios do not remain. Each scenario is then saved through
	 * ScenarioInfoTranslator and its returned info is stored by uuid, so an exception part-way
	 * leaves only the infos saved so far.
	 */
	public void saveScenarios(TranslatorsUtilities utilities, boolean isNetwork) throws JDOMException, IOException {
		String scenariosPath = project.getPath() + SCENARIOS_DIR;
		
		File[] oldFiles = new File(scenariosPath).listFiles(new XmlFileFilter(this));
		if(oldFiles != null)
			for(File oldFile : oldFiles)
				oldFile.delete();
		
		getScenarioMap().clear();

		for(ActivityScenarioModel scenario : getScenarios()) {
			ScenarioInfo info = ScenarioInfoTranslator.save(scenariosPath, scenario, utilities, isNetwork);
			getScenarioMap().put(info.getUuid(), info);
		} 
	}
	
	@Override
	public String getId() {
		// Decimal string of this object's hashCode.
		return String.valueOf(hashCode());
	}	
}
