package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.WidgetLibrary;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.widgets.Control;

public class FunctionsPaletteViewer extends WidgetPalette {

    public FunctionsPaletteViewer(EVCProjectModel project, WidgetLibrary library, BasePalette bp) {
        super(project, null, library, bp);
    }

    @Override
    protected ModelPaletteDrawer createDrawer() {
        // The localized description serves as both the label and the name of the drawer.
        String title = bundle.getString("functionsDescription");
        WidgetLibraryDrawer functionsDrawer = new WidgetLibraryDrawer(getProjectModel(), null, title, title, getWidgetLibrary());
        return functionsDrawer;
    }

    @Override
    public void setControl(Control control) {
        super.setControl(control);
        // Only a FigureCanvas gets this policy: no horizontal scrollbar, and a vertical one only
        // when content overflows.
        if (control instanceof FigureCanvas) {
            ((FigureCanvas) control).setHorizontalScrollBarVisibility(FigureCanvas.NEVER);
            ((FigureCanvas) control).setVerticalScrollBarVisibility(FigureCanvas.AUTOMATIC);
        }
    }
}
