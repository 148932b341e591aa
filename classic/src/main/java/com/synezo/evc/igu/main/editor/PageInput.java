/*
 * Holds the project manager and the current project as a page input. The manager is fixed at
 * construction, while setProject can replace the project.
 */
package com.synezo.evc.igu.main.editor;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;

import org.eclipse.core.runtime.IAdaptable;

public class PageInput implements IAdaptable {

	private EVCProjectManagerModel projectManager;
	private EVCProjectModel project;
	
	
	public PageInput (EVCProjectManagerModel projectManager, EVCProjectModel project) {
		this.projectManager = projectManager;
		this.project = project;
	}
	
	@Override
	public Object getAdapter(Class adapter) {
		return null;
	}

	public EVCProjectManagerModel getProjectManager() {
		return projectManager;
	}

	public EVCProjectModel getProject() {
		return project;
	}

	public void setProject(EVCProjectModel project) {
		this.project = project;
	}

}
