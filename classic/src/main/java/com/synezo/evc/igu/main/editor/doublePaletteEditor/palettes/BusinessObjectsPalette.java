/*
 * Supplies the objects tab. createPaletteControl builds a BusinessObjectPalette over the editor's
 * project model, creates its viewer through an OptionalConfigPaletteEditor factory, locks and
 * updates the viewer, and then links the control to it as owner. The viewer lists build on that
 * single viewer, so they are only meaningful after createPaletteControl has run.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.BusinessObjectPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.BusinessObjectsPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.OptionalConfigPaletteEditor;
import com.synezo.pcontrols.PComposite;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.widgets.Control;

public class BusinessObjectsPalette extends BasePalette {

	protected ResourceBundle bundle = ResourceBundle.getBundle(
    		"locale.MainWindow", SXDLocale.getCurrent());
	
    public static final String BUSINESS_OBJECTS_PALETTE = "BusinessObjectsPalette";

    private BusinessObjectPalette paletteControl;
    
    BusinessObjectsPaletteViewer paletteViewer;

    @Override
    protected Control createPaletteControl(PComposite parent) {
        paletteControl = new BusinessObjectPalette(parent, getEditor().getEVCProjectModel());

        OptionalConfigPaletteEditor factory = new OptionalConfigPaletteEditor(
        		getEditor().getEditDomain(), true);

        // The cast assumes the factory returns a BusinessObjectsPaletteViewer; any other viewer
        // type throws a ClassCastException here.
        paletteViewer = (BusinessObjectsPaletteViewer)
            createViewer(paletteControl, factory);
        
        paletteViewer.setLocked(true);
        paletteViewer.updateView();

		// The owner is set only after the viewer has been locked and updated.
		paletteControl.setOwner(paletteViewer);
        
        return paletteControl;
    }

	@Override
	public List<EditPartViewer> getViewers() {
		// Appends to the fresh list returned by the base class.
		List<EditPartViewer> viewers = super.getViewers();
		viewers.add(paletteViewer);
		return viewers;
	}

	@Override
	public List<EditPartViewer> getActiveViewers() {
		// Reports the viewer only while its control is visible, so a hidden tab yields an empty
		// list.
		List<EditPartViewer> viewers = new ArrayList<EditPartViewer>();
		if (paletteViewer.getControl().isVisible()) {
			viewers.add(paletteViewer);
		}
		return viewers;
	}

	@Override
	public String getID() {
		return BUSINESS_OBJECTS_PALETTE;
	}

	@Override
	public String getTabText() {
		// getString throws MissingResourceException if the "objects" key is absent from the
		// bundle.
		return resourceBundle.getString("objects");
	}

	@Override
	public String getTabTooltip() {
		return resourceBundle.getString("objectsTooltip");
	}
}
