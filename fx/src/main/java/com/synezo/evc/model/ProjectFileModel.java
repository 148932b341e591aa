package com.synezo.evc.model;

import com.synezo.evc.model.files.ProjectFontStorage;
import com.synezo.evc.model.projects.EVCProjectModel;

/**
 * File model tied to a project; adds nothing to ProjectFontStorage.
 */
public class ProjectFileModel extends ProjectFontStorage
{
	public ProjectFileModel(EVCProjectModel project) {
    	super(project);
	}
}
