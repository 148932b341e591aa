package com.synezo.evc.igu.main.editor;

import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input that carries the project model to the business logic editor.
 *
 */
public class BusinessLogicEditorInput implements IEditorInput {

	private EVCProjectModel projectModel;


	/**
	 * The bundle uses the locale that is current when this input is constructed.
	 */
	ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow",SXDLocale.getCurrent());

	public BusinessLogicEditorInput(EVCProjectModel projectModel) {
		this.projectModel = projectModel;
	}
	
	/**
	 * @return false.
	 */
	public boolean exists() {
		// Returning false keeps this input out of the workbench's recently-used list.
		return false;
	}

	/**
	 * @return null.
	 */
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	/**
	 * @return Localized business logic name.
	 */
	public String getName() {
		return messages.getString("businessLogic");
	}

	/**
	 * @return null.
	 */
	public IPersistableElement getPersistable() {
		// With no persistable element, the workbench does not restore this editor on restart.
		return null;
	}

/**
 * Two BusinessLogicEditorInput objects are equal only when they are the same object.
 */
public boolean equals(Object input) {
	// Object.equals is identity, so an input equals only itself. The instanceof branch returns
	// false either way, and identity is consistent with the inherited hashCode.
	if (super.equals(input)) return true;
	if (!(input instanceof BusinessLogicEditorInput))
		return false;
	return false;
}



	public String getToolTipText() {
		return messages.getString("businessLogicEditorTooltip");
	}

	public Object getAdapter(Class adapter) {
		return null;
	}

	public EVCProjectModel getProjectModel() {
		return projectModel;
	}

	public void setProjectModel(EVCProjectModel projectModel) {
		this.projectModel = projectModel;
	}	


}
