package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.WidgetLibrary;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.widgets.Control;

/**
 * Palette showing the constants of the project.
 *
 */
public class ConstantsPalette extends WidgetPalette {

    /**
     * Basic constructor
     * 
     * @param projectModel Project to read widgets from
     * @param wLib widget library
     * @param tPage palette page to show widgets with.
     */
	public ConstantsPalette(EVCProjectModel projectModel,
			WidgetLibrary wLib, BasePalette tPage) {
		super(projectModel, null, wLib, tPage);
	}

	@Override
	protected ModelPaletteDrawer createDrawer() {
	    // The same bundle key supplies both the title and the description.
	    return new UiWidgetsDrawer(getProjectModel(), 
	                         bundle.getString("constantsDescription"),         //$NON-NLS-1$
			                 bundle.getString("constantsDescription"),        //$NON-NLS-1$
			                 widgetLibrary);
	}
	
    /**
     * Sets the control and configures the scrollbars of a figure canvas.
     */
    public void setControl(Control newControl) {
    	super.setControl(newControl) ;
    	// Scrollbars change only for a FigureCanvas: horizontal never, vertical only when needed.
    	// Other controls are left as set by the superclass.
    	if (newControl instanceof FigureCanvas) {
    		((FigureCanvas) newControl).setHorizontalScrollBarVisibility(FigureCanvas.NEVER) ;
    		((FigureCanvas) newControl).setVerticalScrollBarVisibility(FigureCanvas.AUTOMATIC) ;
    	}
    }	
}
