package com.synezo.evc.igu.dialogs.events.evcPalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.FolderPaletteViewer;

import org.eclipse.jface.action.MenuManager;

/**
 * <p/>
 * Folder palette of the events palette, without context menu
 */
class EventPaletteFolder extends FolderPaletteViewer {

    /**
     * The editor that created this folder. It is assigned after super(), so it is null during
     * superclass construction.
     */
    final EventPaletteEditor editor;

    /** Whether the folder's items show expanded once its contents are set; on unless set off */
    private boolean initiallyOpen = true;

    /**
     * Constructor
     *
     * @param eventPaletteEditor
     */
    EventPaletteFolder(EventPaletteEditor eventPaletteEditor) {
        super();

        this.editor = eventPaletteEditor;
    }

    /**
     * Denies the creation of the menu
     *
     * @param menuProvider Menu that can be added to this folder.
     */
    @Override
    public void setContextMenu(MenuManager menuProvider) {
    }

    public void setInitiallyOpen(boolean initiallyOpen) {
        this.initiallyOpen = initiallyOpen;
    }

    /**
     * Sets the contents, then shows every item expanded or collapsed as the folder opens.
     */
    @Override
    public void setContents(Object contents) {
        super.setContents(contents);
        if (getControl() != null) {
            setAllItemsExpanded(initiallyOpen);
        }
    }
}
