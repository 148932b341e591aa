package com.synezo.evc.igu.main.editor;

import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input that carries the project model to the CommentsEditor.
 *
 */
public class CommentsEditorInput implements IEditorInput {

	/**
	 * The model of the main project.
	 */
	private EVCProjectModel projectModel;


	/**
	 * The bundle uses the locale that is current when this input is constructed.
	 */
	ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow",SXDLocale.getCurrent());

	public CommentsEditorInput(EVCProjectModel projectModel) {
		this.projectModel = projectModel;
	}
	
	/**
	 * @return false.
	 */
	public boolean exists() {
		return false;
	}

	/**
	 * @return null.
	 */
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	/**
	 * @return Localized comments name.
	 */
	public String getName() {
		// The name is read from the commentsToolTip key, while the tooltip below uses a different
		// key.
		return messages.getString("commentsToolTip");
	}

	/**
	 * @return null.
	 */
	public IPersistableElement getPersistable() {
		return null;
	}

/**
 * Two CommentsEditorInput objects are equal only when they are the same object.
 */
public boolean equals(Object input) {
	// Object.equals is identity, so an input equals only itself. The instanceof branch returns
	// false either way.
	if (super.equals(input)) return true;
	if (!(input instanceof CommentsEditorInput))
		return false;
	return false;
}



	public String getToolTipText() {
		return messages.getString("commentsEditorTooltip");
	}

	public Object getAdapter(Class adapter) {
		return null;
	}

	public EVCProjectModel getProjectModel() {
		return projectModel;
	}

	public void setProjectModel(EVCProjectModel projectModel) {
		// CommentsEditor.init sets this to null after reading the model.
		this.projectModel = projectModel;
	}	


}
