package com.synezo.evc.model.files;

import com.synezo.evc.model.projects.EVCProjectModel;

/**
 * The {@link FileManager} of a project: the project's resource files (images, documents, websites,
 * attachments) are stored in their folders under the project's own directory.
 */
public class ProjectFileManager extends FileManager {

	private EVCProjectModel projectModel;

	public ProjectFileManager(EVCProjectModel projectModel) {
		this.projectModel = projectModel;
	}

	/**
	 * The project's directory; it follows the project when it is saved somewhere else.
	 */
	@Override
	public String getResourcesRootPath() {
		return projectModel.getPath();
	}

	/**
	 * Called when a font file is added to the project. The project keeps the font among its own
	 * files only; managers of the editor override this to install the font.
	 * @param fileName (String) Path of the font file
	 */
	public void processFontAdded(String fileName) {
	}
}
