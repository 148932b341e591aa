/*
 * Selection listener that moves the palette's selected folder left. On selection it wraps that
 * folder and the palette's project model in an OrderMoveLeftFolderOperation and passes it to
 * executeFilledOperation; it does nothing when no folder is selected.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.operations.actions.folders.OrderMoveLeftFolderOperation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FolderMoveLeftListener extends SelectionAdapter {
    final ScreenPalette palette;
    
    FolderMoveLeftListener(ScreenPalette screenPalette) {
        super();
        palette = screenPalette;
    }
    
    public void widgetSelected(SelectionEvent event) {
        AbstractFolder folder = palette.getSelectedFolder();
        if(folder != null) {
            OrderMoveLeftFolderOperation operation = new OrderMoveLeftFolderOperation(palette.projectModel, folder);
            palette.executeFilledOperation(operation);
        }
    }
}
