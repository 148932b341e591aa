package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.operations.actions.folders.NewFolderOperation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener for the button to create a new folder in the palette
 */
class NewFolderListener extends SelectionAdapter {
    final PaletteEditor paletteEditor;

    NewFolderListener(PaletteEditor paletteEditor) {
        this.paletteEditor = paletteEditor;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // New folders are always created under the project's root folder. The creation goes
        // through the editor's executeCreation, whose command asks for the folder's name.
        NewFolderOperation operation = new NewFolderOperation(paletteEditor.projectModel,
                paletteEditor.projectModel.getScreenTree().getRoot());
        paletteEditor.executeCreation(operation);
    }

}
