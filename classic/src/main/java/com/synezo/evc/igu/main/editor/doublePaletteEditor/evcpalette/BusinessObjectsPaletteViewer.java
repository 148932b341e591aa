/*
 * Palette viewer for business objects. It sets up a grab tool when it is built and supplies its
 * drawer from the project's business objects manager, with texts taken from the MainWindow bundle.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;

/**
 *
 * A Palette Viewer Using the correct Edit Part For the Business Objects Palette.
 *
 */
public class BusinessObjectsPaletteViewer extends EvcPaletteViewer {

    /**
     * Assigned last in the constructor. createDrawer reads it, so createDrawer must run after
     * construction completes.
     */
    private ResourceBundle bundle;

    /**
     * Constructor for BusinessObjectsPaletteViewer.
     */
    public BusinessObjectsPaletteViewer(EVCProjectModel pProjectModel, BasePalette pBasePalette) {
        super(pProjectModel, pBasePalette);
        createGrabTool();
        bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
    }

    @Override
    protected ModelPaletteDrawer createDrawer() {
    	String description = bundle.getString("infoPaletteBODescription");
    	// When hints are on, the bundle description is replaced by the hint message.
    	if(GefUtilities.showHints){
    		description = Messages2.getMessage("BOPaletteViewer.0");
    	}
    	return new BusinessObjectsDrawer(
    			getProjectModel().getBusiness_objects_manager(),
    			bundle.getString("objects"),
    			description);
    }    

    @Override
    public void setFocus(EditPart part) {
        // Focus is not moved within this palette
    }    
}
