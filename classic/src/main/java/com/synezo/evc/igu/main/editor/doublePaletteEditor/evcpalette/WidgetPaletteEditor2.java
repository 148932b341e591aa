package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.pcontrols.PComposite;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.ui.palette.PaletteViewer;

/**
 * Factory for the function palette viewers (FunctionsPaletteViewer) tied to one widget library.
 */
public class WidgetPaletteEditor2 extends PaletteViewerFactory {

	private WidgetLibrary widgetLibrary;

	/** The library of the last viewer built by any factory of this kind. */
	private static WidgetLibrary currentLibrary;
	
	public WidgetPaletteEditor2(EditDomain ed) {
		super(ed);
	}//constructor
	
	/**
	 * Creates the palette viewer for the given widget library
	 */
	public final PaletteViewer createPaletteViewer(PComposite properties, EditDomain editDomain, EVCProjectModel project, WidgetLibrary library, BasePalette palette) {
		// The library is stored first so that createNewPaletteViewer, which reads it, uses the
		// library passed here. Until this method runs the field is null.
		this.widgetLibrary = library;
		currentLibrary = library;
		
		return createPaletteViewer(properties, editDomain, project, palette);
	}//createPaletteViewer
	
	@Override
	protected EvcPaletteViewer createNewPaletteViewer(EVCProjectModel project, BasePalette palette) {
		return new FunctionsPaletteViewer(project, widgetLibrary, palette);
	}//createNewPaletteViewer

	/**
	 * The library the last viewer built by a factory of this kind shows.
	 */
	static WidgetLibrary getWidgetLibrary() {
		return currentLibrary;
	}

}
