/*
 * Selection listener that moves the palette's selected folder right. On selection it wraps that
 * folder and the palette's project model in an OrderMoveRightFolderOperation and passes it to
 * executeFilledOperation; it does nothing when no folder is selected.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.operations.actions.folders.OrderMoveRightFolderOperation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FolderMoveRightListener extends SelectionAdapter {
    final ScreenPalette palette;
    
    FolderMoveRightListener(ScreenPalette screenPalette) {
        super();
        palette = screenPalette;
    }
    
    public void widgetSelected(SelectionEvent event) {
        AbstractFolder folder = palette.getSelectedFolder();
        if(folder != null) {
            OrderMoveRightFolderOperation operation = new OrderMoveRightFolderOperation(palette.projectModel, folder);
            palette.executeFilledOperation(operation);
        }
    }
}
