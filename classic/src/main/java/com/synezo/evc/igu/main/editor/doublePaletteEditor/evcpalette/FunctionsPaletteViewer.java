/*
 * Palette viewer for expression functions, shown in a single drawer titled with the
 * "functionsDescription" text. The category constructor builds a new FunctionsLibrary from
 * matching groups of the primary expression libraries and passes it to the main constructor.
 * setControl turns off horizontal scrolling on the figure canvas and shows the vertical scroll bar
 * only when it is needed.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.FunctionsLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetToolGroup;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.widgets.Control;

public class FunctionsPaletteViewer extends WidgetPalette {

    public FunctionsPaletteViewer(EVCProjectModel project, WidgetLibrary library, BasePalette bp) {
        // Passes null as the second argument; the category constructor also passes null for the
        // palette.
        super(project, null, library, bp);
    }

    /**
     * A viewer of the functions of one category: the groups of the primary expression libraries
     * whose source is the category, as FunctionsWidgetManager.findGroups matches them.
     */
    public FunctionsPaletteViewer(EVCProjectModel project, PaletteCategory category) {
        this(project, libraryOf(category), null);
    }

    private static WidgetLibrary libraryOf(PaletteCategory category) {
        // Collects groups from every primary library in library order, so a group matched in
        // several places is added once per match.
        List<WidgetToolGroup> groups = new ArrayList<WidgetToolGroup>();
        for (WidgetLibrary functions : ApplicationWorkbenchWindowAdvisor.getExpressionWidgetsManager().getPrimaryLibraries()) {
            for (WidgetToolGroup group : functions.getGroups()) {
                // The category's toString text must equal the group's source exactly; a group with
                // a null source never matches, because equals(null) is false.
                if (category.toString().equals(group.getSource())) {
                    groups.add(group);
                }
            }
        }
        FunctionsLibrary library = new FunctionsLibrary();
        library.setGroups(groups);
        return library;
    }

    @Override
    protected ModelPaletteDrawer createDrawer() {
        String title = bundle.getString("functionsDescription");
        // Uses the same title for both label and name, with no palette source.
        return new WidgetLibraryDrawer(getProjectModel(), null, title, title, getWidgetLibrary());
    }

    @Override
    public void setControl(Control control) {
        super.setControl(control);
        // The scroll settings are applied only when the control is a FigureCanvas.
        if (control instanceof FigureCanvas) {
            ((FigureCanvas) control).setHorizontalScrollBarVisibility(FigureCanvas.NEVER);
            ((FigureCanvas) control).setVerticalScrollBarVisibility(FigureCanvas.AUTOMATIC);
        }
    }
}
