/*
 * Palette tab built around a VariableToolbar and a locked VariablesPaletteViewer.
 * createPaletteControl builds the toolbar on the parent, wraps a ConfigurablePaletteEditor in a
 * viewer through createViewer, and returns the toolbar as the tab's control. getViewers appends
 * that viewer to the inherited list. getActiveViewers lists it only while its control is visible.
 * Tab text and tooltip come from the inherited resourceBundle.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ConfigurablePaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.VariableToolbar;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.VariablesPaletteViewer;
import com.synezo.pcontrols.PComposite;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.widgets.Control;

public class VariablesPalette extends BasePalette {
	public static final String ID = "VariablesPalette";
	protected ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());			
	private VariableToolbar toolbar;
	VariablesPaletteViewer viewer;
	
	@Override
	protected Control createPaletteControl(final PComposite parent) {
		this.toolbar = new VariableToolbar(parent, getEditor().getEVCProjectModel());

		ConfigurablePaletteEditor ppv = new ConfigurablePaletteEditor(getEditor().getEditDomain(), true);
		// createViewer's result is cast, so anything but a VariablesPaletteViewer throws
		// ClassCastException; the viewer is locked and its view updated before the toolbar is
		// returned.
		viewer = (VariablesPaletteViewer) createViewer(toolbar, ppv);
		viewer.setLocked(true);
		viewer.updateView();
				
		return toolbar;
	}
	
	@Override
	public List<EditPartViewer> getViewers() {
		List<EditPartViewer> viewers = super.getViewers();
		viewers.add(viewer);
		return viewers;
	}

	@Override
	public List<EditPartViewer> getActiveViewers() {
		List<EditPartViewer> active = new ArrayList<EditPartViewer>();

		// A new list is built on each call, empty rather than null while the viewer's control is
		// hidden.
		if (viewer.getControl().isVisible()) {
			active.add(viewer);
		}
		
		return active;
	}
	
	@Override
	public String getID() {
		return ID;
	}

	@Override
	public String getTabText() {
		return this.resourceBundle.getString("variablesDescription");
	}

	@Override
	public String getTabTooltip() {
		return this.resourceBundle.getString("variableTabTooltip");
	}
}
