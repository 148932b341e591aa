package com.synezo.evc.model;

import com.synezo.evc.model.files.FileModel;
import com.synezo.evc.model.projects.EVCProjectModel;

/**
 * File model tied to a project; adds nothing to FileModel.
 */
public class ProjectFileModel extends FileModel
{
	public ProjectFileModel(EVCProjectModel project) {
    	super(project);
	}
}
