package com.synezo.evc.igu.dialogs.events.evcPalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.EvcPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.GridPaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.FolderPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectModel;

import org.eclipse.gef.EditDomain;

/**
 * The grid palette editor displays entries under folders.
 */
public class EventPaletteEditor extends GridPaletteEditor {
    /**
     * Constructor
     *
     * @param editDomain the editDomain
     */
    public EventPaletteEditor(EditDomain editDomain) {
        super(editDomain);
    }

    /**
     * Creates a new palette viewer
     *
     * @param model
     * @param palette
     * @return A new PaletteViewer
     */
    @Override
    protected EvcPaletteViewer createNewPaletteViewer(EVCProjectModel model, BasePalette palette) {
        // Palettes built here use EventPaletteViewer, which ignores context menus and uses
        // EventPaletteRoot as its root drawer.
        return new EventPaletteViewer(model, palette);
    }

    /**
     * Creates the folder, initially closed
     */
    @Override
    protected FolderPaletteViewer createFolder() {
        // Folders start collapsed. EventPaletteFolder also ignores context menus.
        EventPaletteFolder folder = new EventPaletteFolder(this);
        folder.setInitiallyOpen(false);
        return folder;
    }
}
