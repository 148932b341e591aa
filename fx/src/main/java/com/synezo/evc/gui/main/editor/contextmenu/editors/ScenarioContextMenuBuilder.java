/*
 * Builds scenario editor menus using the editor's viewer. The selection is unwrapped twice: the
 * base class replaces folders, then scenario devices are replaced by their canvases. A fixed
 * sequence of factory calls then fills the shared model.
 */
package com.synezo.evc.gui.main.editor.contextmenu.editors;

import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuFactory;
import com.synezo.evc.gui.main.editor.types.AbstractViewerEditor;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class ScenarioContextMenuBuilder extends ContextMenuBuilder {

    private AbstractViewerEditor editor;

    public ScenarioContextMenuBuilder(AbstractViewerEditor editor){
        this.editor = editor;
    }

    @Override
    public IViewer getViewer(){
        return editor.getViewer();
    }

    @Override
    protected List<ModelElement> toModelItems(List<? extends ModelElement> selectedItems) {
        // Base unwrapping runs first, so a folder that holds a ScenarioDevice is then replaced by
        // that device's canvas.
        List<ModelElement> selectedModelItems = super.toModelItems(selectedItems);
        List<ModelElement> modelItems = new ArrayList<>();
        for (ModelElement item : selectedModelItems) {
            if (item instanceof ScenarioDevice)
                modelItems.add(((ScenarioDevice) item).getCanvas());
            else
                modelItems.add(item);
        }
        return modelItems;
    }

    @Override
    public void addItems(List<ModelElement> selectedModelItems, double x, double y, boolean andInit){
        // x and y are already canvas-local here, converted in buildMenu.
        ContextMenuFactory.addClipboardMenu(selectedModelItems, x, y, andInit);
        ContextMenuFactory.addDeleteMenu(selectedModelItems);
        ContextMenuFactory.addDuplicateMenu(selectedModelItems);
        ContextMenuFactory.addCanvasMenu(selectedModelItems, true);
        ContextMenuFactory.addOrderMenu(selectedModelItems);
        ContextMenuFactory.addAlignMenu(selectedModelItems, true);
        ContextMenuFactory.addLegendMenu(selectedModelItems);
        ContextMenuFactory.addImageMenu(selectedModelItems);
        ContextMenuFactory.addNavigateMenu(selectedModelItems);
        ContextMenuFactory.addTeamworkMenu(selectedModelItems);
        ContextMenuFactory.addFolderMenu(selectedModelItems);
    }

}
