package com.synezo.evc.model.projects;

import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.files.FileManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.osgi.framework.Version;

/**
 * Some elements must be stored between {@link Translator} just to ensure that
 * some references are not broken. So, define some utilities that any translator
 * can use to share this information.
 * 
 * 
 */
public class TranslatorsUtilities {

	// ///////////// Project Elements ///////////////
	private Hashtable<String, AbstractModel> currentElementsProject = new Hashtable<String, AbstractModel>();
	private boolean includeGeneratedImages;

	/**
	 * Resets the elements that are inside the current project
	 * 
	 */
	public void clearProjectElements() {
		currentElementsProject.clear();
	}

	/**
	 * Adds the provided {@link AbstractModel} with the given uuid to the
	 * current project elements.
	 * 
	 * @param iD
	 *            The uuid of the element
	 * @param model
	 *            The element itself
	 */
	public void addElementToCurrentProject(String iD, AbstractModel model) {
		// Hashtable rejects null keys and values. A second model with the same uuid replaces the
		// first.
		currentElementsProject.put(iD, model);
	}

	/**
	 * Obtains the element in the current project with the specified uuid
	 * 
	 * @param iD
	 *            The id of the element that we want to obtain.
	 * @return The {@link AbstractModel} if exists or null if not
	 */
	public AbstractModel getElementFromCurrentProject(String iD) {
		// This guard is needed because Hashtable.get(null) throws NullPointerException.
		if (iD == null) {
			return null;
		}
		return currentElementsProject.get(iD);
	}

	public Hashtable<String, AbstractModel> getCurrentElementsProject() {
		// This returns the live map, so changes to it affect this object.
		return currentElementsProject;
	}

	// /////////////// Used Files ////////////////////////////
	private List<EVCFileHandler> usedFiles = new ArrayList<EVCFileHandler>();
	private FileManager fileManager;

	/**
	 * Resets the used files
	 * 
	 */
	public void clearUsedFiles() {
		usedFiles.clear();
		if (projectState != null) {
			projectState.clearFiles();
		}
	}

	/**
	 * Adds the file as used to the utils
	 * 
	 * @param file
	 *            the file to add; ignored if null
	 */
	public void addUsedFile(EVCFileHandler file) {
		// Duplicates are kept, and each one appears again in getNameUsedFiles.
		if (file != null) {
			usedFiles.add(file);
		}
	}

	/**
	 * Returns a list containing all the used files
	 * 
	 * @return a List of all the paths of the used files
	 */
	public List<String> getNameUsedFiles() {
		// A new list is built on every call, in the order the files were added.
		List<String> toStringList = new ArrayList<String>();
		for (EVCFileHandler currentUsedFile : usedFiles) {
			toStringList.add(currentUsedFile.getPath());
		}
		// then the files the translators added while writing through getProjectState
		if (projectState != null) {
			toStringList.addAll(projectState.collectFileNames());
		}
		return toStringList;
	}

	public FileManager getFileManager() {
		return fileManager;
	}

	public void setFileManager(FileManager manager) {
		this.fileManager = manager;
	}

	//////// Folders ///////////////////////////////
	
	private Hashtable<AbstractModel, Pair<String,Integer>> foldersStructure = new Hashtable<AbstractModel, Pair<String,Integer>>();
	
	/**
	 * Resets the folders that are currently inside the Utilities
	 * 
	 */
	public void clearFolderStructure() {
		foldersStructure.clear();
	}

	/**
	 * Adds the provided {@link AbstractModel} with it's parent uuid and its
	 * position to the current folder structure.
	 * 
	 * @param aFolder
	 *            The model	
	 * @param parentCode
	 *            The uuid of the parent folder
	 * @param treePosition
	 *            The position inside the parent folder
	 */
	public void addNode(AbstractModel aFolder, String parentCode, int treePosition) {
		// The key is the model itself, so adding the same model again replaces its parent and
		// position.
		foldersStructure.put(aFolder, new Pair<String, Integer>(parentCode, treePosition));
	}
	
	/**
	 * Remove a model from the folders map
	 * @param model
	 */
	public void removeNode(AbstractModel model){
		foldersStructure.remove(model);
	}

	public Hashtable<AbstractModel, Pair<String,Integer>> getFoldersStructure() {
		// This returns the live map, not a copy.
		return foldersStructure;
	}
	
	//// Project ////
	private EVCProjectModel project;	

	public EVCProjectModel getProject() {
		return project;
	}

	public void setProject(EVCProjectModel project) {
		this.project = project;
	}

	//// Project properties ////
	private Version madeWithVersion;

	public Version getMadeWithVersion() {
		// This is null until set; loadScreenXMLFile compares it against 3.5.0.
		return madeWithVersion;
	}

	public void setMadeWithVersion(Version madeWithVersion) {
		this.madeWithVersion = madeWithVersion;
	}

	public TranslatorsUtilities() {
		//by default include generated images
		includeGeneratedImages = true;
	}
	
	/**
	 * Set whether we want to include the generated images in the project
	 * translators 
	 * @param includeGeneratedImages
	 */
	public void setIncludeGeneratedImages(boolean includeGeneratedImages){
		this.includeGeneratedImages = includeGeneratedImages;
	}
	
	/**
	 * States if when saving project translators we add the generate images.
	 * @return a boolean indicating if generated images should be included into the saved project.
	 */
	public boolean getIncludeGeneratedImages(){
		return includeGeneratedImages;
	}

	/**
	 * The state the translators read and write with for these utilities (the classic file
	 * names the same elements): the project and its file tree, the version the file was made with,
	 * and the files they add, which getNameUsedFiles lists after the classic ones.
	 */
	private ProjectState projectState;

	public ProjectState getProjectState() {
		if (projectState == null) {
			projectState = new ProjectState();
		}
		projectState.setModel(project);
		if (project != null) {
			// the project's own file tree, where the translators copy the files they write
			projectState.setFileTree(project.getStorage());
		}
		if (madeWithVersion != null) {
			projectState.setSettings(new ProjectVersion(madeWithVersion.getMajor(), madeWithVersion.getMinor(),
					madeWithVersion.getMicro()));
		}
		return projectState;
	}

	// Members used by the teamwork importer.

	/**
	 * Ends a load pass: the elements by id, the used files and the folder placements gathered while
	 * reading are dropped; the project state stays.
	 */
	public void finish() {
		clearProjectElements();
		clearUsedFiles();
		clearFolderStructure();
	}
}
