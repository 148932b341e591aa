package com.synezo.evc.model.projects;

import com.synezo.prototyper.api.IPrototype;
import com.synezo.prototyper.api.IPrototypeLoader;
import com.synezo.siteXmlDef.Igu.model.projects.ItemRegistry;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class EVCProjectManagerModel extends ItemRegistry implements IPrototypeLoader {

	protected Hashtable projects = new Hashtable();
	/**
	 * Static: each new manager overwrites the id that every instance reports.
	 */
	private static String directory;
	public static final String PROJECT_KEY = "_project";
	/** The property fired for each part of the open project that a finished action changed. */
	public static final String UPDATE_KEY = "_update";
	
	protected static EVCProjectManagerModel instance = null;

	public static void resetInstance() {
		instance = null;
	}
	
	public EVCProjectManagerModel() {}

	/**
	 * Only top-level subfolders of d, or of the temp dir when d is null, become projects named
	 * after the folder.
	 */
	public EVCProjectManagerModel(String d) {
		if (d == null) {
			d = FileUtils.getTempDir();
		}
		File file = new File(d);

		if (file.exists()) {

			File[] f = file.listFiles();

			for (int i=0;i<f.length;i++) {

				File file1 = f[i];
				file1.getPath();
				if (file1.isDirectory()) {
					String name = file1.getName();
					EVCProjectModel pmodel = createProject(name,file1.getPath());
					projects.put(name, pmodel);
				}
			}
		}
		directory = d;
	}

	protected EVCProjectModel createProject(String name, String path) {
		return new EVCProjectModel(name, path, this);
	}
	
	@Override
	public boolean addItem(ProjectItem item) {

		// Duplicate names are refused with false and no event.
		if (projects.get(item.getName()) != null)
			return false;
		projects.put(item.getName(), item);
		firePropertyChange(PROJECT_KEY, null, item);		
		return true;
	}

	@Override
	public void removeItem(ProjectItem item) {

		// A null item or name is swallowed: nothing changes and no event fires.
		try {
			projects.remove(item.getName());
			if (item.isOpened()) {
				firePropertyChange(PROJECT_KEY, item, null);		
			}
		}
		catch (NullPointerException e) {
		}
	}

	@Override
	public ProjectItem getItem(String name){
		return (ProjectItem) projects.get(name);
	}

	@Override
	public Enumeration getItemElements() {
		return projects.elements();
	}

	@Override
	public Collection getItemValues() {
		return projects.values();
	}

	@Override
	public String getId() {
		return directory;
	}
	
	@Override
	public String getIdentifier(){
		return directory;
	}
	
	@Override
	public void setIdentifier(String id) {
		directory = id;
	}
	
	/**
	 * Uses the directory of the last manager built, or the temp dir if none was given.
	 */
	public static EVCProjectManagerModel getEvcProjectManagerModel() {
		if(instance == null) {
			instance = new EVCProjectManagerModel(directory);
		}
		return instance;
	}
	
	public static EVCProjectManagerModel getInstance(String folder) {
		if(instance == null) {
			instance = new EVCProjectManagerModel(folder);
		}
		return instance;
	}
	
	public static EVCProjectManagerModel reloadInstance(String folder) {
		instance = new EVCProjectManagerModel(folder);
		return instance;
	}
	
	/**
	 * Among several opened projects, Hashtable order decides which one is returned.
	 */
	public EVCProjectModel getActiveProject() {
		for (Object projectObject : projects.values()) {
			if (projectObject instanceof EVCProjectModel && ((EVCProjectModel) projectObject).isOpened()) {
				return (EVCProjectModel) projectObject;
			}
		}
		return null;
	}
	
	

	/**
	 * Load a zip prototype to a directory.
	 * @param prototypeZipPath Full zip path
	 * @param destinyDirectoryPath Full directory path
	 * @return the loaded project
	 */
	public IPrototype loadPrototype(String prototypeZipPath, String destinyDirectoryPath) throws Exception {

		String projectName = new File(prototypeZipPath).getName();

		//NOTE: if there is a project open on disk with that name do not unzip
		EVCProjectModel projectModel = instance != null && destinyDirectoryPath.equals(instance.getId())
				? (EVCProjectModel) instance.getItem(projectName) : null;
		if (projectModel == null) {
			projectModel = (EVCProjectModel) EVCProjectManagerModel.reloadInstance(destinyDirectoryPath)
					.getItem(projectName);
		}

		if (projectModel != null) {
			projectModel.setOpened(true);
			return projectModel;
		}
		File directory = new File(destinyDirectoryPath);
		// File.delete leaves non-empty subfolders in place.
		if (directory.listFiles() != null) {
			Arrays.stream(directory.listFiles()).forEach(File::delete);
		}

		FileUtils.unZip(prototypeZipPath, destinyDirectoryPath, "");

		// The project is registered on the instance just reloaded, with the destination itself as
		// its path.
		EVCProjectManagerModel manager = EVCProjectManagerModel.reloadInstance(destinyDirectoryPath);
		EVCProjectModel pModel = manager.createProject(projectName, destinyDirectoryPath);
		manager.addItem(pModel);
		// its screens, templates, data and comments read from the unzipped files, as an open does
		pModel.openProject();

		return pModel;

	}

	public IPrototype loadPrototype(String prototypeZipPath) throws Exception {

		return loadPrototype(prototypeZipPath, FileUtils.getTempDir());

	}


	public IPrototype loadPrototype() {
		return getEvcProjectManagerModel().getActiveProject();
	}

	/* The names other callers use: the workspace directory, the project being edited. */
	public String getWorkspace() {
		return getIdentifier();
	}

	public EVCProjectModel getCurrentProject() {
		return getActiveProject();
	}

	/**
	 * Adds a project for each subfolder of the workspace folder that is not known yet, as the
	 * constructor does for all of them.
	 */
	public void refresh() {
		File[] folders = directory == null ? null : new File(directory).listFiles();
		if (folders == null) {
			return;
		}
		for (File folder : folders) {
			if (folder.isDirectory() && !projects.containsKey(folder.getName())) {
				projects.put(folder.getName(), createProject(folder.getName(), folder.getPath()));
			}
		}
	}

	/**
	 * Tells the listeners which parts of the open project a finished action changed, one
	 * UPDATE_KEY event for each.
	 */
	public void update(List<ProjectElement> elements) {
		for (ProjectElement element : elements) {
			firePropertyChange(UPDATE_KEY, null, element);
		}
	}

	/** Fired after each simulation of the active project is served. */
	public static final String SIMULATION_KEY = "_simulation";

	/** Whether a simulation regenerates only what changed since the last one. */
	private boolean incrementalEnabled = false;
	/** The folder the last simulation was generated in. */
	private File reviewFolder;

	public void notifySimulation() {
		firePropertyChange(SIMULATION_KEY, null, getActiveProject());
	}

	public boolean isIncrementalEnabled() {
		return incrementalEnabled;
	}

	public void setIncrementalEnabled(boolean incrementalEnabled) {
		this.incrementalEnabled = incrementalEnabled;
	}

	/** Whether the folder holds the last simulation's generation. */
	public boolean hasReviewGeneration(File folder) {
		return folder.equals(reviewFolder) && folder.isDirectory();
	}

	public void setReviewFolder(File reviewFolder) {
		this.reviewFolder = reviewFolder;
	}
}
