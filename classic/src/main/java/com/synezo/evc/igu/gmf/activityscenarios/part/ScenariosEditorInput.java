package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.model.projects.EVCProjectModel;

import org.eclipse.emf.common.ui.URIEditorInput;
import org.eclipse.emf.common.util.URI;

/**
 * Scenarios editor input.
 */
public class ScenariosEditorInput extends URIEditorInput {

	/**
	 * Stored exactly as given, with no null check. It can be replaced later through setProject.
	 */
	private EVCProjectModel project;

	/**
	 * Constructor.
	 *
	 * @param uri the file uri.
	 * @param name the name.
	 * @param project the reference project.
	 */
	public ScenariosEditorInput(URI uri, String name, EVCProjectModel project) {
		super(uri, name);
		this.project = project;
	}

	/**
	 * Get associated reference project.
	 *
	 * @return the associated reference project.
	 */
	public EVCProjectModel getProject() {
		return project;
	}

	/**
	 * Set the associated reference project.
	 *
	 * @param project the associated reference project.
	 */
	public void setProject(EVCProjectModel project) {
		this.project = project;
	}

}
