package com.synezo.evc.igu.activityscenarios;

import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.projects.FolderTree;
import com.synezo.util.beans.BeanSupport;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.datamanage.SuffixFilter;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.emf.common.CommonPlugin;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.jdom.JDOMException;

/**
 * Manages the definition of scenarios
 */

public class ScenarioManager extends ActivityScenarioModel
		implements com.synezo.evc.model.projects.modelManagers.ScenarioManager {
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_LOCKED = 3;
	public static final int MODE_ADDING = 1;
	public static final int MODE_EDITING = 2;
	public static final int MAX_SCENARIOS = 8;

	public static final Object SELECTED_LOCK = "_selected"; // NOI18N
	/**
	 * Files whose names start with this prefix are deleted by loadScenarios and
	 * initScenariosDirectory.
	 */
	public static final String UNDO_PREFIX = "UNDO+"; // NOI18N

	private final ArrayList<ActivityScenarioModel> scenarios = new ArrayList<ActivityScenarioModel>();

	private final static String SCENARIOS_DIR = File.separator + "scenarios"; // NOI18N

	private ActivityScenarioModel currentScenario;

	private final EVCProjectModel project;

	/**
	 * provides the scenario manager with information about the project in which
	 * it is.
	 * 
	 * @param project
	 *            A EVCProjectModel
	 * 
	 */
	public ScenarioManager(EVCProjectModel project) {
		super();
		this.project = project;
	}

	/**
	 * adds a scenario to ScenarioManager, but firstly verifies if it's already
	 * contained
	 * 
	 * @param scenario
	 *            an ActivityScenarioModel to be added
	 * @return true if it was possible to include the scenario, false if not
	 */
	public boolean addScenario(ActivityScenarioModel scenario) {
		// Names are compared ignoring case, so "Login" and "login" cannot both be added.
		if (!containsScenario(scenario.getName())) {
			scenarios.add(scenario);
			return true;
		}
		return false;
	}

	/**
	 * verifies if the scenario is already contained, and don't takes into
	 * account upper or lower-case on that name
	 * 
	 * @param scenarioName
	 *            A String with the name of the scenario to find
	 * @return true if it is already contained, false in another case
	 */
	public boolean containsScenario(String scenarioName) {
		Iterator<ActivityScenarioModel> it = scenarios.iterator();
		while (it.hasNext()) {
			ActivityScenarioModel sm = it.next();
			String tmpName = sm.getName();

			if (tmpName.equalsIgnoreCase(scenarioName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * removes the scenario from the ScenariosManager
	 * 
	 * @param scenario
	 *            A scenario to eliminate
	 */
	public void removeScenario(ActivityScenarioModel scenario) {
		// Only drops the entry from the list; files on disk stay.
		scenarios.remove(scenario);
	}

	/**
	 * Removes the first scenario whose name equals, case included, the diagram name up to its
	 * first dot, then deletes both files. The diagram name must contain a dot, since the scan
	 * below stops only there.
	 */
	public void deleteScenario(Resource resource) {
		// Eliminamos de la lista

		for (int i = 0; i < scenarios.size(); i++) {
			String name = ((Diagram) resource.getContents().get(0)).getName()
					.replace("%20", " ");
			char[] dataArray = name.toCharArray();
			String aux = ""; //$NON-NLS-1$
			int j = 0;
			while (dataArray[j] != '.') {
				aux = aux.concat("" + dataArray[j]); //$NON-NLS-1$
				j++;
			}

			if (scenarios.get(i).getName().equals(aux)) {
				scenarios.remove(i);
				break;
			}
		}

		// Ahora lo eliminamos
		String modelFileName = CommonPlugin.resolve(resource.getURI()).toFileString();
		// The resource URI ends in ".activityscenarios_diagram"; cutting its last 8 characters
		// gives the paired ".activityscenarios" path.
		String modelFileName_diagram = modelFileName.substring(0,
				modelFileName.length() - 8);

		File scenarioModelFile = new File(modelFileName);
		File scenarioModelDiagramFile = new File(modelFileName_diagram);

		scenarioModelFile.delete();
		scenarioModelDiagramFile.delete();

	}

	/**
	 * @return the list of scenarios
	 */
	public ArrayList<ActivityScenarioModel> getScenarios() {
		return scenarios;
	}

	/**
	 * Returns the scenario corresponding to scenarioName
	 * 
	 * @param scenarioName
	 * @return scenario
	 */
	public ActivityScenarioModel findScenarioByName(String scenarioName) {
		Iterator<ActivityScenarioModel> it = scenarios.iterator();

		while (it.hasNext()) {
			ActivityScenarioModel sm = it.next();

			String tmpName = sm.getName();

			// Se compara ignorando mayusculas y minusculas:
			if (tmpName.equalsIgnoreCase(scenarioName)) {
				return sm;
			}
		}
		return null;
	}

	/**
	 * Returns the scenario corresponding to the uuid
	 * 
	 * @param uuid
	 * @return scenario
	 */
	public ActivityScenarioModel findScenarioByUuid(String uuid) {
		Iterator<ActivityScenarioModel> it = scenarios.iterator();

		while (it.hasNext()) {
			ActivityScenarioModel sm = it.next();
			// Uuids are matched ignoring case.
			if (sm.getUuid().equalsIgnoreCase(uuid)) {
				return sm;
			}
		}
		return null;
	}

	/**
	 * Loads the scenarios found in the scenario folder and deletes the files
	 * left behind by deleted scenarios.
	 * 
	 * @throws MalformedSiteXml
	 * @throws JDOMException
	 * @throws IOException
	 */

	public void loadScenarios() throws MalformedSiteXml,
			JDOMException, IOException {

		File f = new File(getScenariosPath());

		File[] listOfFiles = f
				.listFiles(new SuffixFilter(".activityscenarios"));
		// listFiles returns null when the folder is missing, and the loop then does nothing.
		for (int i = 0; listOfFiles != null && i < listOfFiles.length; i++) {
			// Eliminamos los scenarios que acabamos de borrar

			File file = listOfFiles[i];

			// A file whose part before the first dot starts with UNDO_PREFIX belongs to a deleted
			// scenario. It and its "_diagram" partner are removed, and the partner must exist.
			if (file.getName().split("\\.")[0].startsWith(UNDO_PREFIX)) {

				String name = file.getName().split("\\.")[0];
				// Borramos el archivo producido por el proceso
				// "eliminar scenario"
				file.delete();
				File f2 = new File(getScenariosPath());
				File[] ficheros = f2.listFiles(
						new SuffixFilter(name + ".activityscenarios_diagram"));
				ficheros[0].delete();

			} else {
				String name = file.getName();
				String diagramName = "";
				if (name.lastIndexOf(".") > 0) {
					diagramName = name.substring(0, name.lastIndexOf("."));
				}
				Resource resource = ActivityScenariosDiagramEditorUtil
						.openCustomDiagram(getProject(), diagramName);
				ActivityScenarioModel scenario = new ActivityScenarioModel(
						resource, this);
				// Added without the duplicate check of addScenario, so each call appends every
				// scenario found again.
				scenarios.add(scenario);
				getProject().getTranslatorUtilities(getProject().getMadeWithVersion()).addElementToCurrentProject(
						scenario.getUuid(), scenario);
			}
		}
	}

	/**
	 * Makes the first scenario the current one and opens its resource.
	 * 
	 * @return The resource of the first scenario, or null if there is none
	 */

	public Resource openFirstScenario() {
		Iterator<ActivityScenarioModel> it = scenarios.iterator();

		// Returns on the first element; later scenarios are never visited.
		while (it.hasNext()) {
			ActivityScenarioModel sm = it.next();
			setCurrentScenario(sm);
			return sm.loadDiagram();
		}
		return null;
	}

	/**
	 * Opens the resource of the scenario named scenarioName.
	 * 
	 * @param scenarioName
	 *            the name or id for scenario
	 * @return The resource of the scenario, or null if it is not found
	 */

	public Resource openScenarioByName(String scenarioName) {
		File f = new File(getScenariosPath());
		File[] listOfFiles = f
				.listFiles(new SuffixFilter(".activityscenarios"));
		if (listOfFiles == null) {
			return null;
		} else {
			for (int i = 0; i < listOfFiles.length; i++) {
				String name = listOfFiles[i].getName();
				String diagramName = "";
				if (name.lastIndexOf(".") > 0) {
					diagramName = name.substring(0, name.lastIndexOf("."));
				}
				// Exact, case-sensitive match on the file name, unlike findScenarioByName.
				if (diagramName.equals(scenarioName)) {
					return ActivityScenariosDiagramEditorUtil
							.openCustomDiagram(getProject(), diagramName);
				}
			}
		}
		return null;
	}

	/**
	 * @return The path of the scenario folder for the current project.
	 */
	public String getScenariosPath() {
		return project.getPath() + SCENARIOS_DIR;
	}

	/**
	 * Erases the undo+scenarios and creates if it does not exist the initial
	 * scenario file.
	 */
	public void initScenariosDirectory() {

		File f = new File(getScenariosPath());
		File[] listOfFiles = f.listFiles();

		// listFiles returns null when the folder does not exist. Only then is it created and
		// seeded with the two default template files; an existing folder only loses its
		// UNDO_PREFIX entries.
		if (listOfFiles != null) {
			/* El directorio existe */
			for (int i = 0; i < listOfFiles.length; i++) {
				File file = listOfFiles[i];
				if (file.getName().startsWith(UNDO_PREFIX)) {
					file.delete();
				}
			}
		} else {
			/* El directorio no existe */
			try {
				f.mkdirs();

				File url1 = EVCPlugin
						.getFile("templates" + File.separator
								+ "project_Empty" + File.separator
								+ "scenarios" + File.separator
								+ "default.activityscenarios");
				FileUtils.copyDirectoryIntoDirectory(url1.getAbsolutePath(),
						getScenariosPath());

				File url = EVCPlugin
						.getFile("templates" + File.separator
								+ "project_Empty" + File.separator
								+ "scenarios" + File.separator
								+ "default.activityscenarios_diagram");
				FileUtils.copyDirectoryIntoDirectory(url.getAbsolutePath(),
						getScenariosPath());

			} catch (Exception e) {
			}
		}
	}

	public ActivityScenarioModel getCurrentScenario() {
		return currentScenario;
	}

	/**
	 * Sets the scenario currently in use.
	 * 
	 * @param currentScenario
	 */
	public void setCurrentScenario(ActivityScenarioModel currentScenario) {
		this.currentScenario = currentScenario;
	}

	@Override
	public EVCProjectModel getProject() {
		// Returns the field directly, since this constructor never sets the inherited manager that
		// the base version goes through.
		return this.project;
	}

	/**
	 * The project's scenario tree, the collection the project's own scenario manager reads.
	 */
	@Override
	public FolderTree<Scenario> getCollection() {
		return project.getScenarioRegistry();
	}

	/** The listeners of the project's scenario manager role, made at the first registration. */
	private BeanSupport listeners;

	@Override
	public void addListener(PropertyChangeListener listener) {
		if (listeners == null) listeners = new BeanSupport(this);
		listeners.addListener(listener);
	}

	@Override
	public void removeListener(PropertyChangeListener listener) {
		if (listeners != null) listeners.removeListener(listener);
	}

	/**
	 * Fires the change to the classic property listeners and to the registered listeners.
	 */
	@Override
	public void notifyChangeDetails(String property, Object oldValue, Object newValue, Object details) {
		firePropertyChange(property, oldValue, newValue);
		if (listeners != null) listeners.fireChange(property, oldValue, newValue, details);
	}
}
