/*
 * Shows the project's screens as a palette tab whose entries are rendered by a drawer viewer
 * inside a screen tool composite. createPaletteControl makes the composite from the project model,
 * builds the viewer on it from the editor's edit domain and hands the viewer back to the
 * composite. The view-mode getter and setter delegate to the viewer's entry style, and the setter
 * also refreshes the composite's view tool items. getViewers appends this viewer to the base list,
 * and refresh re-lays out its control.
 */
package com.synezo.evc.igu.main.editor.navigationMap;

import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScreenPaletteViewer;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScreenToolCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.EVCPaletteViewerProvider;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenDrawerViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewModeHolder;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.pcontrols.PComposite;

import java.util.List;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SiteMapScreensPalette extends BasePalette implements ViewModeHolder {
	public static final String paletteId = "SiteMapScreensPalette";
	private ScreenToolCompo screenToolCompo;
	ScreenDrawerViewer screenViewer;

	@Override
	protected Control createPaletteControl(PComposite parent) {
		
	    screenToolCompo = new ScreenToolCompo(parent, getEditor().getEVCProjectModel());

	    EVCPaletteViewerProvider provider =  new EVCPaletteViewerProvider(getEditor().getEditDomain());
	    // The viewer is created with the tool composite as parent, and only then is it given to
	    // the composite through setViewer.
	    screenViewer = (ScreenDrawerViewer) createViewer( screenToolCompo, provider);
	    
	    screenToolCompo.setViewer(screenViewer);
	    
	    return screenToolCompo;
	}
	
	@Override
	public void refresh(String why) {
		// Updates the viewer's contents, then re-lays out its control, which is cast to a
		// Composite, so the changed entries are arranged.
		screenViewer.updateView();
		((Composite) ((ScreenPaletteViewer) screenViewer).getControl()).layout();
	}
	
	@Override
	public List<EditPartViewer> getViewers() {
		// Adds the screen viewer to the list returned by the base class and returns that same
		// list.
		List<EditPartViewer> viewers = super.getViewers();
		viewers.add( screenViewer );
		return viewers;
	}

	public String getID() {
		return paletteId;
	}

	public String getTabText() {
		return resourceBundle.getString("actions"); //$NON-NLS-1$
	}

	public String getTabTooltip() {
		return resourceBundle.getString("screensTabTooltip"); //$NON-NLS-1$
	}

	@Override
	public ViewMode getViewMode() {
		return screenViewer.getEntryStyle();
	}

	@Override
	public void setViewMode(ViewMode viewMode) {
		screenViewer.setEntryStyle(viewMode);
		// The composite's view tool items are refreshed after the style change so they show the
		// new mode.
		screenToolCompo.refreshViewToolItems();
	}
	
}
