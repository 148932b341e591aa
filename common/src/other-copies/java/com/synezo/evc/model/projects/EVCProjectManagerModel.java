package com.synezo.evc.model.projects;

import com.synezo.prototyper.api.IPrototype;
import com.synezo.prototyper.api.IPrototypeLoader;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectManagerModel;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectModel;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Implements a ProjectManagerModel for EVC generation in order to be able to
 * create a ProjectModel with its special attributes, as they are customization
 * or the informe template.
 */
public class EVCProjectManagerModel extends ProjectManagerModel implements
		IPrototypeLoader {

	/**
	 * Hashtable projects.
	 */
	private Hashtable projects = new Hashtable();

	/**
	 * Static, so every instance shares one workspace; the constructor and setWorkspace overwrite
	 * it for all instances, and getEvcProjectManagerModel() falls back to it.
	 */
	private static String workspace;

	/**
	 * This property notifies that a project has been created or deleted. On creation
	 * oldValue is null and newValue will contain the ProjectModel created. While on
	 * removal oldValue will contain the removed project and newValue will be null.
	 */
	public static final String P_PROJECT = "_project";
	
	protected static EVCProjectManagerModel evcProjectManagerModel = null;

	public static void clear() {
		evcProjectManagerModel = null;
	}

	/**
	 * Default constructor.
	 */

	public EVCProjectManagerModel() {
	}

	/**
	 * Constructor.
	 * 
	 * @param workspace
	 *            the path of the workspace directory in the file system
	 */

	public EVCProjectManagerModel(String workspace) {
		// A null workspace falls back to the JVM temp directory.
		if (workspace == null) {
			workspace = FileUtils.correctSeparators(System
					.getProperty("java.io.tmpdir"));
		}
		File workspaceDir = new File(workspace);
		// If the directory does not exist, no projects are loaded and the shared workspace keeps
		// its previous value.
		if (workspaceDir.exists()) {
			File[] projectsFiles = workspaceDir.listFiles();
			for (int i = 0; i < projectsFiles.length; i++) {
				File current = projectsFiles[i];
				String anotherPath = current.getPath();
				// Only subdirectories become projects, each keyed by its directory name.
				if (!current.isDirectory()){
					continue;
				}
				String projectName = current.getName();
				EVCProjectModel currentEvc = this
						.createEVCProjectModel(projectName, current.getPath());
				this.projects.put(projectName, currentEvc);
			}
			this.workspace = workspace;
		}

		else {
			return;

		}

	}

	/**
	 * Creates the project model for a project directory of the workspace.
	 * 
	 * @param name
	 *            the project name
	 * @param path
	 *            the path of the project directory
	 * @return the created project model
	 */
	protected EVCProjectModel createEVCProjectModel(String name, String path) {
		return new EVCProjectModel(name, path, this);
	}

	/**
	 * Adds a project to the workspace assuming that the stored path
	 * (project.getPath()) is a new one. That is to say when a new project is
	 * just created.
	 * 
	 * @param project
	 *            the project to add
	 * @return true if the project has been added, false if the project is
	 *         already in the container
	 */
	public boolean addProject(ProjectModel project) {
		// A duplicate name is rejected without firing P_PROJECT. A null name throws
		// NullPointerException, because Hashtable rejects null keys.
		if (projects.get(project.getName()) != null) {
			return false;
		}
		projects.put(project.getName(), project);
		firePropertyChange(P_PROJECT, null, project);
		return true;
	}

	/**
	 * Removes a project from the workspace. If the project is opened a
	 * P_PROJECT property change is fired.
	 * 
	 * @param project
	 *            the project to remove
	 */
	public void removeProject(ProjectModel project) {
		// The catch covers a null project and a project with a null name. The entry is removed
		// either way, but listeners hear of it only if the project was opened.
		try {
			projects.remove(project.getName());
			if (project.isOpened()) {

				firePropertyChange(P_PROJECT, project, null);
			}
		} catch (NullPointerException e) {
			// no project given, do nothing
		}
	}

	/**
	 * Gets a projectModel object for projectName or null if it is not found.
	 * 
	 * @param name
	 *            the project name
	 * @return a ProjectModel object or null
	 */
	public ProjectModel getProject(String name) {
		return (ProjectModel) projects.get(name);
	}

	/**
	 * Gets an enumeration with the project list.
	 * 
	 * @return an Enumeration
	 */
	public Enumeration getProjects() {
		return this.projects.elements();
	}
	
	/**
	 * Gets a Collection with the project list.
	 * 
	 * @return a Collection
	 */
	public Collection getCollProjects() {
		return this.projects.values();
	}

	/**
	 * Gets the path associated to this project container.
	 * 
	 * @return the path where projects are stored into the pc
	 */
	public String getId() {
		return workspace;
	}

	public String getWorkspace() {
		return workspace;
	}

	public void setWorkspace(String workspace) {
		this.workspace = workspace;
	}

	public static EVCProjectManagerModel getEvcProjectManagerModel() {
		// The first call fixes the shared instance. Later calls, including the overload taking a
		// workspace, ignore their argument until clear() or updateEvcProjectManagerModel.
		if (evcProjectManagerModel == null) {
			evcProjectManagerModel = new EVCProjectManagerModel(workspace);

		}
		return evcProjectManagerModel;
	}

	public static EVCProjectManagerModel getEvcProjectManagerModel(String workspace) {

		if (evcProjectManagerModel == null) {
			evcProjectManagerModel = new EVCProjectManagerModel(workspace);

		}
		return evcProjectManagerModel;
	}
	
	/**
	 * This always replaces the shared instance and rescans the workspace, so projects added to the
	 * previous instance are lost.
	 */
	public static EVCProjectManagerModel updateEvcProjectManagerModel(String workspace) {

			evcProjectManagerModel = new EVCProjectManagerModel(workspace);

			return evcProjectManagerModel;
	}
	
	/**
	 * Return the current opened project
	 * @return current opened project
	 */
	public EVCProjectModel getCurrentProject(){
		// Returns the first opened EVCProjectModel found. Hashtable order is unspecified, so with
		// several open projects the result is not fixed.
		for (Object project : projects.values()) {
			if (project instanceof EVCProjectModel) {
				EVCProjectModel evcPrj = (EVCProjectModel) project;
				if (evcPrj.isOpened()) {
					return evcPrj;
				}
			}
		}
		return null;
	}
        
        /**
         * Load the prototype opened in the project path
         * @param projectPath Project to be loaded
         * @param workspacePath Workspace needed to load the project
         * @throws Exception
         * @return the prototype of the project
         */
        public IPrototype loadPrototype(String projectPath, String workspacePath) throws Exception {
		
                File projectFile = new File(projectPath);
                String projectName = projectFile.getName();
                // This works on a fresh shared instance, not on this one. The project must be a
                // direct subdirectory of workspacePath, looked up by the last path segment.
                EVCProjectManagerModel evcPrjMngr = EVCProjectManagerModel.updateEvcProjectManagerModel(workspacePath);
                EVCProjectModel project = (EVCProjectModel) 	
                evcPrjMngr.getProject(projectName);
                project.openProject(true);
                return project;
        }
        
        /**
         * Load the prototype opened in the project path
         * @param projectPath Project to be loaded
         * @throws Exception
         * @return the prototype of the project
         */
        @Override
        public IPrototype loadPrototype(String projectPath) throws Exception {
                File parentDir = new File(projectPath).getAbsoluteFile().getParentFile();
                String workspacePath = FileUtils.correctSeparators(parentDir != null
                                ? parentDir.getPath() : System.getProperty("java.io.tmpdir"));
                return loadPrototype(projectPath, workspacePath);
        }
        
        /**
         * Gets the currently opened project of the shared project manager.
         * @return the opened project prototype, or null if none is opened
         */
        @Override
        public IPrototype loadPrototype() {
            
            // Reads from the shared instance, which may differ from this one.
            EVCProjectManagerModel evcProjectManagerModel = this.getEvcProjectManagerModel();
            return evcProjectManagerModel.getCurrentProject();
            
            
        }
        
	
}
