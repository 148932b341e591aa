/*
 * Builds UI editor menus. It uses the editor's viewer for coordinate conversion and runs every
 * UI-related factory call on the selection, and the shared model keeps what they add. An empty
 * selection instead gets paste, zoom and select-canvas entries from the base class.
 */
package com.synezo.evc.gui.main.editor.contextmenu.editors;

import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuFactory;
import com.synezo.evc.gui.main.editor.types.AbstractViewerEditor;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class UiContextMenuBuilder extends ContextMenuBuilder {

    private AbstractViewerEditor editor;

    public UiContextMenuBuilder(AbstractViewerEditor editor){
        this.editor = editor;
    }

    @Override
    public IViewer getViewer(){
        return editor.getViewer();
    }

    @Override
    public void addItems(List<ModelElement> selectedItems, double x, double y, boolean andInit) {
        ContextMenuFactory.addMasterInstanceMenu(selectedItems);
        // Only the clipboard and dynamic-panel calls take extra arguments: the clipboard gets the
        // canvas-local point and andInit, and dynamic panels get andInit alone.
        ContextMenuFactory.addClipboardMenu(selectedItems, x, y, andInit);
        ContextMenuFactory.addDeleteMenu(selectedItems);
        ContextMenuFactory.addDuplicateMenu(selectedItems);
        ContextMenuFactory.addCanvasMenu(selectedItems, false);
        ContextMenuFactory.addDataMasterMenu(selectedItems);
        ContextMenuFactory.addEventMenu(selectedItems);

        // Blank lines only group the calls; on screen, entries follow ContextMenuMapType sections,
        // then the order in which items are appended within each section.
        ContextMenuFactory.addOrderMenu(selectedItems);
        ContextMenuFactory.addGroupMenu(selectedItems);
        ContextMenuFactory.addAlignMenu(selectedItems, false);
        ContextMenuFactory.addWrapMenu(selectedItems);
        ContextMenuFactory.addLockMenu(selectedItems);

        ContextMenuFactory.addSvgMenu(selectedItems);
        ContextMenuFactory.addPathMenu(selectedItems);
        ContextMenuFactory.addRequirementMenu(selectedItems);
        ContextMenuFactory.addNewCommentMenu(selectedItems);

        ContextMenuFactory.addSaveImageMenu(selectedItems);
        ContextMenuFactory.addWidgetMenu(selectedItems);
        ContextMenuFactory.addSharedWidgetsMenu(selectedItems);
        ContextMenuFactory.addTeamworkMenu(selectedItems);

        ContextMenuFactory.addLegendMenu(selectedItems);
        ContextMenuFactory.addMasterMenu(selectedItems);
        ContextMenuFactory.addImageMenu(selectedItems);
        ContextMenuFactory.addTreeMenu(selectedItems);

        ContextMenuFactory.addTableMenu(selectedItems);
        ContextMenuFactory.addTableCellMenu(selectedItems);
        ContextMenuFactory.addDataListMenu(selectedItems);
        ContextMenuFactory.addDataListCellMenu(selectedItems);
        ContextMenuFactory.addDataGridMenu(selectedItems);
        ContextMenuFactory.addDataGridCellMenu(selectedItems);

        ContextMenuFactory.addVariableMenu(selectedItems);
        ContextMenuFactory.addFolderMenu(selectedItems);
        ContextMenuFactory.addDynamicPanelMenu(selectedItems, andInit);
        ContextMenuFactory.addCommentMenu(selectedItems);
        // The base class also calls this for an empty selection, passing an empty list there.
        ContextMenuFactory.addSelectCanvasMenu(selectedItems);
        ContextMenuFactory.addTemplateMenu(selectedItems);
        ContextMenuFactory.addNavigationMenu(selectedItems);
    }

}
