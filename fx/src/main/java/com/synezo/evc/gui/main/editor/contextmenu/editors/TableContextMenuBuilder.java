/*
 * Builds menus for a CommentsEditor table. It has no viewer, so an empty selection yields no
 * items, and a selection gets comment, legend and delete entries.
 */
package com.synezo.evc.gui.main.editor.contextmenu.editors;

import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuFactory;
import com.synezo.evc.gui.main.editor.types.table.CommentsEditor;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class TableContextMenuBuilder extends ContextMenuBuilder {

    private CommentsEditor editor;

    public TableContextMenuBuilder(CommentsEditor editor){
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
        // Comment and new-comment entries need exactly one selected element; legend and delete
        // apply to any number.
        if (selectedItems.size() == 1) {
            ContextMenuFactory.addCommentMenu(selectedItems);
            ContextMenuFactory.addNewCommentMenu(selectedItems);
        }
        ContextMenuFactory.addLegendMenu(selectedItems);
        ContextMenuFactory.addDeleteMenu(selectedItems);

    }


}
