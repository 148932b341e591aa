/*
 * Builds menus for a RequirementsEditor table. It has no viewer, so an empty selection produces no
 * items, and a selection gets requirement, legend and delete entries.
 */
package com.synezo.evc.gui.main.editor.contextmenu.editors;

import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuFactory;
import com.synezo.evc.gui.main.editor.types.table.RequirementsEditor;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class OtherTableContextMenuBuilder extends ContextMenuBuilder{

    private RequirementsEditor editor;

    public OtherTableContextMenuBuilder(RequirementsEditor editor){
        this.editor = editor;
    }

    /**
     * A null viewer makes toLocalPoint pass coordinates through unchanged and makes isInsideCanvas
     * return false.
     */
    @Override
    public IViewer getViewer(){
        return null;
    }

    @Override
    public void addItems(List<ModelElement> selectedItems, double x, double y, boolean andInit) {
        // Requirement entries are offered only for exactly one selected element; legend and delete
        // apply to any selection size.
        if (selectedItems.size() == 1) {
            ContextMenuFactory.addRequirementMenu(selectedItems);
        }
        ContextMenuFactory.addLegendMenu(selectedItems);
        ContextMenuFactory.addDeleteMenu(selectedItems);

    }


}
