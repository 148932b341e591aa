/*
 * Holds the project model handed to the screens editor; the tab name and tooltip come from the
 * MainWindow bundle in the locale current at construction, and the input has no image, adapter or
 * persisted form.
 */
package com.synezo.evc.igu.main.editor;

import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input that carries the project model to the LayoutEditor, the screens editor.
 */
public class LayoutEditorInput implements IEditorInput {

	private EVCProjectModel projectModel;

	/**
	 * Loaded once per input, so a later locale change does not rename an open editor's tab; a
	 * missing key throws MissingResourceException from getName or getToolTipText.
	 */
	ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow",SXDLocale.getCurrent());

	public LayoutEditorInput(EVCProjectModel projectModel) {
		this.projectModel = projectModel;
	}

	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return messages.getString("screens");
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return messages.getString("screensTabTooltip");
	}

	public Object getAdapter(Class adapter) {
		return null;
	}

	public EVCProjectModel getProjectModel() {
		return projectModel;
	}

	public void setProjectModel(EVCProjectModel projectModel) {
		// LayoutEditor.init sets this to null after reading the model.
		this.projectModel = projectModel;
	}

}
