/*
 * A palette viewer for business objects. It creates a grab tool when built, and its drawer lists
 * the project's business objects under a title and description taken from the MainWindow bundle.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;

public class ObjectsPaletteViewer extends EvcPaletteViewer {

	private ResourceBundle bundle;
	
	public ObjectsPaletteViewer(EVCProjectModel projectModel) {
		super(projectModel);
		this.createGrabTool();
		this.bundle = ResourceBundle.getBundle("locale.MainWindow",SXDLocale.getCurrent());
	}

	@Override
	protected PaletteDrawerBase createDrawer() {
		// This reads the bundle field, so it gives a usable drawer only once the constructor has
		// set that field.
		return new BusinessObjectPaletteDrawer(getProjectModel().getBusiness_objects_manager(), bundle.getString("objects"), bundle.getString("infoPaletteBODescription"));
	}
	
	/**
	 * This palette does not take focus.
	 */
	public void setFocus(EditPart editPart) {}
	
}
